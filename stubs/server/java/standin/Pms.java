/*
 * Serves property-management method calls sent as form fields. call joins clsname and methodname
 * into a table key and parses data into a Q, using an empty object when data is absent or blank.
 * Unless the key is in OPEN, it maps the token through ServerStandIn.tokens to an owner and
 * replies status 10 when no owner is found. Handlers read and change the shared lists on
 * ServerStandIn, so a token from login or register, a code from newCode, or a phone marked by
 * checkVerifyCode must exist before the calls that rely on it. Repair, consult and housekeeping
 * orders share the shape built by newWork, whose steps timeline drives state for listing,
 * cancelling and evaluating. markPaid matches charge ids back to orders and to room arrears.
 */
package standin;

import static standin.ServerStandIn.now;
import static standin.ServerStandIn.reply;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/**
 * The property-management server's access.app methods (form fields clsname, methodname, token,
 * data), for ServerStandIn. Replies carry status 1 ok, 0 failure, 3 for ownerRegister and
 * verifyOwnerCode success, 10 for a token this server did not hand out.
 */
class Pms {

    private static final String OWNER = "com.peltavo.pms.basicInfo.view.OwnerInfoView.";
    private static final String WORK = "com.peltavo.pms.assignWork.controller.AssignWorkServiceInterface.";
    private static final String REPORT = "com.peltavo.pms.assignWork.controller.ReportDetailInterface.";
    private static final String HOUSE = "com.peltavo.pms.houseWork.controller.HouseWorkOwnerInterface.";
    private static final String CHARGE = "com.peltavo.pms.chargeManager.controller.ChargeServiceInterface.";
    private static final String MSG = "com.peltavo.pms.msgandnotice.service.impl.AppInteface.";
    private static final String BBS = "com.peltavo.pms.bbs.controller.BbsAppController.";
    private static final String DECO = "com.peltavo.pms.decocompany.app.DecoCompanyForApp.";
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("com.peltavo.pms.appversion.UpdateAppVersion.getWyAppVersion",
            OWNER + "ownerLogin", OWNER + "getVerifyCode", OWNER + "ownerRegister", OWNER + "checkVerifyCode", OWNER + "resetPassword"));
    private static final List<String> LEVELS = Arrays.asList("非常满意", "满意", "不满意");

    /** One request: its data object and the owner its token belongs to. */
    static class Q {
        JSONObject d;
        JSONObject me;

        String s(String key) {
            return d.getString(key);
        }
    }

    private final ServerStandIn s;
    private final Map<String, Function<Q, JSONObject>> table = new HashMap<>();
    private final Set<String> checkedPhones = new HashSet<>();

    Pms(ServerStandIn s) {
        this.s = s;
        table.put("com.peltavo.pms.appversion.UpdateAppVersion.getWyAppVersion", q -> reply(1, "ok", s.db.getJSONObject("appVersion")));
        table.put(OWNER + "ownerLogin", this::login);
        table.put(OWNER + "getVerifyCode", this::getVerifyCode);
        table.put(OWNER + "ownerRegister", this::register);
        table.put(OWNER + "checkVerifyCode", this::checkVerifyCode);
        table.put(OWNER + "resetPassword", this::resetPassword);
        table.put(OWNER + "verifyOwnerCode", this::verifyOwnerCode);
        table.put(OWNER + "confirmDefaultAddress", this::confirmDefaultAddress);
        table.put(OWNER + "ownerInfoUpdate", this::ownerInfoUpdate);
        table.put(OWNER + "getMySettingPage", this::mySettingPage);
        table.put(OWNER + "getOwnerPhone", this::ownerPhone);
        table.put(OWNER + "getAllArea", q -> reply(1, "ok", s.list("areas")));
        table.put(OWNER + "getCommunity", q -> reply(1, "ok", filter("communities", "belongBuildId", q.s("allAreaId"))));
        table.put(OWNER + "getBuilding", q -> reply(1, "ok", filter("buildings", "belongCommId", q.s("communityId"))));
        table.put(OWNER + "getRoom", this::rooms);
        table.put("com.peltavo.pms.hotLine.service.impl.HotLineServiceImpl.getHotLineOfApp", q -> reply(1, "ok", filter("hotlines", "lineType", q.s("type"))));
        table.put("com.peltavo.pms.wechatToApp.service.impl.WechatToAppServiceImpl.getMatterInfoForApp", q -> reply(1, "ok", s.list("news")));
        table.put("com.peltavo.pms.visitor.controller.VisitManageAppController.loadVisitRecByOwner", q -> reply(1, "ok", filter("visits", "ownerId", q.me.getString("ownerId"))));
        table.put(MSG + "getLastesdMonthNotice", q -> reply(1, "ok", s.list("notices")));
        table.put(MSG + "getAllPubMsg", this::disclosures);
        table.put(MSG + "viewMsgpubById", this::disclosure);
        table.put(DECO + "decoCompanyList", this::companies);
        table.put(DECO + "getGoodsList", q -> reply(1, "ok", orEmpty(s.find("companies", "id", q.s("companyId")), "goods")));
        table.put(WORK + "getComplaintAndSuggestion", this::report);
        table.put(WORK + "getComplaintHistory", this::consults);
        table.put(WORK + "getComplaintDetailInfo", this::consult);
        table.put(REPORT + "getRepairHistory", this::repairs);
        table.put(REPORT + "getReportDetailInfo", this::repair);
        table.put(REPORT + "gusetRepairCancel", q -> cancel(s.find("works", "id", q.s("mtn_id"))));
        table.put(REPORT + "ownerEvaluate", q -> evaluate(s.find("works", "id", q.s("mtn_id")),
                q.s("dispatch_visit_lev"), q.s("dispatch_evaluate"), q.s("dispatch_visit_record")));
        table.put(HOUSE + "ownerEventSupply", this::houseworkApply);
        table.put(HOUSE + "getAllHouseWorkEventInfo", this::houseworks);
        table.put(HOUSE + "getHouseWorkEventDeatail", this::housework);
        table.put(HOUSE + "houseWorkOwnerEvaluate", q -> evaluate(s.find("housework", "id", q.s("event_no")),
                q.s("visit_evaluate"), q.s("visit_content"), q.s("visist_levcontent")));
        table.put("com.peltavo.pms.houseWork.controller.HouseworkEventSendInterface.houseWorkDispatchSingle", q -> cancel(s.find("housework", "id", q.s("event_no"))));
        table.put(CHARGE + "getArrearInfoByRoom", this::arrears);
        table.put(CHARGE + "getPaidHostoryByRoom", q -> reply(1, "ok", orEmpty(s.find("rooms", "roomId", q.s("roomId")), "paid")));
        table.put(CHARGE + "getArrearInfoByWorkId", this::bill);
        table.put(BBS + "loadTopicList", this::topics);
        table.put(BBS + "addTopic", this::addTopic);
        table.put(BBS + "delTopic", this::delTopic);
        table.put(BBS + "addView", q -> count(q, "topicViewTimes"));
        table.put(BBS + "addZan", q -> count(q, "topicZanTimes"));
        table.put(BBS + "loadReply", this::replies);
        table.put(BBS + "addReply", this::addReply);
    }

    JSONObject call(Map<String, String> form) {
        String key = form.get("clsname") + "." + form.get("methodname");
        Function<Q, JSONObject> h = table.get(key);
        if (h == null) {
            return reply(0, "未知的接口: " + key);
        }
        Q q = new Q();
        String data = form.get("data");
        q.d = data == null || data.trim().isEmpty() ? new JSONObject() : JSON.parseObject(data);
        if (!OPEN.contains(key)) {
            q.me = s.find("owners", "ownerId", s.tokens.get(form.get("token")));
            if (q.me == null) {
                return reply(10, "登录已失效，请重新登录");
            }
        }
        return h.apply(q);
    }

    // ---- account

    private JSONObject login(Q q) {
        JSONObject o = s.find("owners", "mobilePhone", q.s("username"));
        if (o == null || o.getString("password") == null || !o.getString("password").equals(q.s("password"))) {
            return reply(0, "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, o.getString("ownerId"));
        JSONObject data = owner(o);
        JSONArray rooms = new JSONArray();
        Object def = o.getString("defaultRoom") != null ? o.getString("defaultRoom") : o.getJSONArray("rooms").stream().findFirst().orElse(null);
        for (Object id : o.getJSONArray("rooms")) {
            JSONObject r = room((String) id);
            r.put("defaultMark", id.equals(def) ? "1" : "0");
            rooms.add(r);
        }
        if (rooms.isEmpty()) {
            JSONObject none = new JSONObject();
            none.put("defaultMark", "1");
            rooms.add(none);
        }
        data.put("rooms", rooms);
        JSONObject r = reply(1, "登录成功", data);
        r.put("token", token);
        return r;
    }

    private JSONObject owner(JSONObject o) {
        JSONObject data = new JSONObject();
        for (String k : new String[]{"ownerId", "ownerName", "ownerHeadImg", "ownerNickName", "ownerIdentity"}) {
            data.put(k, o.get(k));
        }
        return data;
    }

    /** A room with its building, community and area, as the login and register replies carry it. */
    private JSONObject room(String roomId) {
        JSONObject room = s.find("rooms", "roomId", roomId);
        JSONObject b = s.find("buildings", "storiedBuildId", room.getString("belongSbId"));
        JSONObject c = s.find("communities", "communityId", b.getString("belongCommId"));
        JSONObject a = s.find("areas", "buildId", c.getString("belongBuildId"));
        JSONObject r = new JSONObject();
        r.put("roomId", roomId);
        r.put("roomNo", room.getString("roomNo"));
        r.put("buildId", b.getString("storiedBuildId"));
        r.put("buildName", b.getString("storiedBuildName"));
        r.put("communityId", c.getString("communityId"));
        r.put("communityName", c.getString("communityName"));
        r.put("allAreaId", a.getString("buildId"));
        r.put("allAreaName", a.getString("buildName"));
        return r;
    }

    private JSONObject getVerifyCode(Q q) {
        String phone = q.s("mobilePhone");
        JSONObject o = s.find("owners", "mobilePhone", phone);
        boolean registered = o != null && o.getString("password") != null;
        if (phone == null || !phone.matches("1\\d{10}")) {
            return reply(0, "手机号码不正确");
        } else if ("01".equals(q.s("type")) && registered) {
            return reply(0, "该手机号已注册");
        } else if ("02".equals(q.s("type")) && !registered) {
            return reply(0, "该手机号未注册");
        }
        s.newCode(phone);
        return reply(1, "验证码已发送");
    }

    private boolean codeOk(String phone, String code) {
        return code != null && code.equals(s.codes.get(phone));
    }

    private JSONObject register(Q q) {
        String phone = q.s("mobilePhone");
        if (!codeOk(phone, q.s("verifyCode"))) {
            return reply(0, "验证码错误");
        }
        JSONObject o = s.find("owners", "mobilePhone", phone);
        if (o != null && o.getString("password") != null) {
            return reply(0, "该手机号已注册");
        }
        if (o == null) {  // not on the property's books: a visitor without rooms
            o = new JSONObject();
            o.put("ownerId", s.nextId("O"));
            o.put("ownerName", "");
            o.put("ownerNickName", "");
            o.put("ownerHeadImg", "");
            o.put("mobilePhone", phone);
            o.put("ownerIdentity", "3");
            o.put("rooms", new JSONArray());
            s.list("owners").add(o);
        }
        o.put("password", q.s("password"));
        s.codes.remove(phone);
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, o.getString("ownerId"));
        JSONObject data = owner(o);
        data.put("ownerIdentity", o.getIntValue("ownerIdentity"));
        JSONArray rooms = new JSONArray();
        for (Object id : o.getJSONArray("rooms")) {
            rooms.add(room((String) id));
        }
        data.put("rooms", rooms);
        JSONObject r = reply(3, "注册成功", data);
        r.put("token", token);
        return r;
    }

    private JSONObject checkVerifyCode(Q q) {
        if (!codeOk(q.s("mobilePhone"), q.s("verifyCode"))) {
            return reply(0, "验证码错误");
        }
        s.codes.remove(q.s("mobilePhone"));
        checkedPhones.add(q.s("mobilePhone"));
        return reply(1, "验证成功");
    }

    private JSONObject resetPassword(Q q) {
        JSONObject o = s.find("owners", "mobilePhone", q.s("mobilePhone"));
        if (o == null || !checkedPhones.remove(q.s("mobilePhone")) || q.s("password") == null) {
            return reply(0, "请先验证手机号");
        }
        o.put("password", q.s("password"));
        return reply(1, "密码修改成功");
    }

    private JSONObject verifyOwnerCode(Q q) {
        JSONObject room = s.find("rooms", "roomId", q.s("roomId"));
        if (room == null || !room.getString("ownerPhone").equals(q.s("mobilePhone")) || !codeOk(q.s("mobilePhone"), q.s("verifyCode"))) {
            return reply(0, "验证码错误");
        }
        s.codes.remove(q.s("mobilePhone"));
        JSONObject user = s.find("owners", "mobilePhone", q.s("regPhone"));
        if (user == null) {
            user = q.me;
        }
        JSONArray rooms = user.getJSONArray("rooms");
        if (!rooms.contains(room.getString("roomId"))) {
            rooms.add(room.getString("roomId"));
        }
        if (user.getString("defaultRoom") == null) {
            user.put("defaultRoom", room.getString("roomId"));
        }
        if ("3".equals(user.getString("ownerIdentity"))) {
            user.put("ownerIdentity", "1");
        }
        return reply(3, "房屋绑定成功");
    }

    private JSONObject confirmDefaultAddress(Q q) {
        JSONObject o = s.find("owners", "ownerId", q.s("ownerId"));
        if (o == null || !o.getJSONArray("rooms").contains(q.s("roomId"))) {
            return reply(0, "房屋不存在");
        }
        o.put("defaultRoom", q.s("roomId"));
        return reply(1, "默认地址设置成功");
    }

    private JSONObject ownerInfoUpdate(Q q) {
        for (String k : new String[]{"ownerNickName", "ownerName", "ownerHeadImg"}) {
            if (q.d.containsKey(k)) {
                q.me.put(k, q.s(k));
            }
        }
        return reply(1, "修改成功");
    }

    private JSONObject mySettingPage(Q q) {
        int charges = 0;
        JSONArray ids = q.d.getJSONArray("roomId");
        for (Object id : ids == null ? new JSONArray() : ids) {
            charges += orEmpty(s.find("rooms", "roomId", id), "arrears").size();
        }
        String phone = q.s("phone");
        JSONObject data = new JSONObject();
        data.put("chargeNum", charges);
        data.put("repairNum", String.valueOf(open("works", "in_call", phone, "0")));
        data.put("compNum", open("works", "in_call", phone, "1"));
        data.put("houseWorkNum", String.valueOf(open("housework", "in_call", phone, null)));
        return reply(1, "ok", data);
    }

    private int open(String list, String key, String phone, String type) {
        int n = 0;
        for (Object o : s.list(list)) {
            JSONObject w = (JSONObject) o;
            if (w.getString(key).equals(phone) && (type == null || type.equals(w.getString("event_type"))) && state(w) < 3) {
                n++;
            }
        }
        return n;
    }

    private JSONObject ownerPhone(Q q) {
        JSONObject room = s.find("rooms", "roomId", q.s("ownerPropertyId"));
        if (room == null || room.getString("ownerPhone") == null) {
            return reply(0, "该房屋没有业主信息");
        }
        JSONObject r = reply(1, "ok");
        r.put("mobilePhone", room.getString("ownerPhone"));
        return r;
    }

    private JSONObject rooms(Q q) {
        JSONArray out = new JSONArray();
        for (Object o : filter("rooms", "belongSbId", q.s("storiedBuildId"))) {
            JSONObject r = (JSONObject) o, x = new JSONObject();
            x.put("roomId", r.get("roomId"));
            x.put("roomNo", r.get("roomNo"));
            x.put("belongSbId", r.get("belongSbId"));
            out.add(x);
        }
        return reply(1, "ok", out);
    }

    // ---- notices, disclosure, shops

    private JSONObject disclosures(Q q) {
        JSONArray out = new JSONArray();
        for (Object o : s.list("disclosures")) {
            JSONObject x = (JSONObject) ((JSONObject) o).clone();
            x.remove("attach");
            out.add(x);
        }
        return reply(1, "ok", out);
    }

    private JSONObject disclosure(Q q) {
        JSONObject d = s.find("disclosures", "id", q.s("msgpubId"));
        if (d == null) {
            return reply(0, "信息不存在");
        }
        JSONObject data = new JSONObject();
        data.put("attach", d.getJSONArray("attach"));
        return reply(1, "ok", data);
    }

    private JSONObject companies(Q q) {
        JSONArray out = new JSONArray();
        for (Object o : s.list("companies")) {
            JSONObject x = (JSONObject) ((JSONObject) o).clone();
            x.remove("goods");
            out.add(x);
        }
        return reply(1, "ok", out);
    }

    // ---- repairs, consults, housekeeping (works: event_type "0" repair, "1" consult)

    /** The current state: the last step whose status is not 4 (0 for an order with no timeline). */
    private static int state(JSONObject w) {
        JSONArray steps = w.getJSONArray("steps");
        for (int i = steps == null ? -1 : steps.size() - 1; i >= 0; i--) {
            int st = steps.getJSONObject(i).getIntValue("status");
            if (st != 4) {
                return st;
            }
        }
        return 0;
    }

    private static JSONObject step(int status) {
        JSONObject st = new JSONObject();
        st.put("status", status);
        st.put("handle_time", now());
        st.put("handler", "物业客服");
        st.put("handler_dept", "客服中心");
        st.put("handler_phone", "4008001234");
        st.put("head_img", "");
        return st;
    }

    private JSONObject newWork(String phone, String detail) {
        JSONObject w = new JSONObject();
        w.put("in_call", phone);
        w.put("detail", detail);
        w.put("create_time", now());
        w.put("payFlag", 0);
        w.put("cancelFlag", 0);
        w.put("mtn_type", "1");
        w.put("charges", new JSONArray());
        JSONArray steps = new JSONArray();
        steps.add(step(0));
        w.put("steps", steps);
        return w;
    }

    private JSONObject report(Q q) {
        if (q.s("mtn_detail") == null || q.s("in_call") == null) {
            return reply(0, "请填写内容");
        }
        JSONObject w = newWork(q.s("in_call"), q.s("mtn_detail"));
        w.put("id", s.nextId("W"));
        w.put("event_type", "1".equals(q.s("event_type")) ? "1" : "0");
        w.put("address", q.s("address"));
        w.put("img_url", q.d.containsKey("img_url") ? q.s("img_url") : "[]");
        s.list("works").add(w);
        return reply(1, "提交成功");
    }

    private static final String[] COMP_NAMES = {"待处理", "已受理", "处理中", "已完成"};

    private JSONObject consults(Q q) {
        JSONArray out = new JSONArray();
        for (Object o : s.list("works")) {
            JSONObject w = (JSONObject) o;
            if ("1".equals(w.getString("event_type")) && w.getString("in_call").equals(q.s("in_call"))) {
                JSONObject x = new JSONObject();
                x.put("rpt_id", w.get("id"));
                x.put("comp_detail", w.get("detail"));
                x.put("comp_createTime", w.get("create_time"));
                x.put("comp_status", state(w));
                x.put("comp_statusName", COMP_NAMES[Math.min(state(w), 3)]);
                x.put("handle_time", last(w).get("handle_time"));
                out.add(x);
            }
        }
        return reply(1, "ok", out);
    }

    private static JSONObject last(JSONObject w) {
        JSONArray steps = w.getJSONArray("steps");
        return steps.getJSONObject(steps.size() - 1);
    }

    private JSONObject consult(Q q) {
        JSONObject w = s.find("works", "id", q.s("mtn_id"));
        if (w == null) {
            return reply(0, "工单不存在");
        }
        JSONObject d = new JSONObject();
        d.put("comp_createTime", w.get("create_time"));
        d.put("comp_detail", w.get("detail"));
        d.put("comp_status", String.valueOf(state(w)));
        d.put("comp_reply", w.getString("reply"));
        d.put("handle_time", last(w).get("handle_time"));
        d.put("dept_name", last(w).get("handler_dept"));
        d.put("phone", last(w).get("handler_phone"));
        d.put("comp_operator", last(w).get("handler"));
        JSONArray steps = new JSONArray();
        for (Object o : w.getJSONArray("steps")) {
            JSONObject st = (JSONObject) o, x = new JSONObject();
            x.put("comp_status", st.getString("status"));
            x.put("statusName", COMP_NAMES[Math.min(st.getIntValue("status"), 3)]);
            x.put("handle_time", st.get("handle_time"));
            x.put("cname", st.get("handler"));
            x.put("handler_dept", st.get("handler_dept"));
            x.put("handler_phone", st.get("handler_phone"));
            x.put("head_img", st.get("head_img"));
            x.put("mtn_type", w.get("mtn_type"));
            steps.add(x);
        }
        d.put("data", steps);
        return reply(1, "ok", d);
    }

    private JSONObject repairs(Q q) {
        JSONArray out = new JSONArray();
        for (Object o : s.list("works")) {
            JSONObject w = (JSONObject) o;
            if ("0".equals(w.getString("event_type")) && w.getString("in_call").equals(q.s("phone"))) {
                JSONObject x = new JSONObject();
                x.put("rpt_id", w.get("id"));
                x.put("repair_content", w.get("detail"));
                x.put("repair_createTime", w.get("create_time"));
                x.put("comp_status", state(w));
                x.put("payFlag", w.get("payFlag"));
                x.put("cancelFlag", w.get("cancelFlag"));
                out.add(x);
            }
        }
        return reply(1, "ok", out);
    }

    private JSONObject repair(Q q) {
        JSONObject w = s.find("works", "id", q.s("mtr_id"));
        if (w == null) {
            return reply(0, "工单不存在");
        }
        JSONObject d = evaluation(w);
        d.put("repair_time", w.get("create_time"));
        d.put("repair_content", w.get("detail"));
        d.put("payFlag", w.get("payFlag"));
        d.put("cancelFlag", w.getString("cancelFlag"));
        d.put("mtn_type", w.get("mtn_type"));
        d.put("img_url", w.get("img_url"));
        d.put("data", w.getJSONArray("steps"));
        return reply(1, "ok", d);
    }

    private static JSONObject evaluation(JSONObject w) {
        JSONObject d = new JSONObject();
        d.put("dispatch_visit_lev", w.getString("lev"));
        d.put("dispatch_evaluate", w.getString("evaluate"));
        d.put("dispatch_visit_record", w.getString("record"));
        return d;
    }

    private JSONObject cancel(JSONObject w) {
        if (w == null || state(w) >= 2) {
            return reply(0, w == null ? "工单不存在" : "工单已在处理，不能取消");
        }
        w.getJSONArray("steps").add(step(5));
        w.put("cancelFlag", 1);
        return reply(1, "取消成功");
    }

    /** level is the label text the comment screens send; stored as 0 非常满意, 1 满意, 2 不满意. */
    private JSONObject evaluate(JSONObject w, String level, String tags, String record) {
        if (w == null || state(w) != 3 || w.getIntValue("payFlag") == 2) {
            return reply(0, w == null ? "工单不存在" : w.getIntValue("payFlag") == 2 ? "请先付款" : "当前状态不能评价");
        }
        w.put("lev", LEVELS.contains(level) ? String.valueOf(LEVELS.indexOf(level)) : level);
        w.put("evaluate", tags);
        w.put("record", record);
        w.getJSONArray("steps").add(step(5));
        w.put("cancelFlag", 0);
        return reply(1, "评价成功");
    }

    private JSONObject houseworkApply(Q q) {
        if (q.s("call_phone") == null || q.s("other") == null) {
            return reply(0, "请填写内容");
        }
        JSONObject w = newWork(q.s("call_phone"), q.s("other"));
        w.put("id", s.nextId("H"));
        w.put("address", "");
        w.put("pre_time", "");
        s.list("housework").add(w);
        return reply(1, "预约成功");
    }

    private JSONObject houseworks(Q q) {
        JSONArray out = new JSONArray();
        for (Object o : filter("housework", "in_call", q.s("call_phone"))) {
            JSONObject w = (JSONObject) o, x = new JSONObject();
            x.put("event_no", w.get("id"));
            x.put("event_content", w.get("detail"));
            x.put("accept_time", w.get("create_time"));
            x.put("event_state", state(w));
            x.put("payFlag", w.get("payFlag"));
            x.put("cancelFlag", w.get("cancelFlag"));
            out.add(x);
        }
        return reply(1, "ok", out);
    }

    private JSONObject housework(Q q) {
        JSONObject w = s.find("housework", "id", q.s("event_no"));
        if (w == null) {
            return reply(0, "工单不存在");
        }
        JSONObject d = evaluation(w);
        d.put("event_no", w.get("id"));
        d.put("call_phone", w.get("in_call"));
        d.put("accept_time", w.get("create_time"));
        d.put("event_content", w.get("detail"));
        d.put("address", w.get("address"));
        d.put("pre_time", w.get("pre_time"));
        d.put("event_state", state(w));
        d.put("payFlag", w.get("payFlag"));
        d.put("cancelFlag", w.getString("cancelFlag"));
        JSONArray steps = new JSONArray();
        for (Object o : w.getJSONArray("steps")) {
            JSONObject st = (JSONObject) o, x = new JSONObject();
            x.put("event_no", w.get("id"));
            x.put("handle_status", st.get("status"));
            x.put("handle_time", st.get("handle_time"));
            x.put("handlers", st.get("handler"));
            x.put("handler_dept", st.get("handler_dept"));
            x.put("handler_phone", st.get("handler_phone"));
            x.put("head_img", st.get("head_img"));
            steps.add(x);
        }
        d.put("gustDetail", steps);
        return reply(1, "ok", d);
    }

    // ---- charges

    private JSONObject arrears(Q q) {
        JSONObject room = s.find("rooms", "roomId", q.s("roomId"));
        if (room == null) {
            return reply(0, "房屋不存在");
        }
        JSONObject owner = s.find("owners", "mobilePhone", room.getString("ownerPhone"));
        JSONArray items = new JSONArray();
        for (Object o : orEmpty(room, "arrears")) {
            JSONObject x = (JSONObject) ((JSONObject) o).clone();
            x.put("room_id", room.get("roomId"));
            x.put("room_no", room.get("roomNo"));
            x.put("owner_id", owner == null ? null : owner.get("ownerId"));
            x.put("owner_name", owner == null ? null : owner.get("ownerName"));
            items.add(x);
        }
        JSONObject d = new JSONObject();
        d.put("amount", room.getBigDecimal("balance"));
        d.put("arrearageInfo", items);
        d.put("room_id", room.get("roomId"));
        d.put("type_no", "01");
        d.put("type_name", "物业费");
        d.put("build_area", room.get("buildArea"));
        d.put("charge_price", room.getBigDecimal("chargePrice"));
        d.put("total_price", room.getBigDecimal("chargePrice").multiply(room.getBigDecimal("buildArea")).setScale(2, BigDecimal.ROUND_HALF_UP));
        return reply(1, "ok", d);
    }

    /** The bill of a repair or housekeeping order: parallel comma lists; receive_amount "" means no bill. */
    private JSONObject bill(Q q) {
        JSONObject w = s.find("works", "id", q.s("workId"));
        if (w == null) {
            w = s.find("housework", "id", q.s("workId"));
        }
        if (w == null) {
            return reply(0, "工单不存在");
        }
        StringBuilder names = new StringBuilder(), amounts = new StringBuilder(), ids = new StringBuilder();
        BigDecimal total = BigDecimal.ZERO;
        for (Object o : w.getJSONArray("charges")) {
            JSONObject c = (JSONObject) o;
            String sep = names.length() > 0 ? "," : "";
            names.append(sep).append(c.getString("name"));
            amounts.append(sep).append(c.getString("amount"));
            ids.append(sep).append(c.getString("id"));
            total = total.add(c.getBigDecimal("amount"));
        }
        JSONObject x = new JSONObject();
        x.put("work_id", w.get("id"));
        x.put("charge_type_name", names.toString());
        x.put("receive_amount", amounts.toString());
        x.put("charge_ids", ids.toString());
        x.put("receive_total", total.toPlainString());
        JSONArray data = new JSONArray();
        data.add(x);
        return reply(1, "ok", data);
    }

    /** Paid charges: an order's bill moves it from WAIT_PAY on; a room's arrear moves to its history. */
    void markPaid(String chargeIds) {
        List<String> ids = Arrays.asList(chargeIds.split(","));
        for (String list : new String[]{"works", "housework"}) {
            for (Object o : s.list(list)) {
                JSONObject w = (JSONObject) o;
                for (Object c : w.getJSONArray("charges")) {
                    if (ids.contains(((JSONObject) c).getString("id"))) {
                        w.put("payFlag", 1);
                    }
                }
            }
        }
        for (Object o : s.list("rooms")) {
            JSONObject room = (JSONObject) o;
            JSONArray arrears = orEmpty(room, "arrears");
            for (int i = arrears.size() - 1; i >= 0; i--) {
                JSONObject a = arrears.getJSONObject(i);
                if (ids.contains(a.getString("charge_ids"))) {
                    arrears.remove(i);
                    JSONObject p = new JSONObject();
                    p.put("serial_id", s.nextId("P"));
                    p.put("room_id", room.get("roomId"));
                    p.put("room_no", room.get("roomNo"));
                    p.put("charge_type_name", a.get("charge_type_name"));
                    p.put("charge_type_no", a.get("charge_type_no"));
                    p.put("paid_amount", a.get("arrearage_amount"));
                    p.put("begin_date", day(a.getString("begin_time")));
                    p.put("end_date", day(a.getString("end_time")));
                    p.put("paid_date", System.currentTimeMillis());
                    p.put("state", "1");
                    orEmpty(room, "paid").add(0, p);
                }
            }
        }
    }

    private static long day(String date) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (java.text.ParseException | RuntimeException e) {
            return System.currentTimeMillis();
        }
    }

    // ---- forum and activities

    private JSONObject topics(Q q) {
        JSONArray all = new JSONArray();
        for (Object o : s.list("topics")) {
            JSONObject t = (JSONObject) o;
            if (!"1".equals(t.getString("topicDelMark")) && (q.s("ownerId") == null || q.s("ownerId").equals(t.getString("mappingUserId")))) {
                JSONObject x = (JSONObject) t.clone();
                JSONObject u = s.find("owners", "ownerId", t.getString("mappingUserId"));
                x.put("userNickname", u == null ? null : u.getString("ownerNickName"));
                x.put("ownerHeadImg", u == null ? null : u.getString("ownerHeadImg"));
                all.add(x);
            }
        }
        all.sort((a, b) -> {
            JSONObject x = (JSONObject) a, y = (JSONObject) b;
            int top = String.valueOf(y.get("topicTop")).compareTo(String.valueOf(x.get("topicTop")));
            return top != 0 ? top : Long.compare(y.getLongValue("topicPostTime"), x.getLongValue("topicPostTime"));
        });
        int page = q.d.getIntValue("page"), size = 10;
        return reply(1, "ok", new JSONArray(all.subList(Math.min(page * size, all.size()), Math.min(page * size + size, all.size()))));
    }

    private JSONObject addTopic(Q q) {
        if (q.s("topicTitle") == null || q.s("topicContent") == null) {
            return reply(0, "请填写标题和内容");
        }
        JSONObject t = new JSONObject();
        t.put("topicId", s.nextId("T"));
        t.put("topicTitle", q.s("topicTitle"));
        t.put("topicContent", q.s("topicContent"));
        JSONArray imgs = q.d.getJSONArray("imgUrl");
        t.put("imgUrl", imgs == null ? "" : String.join(",", imgs.toJavaList(String.class)));
        t.put("mappingUserId", q.me.getString("ownerId"));
        t.put("topicPostMark", q.s("topicPostMark"));
        t.put("topicTop", "0");
        t.put("topicElite", "0");
        t.put("topicDelMark", "0");
        t.put("topicPostTime", System.currentTimeMillis());
        t.put("topicViewTimes", 0);
        t.put("topicCommentTimes", 0);
        t.put("topicZanTimes", 0);
        s.list("topics").add(t);
        return reply(1, "发表成功", t.getString("topicId"));
    }

    private JSONObject delTopic(Q q) {
        JSONObject t = s.find("topics", "topicId", q.s("topicId"));
        if (t == null || !t.getString("mappingUserId").equals(q.me.getString("ownerId"))) {
            return reply(0, "只能删除自己的帖子");
        }
        t.put("topicDelMark", "1");
        return reply(1, "删除成功", t.getString("topicId"));
    }

    private JSONObject count(Q q, String key) {
        JSONObject t = s.find("topics", "topicId", q.s("topicId"));
        if (t == null) {
            return reply(0, "帖子不存在");
        }
        t.put(key, t.getIntValue(key) + 1);
        return reply(1, "topicZanTimes".equals(key) ? "操作成功" : "ok", t.getString(key));
    }

    private JSONObject replies(Q q) {
        JSONArray out = new JSONArray();
        for (Object o : filter("replies", "topicId", q.s("topicId"))) {
            JSONObject x = (JSONObject) ((JSONObject) o).clone();
            JSONObject u = s.find("owners", "ownerId", x.getString("replyUserId"));
            JSONObject to = s.find("owners", "ownerId", x.getString("replyToUserId"));
            x.put("replyUserNickname", u == null ? null : u.getString("ownerNickName"));
            x.put("replyToUserNickname", to == null ? null : to.getString("ownerNickName"));
            out.add(x);
        }
        return reply(1, "ok", out);
    }

    private JSONObject addReply(Q q) {
        JSONObject t = s.find("topics", "topicId", q.s("topicId"));
        if (t == null || q.s("replyContent") == null || q.s("replyContent").isEmpty()) {
            return reply(0, t == null ? "帖子不存在" : "请输入评论内容");
        }
        JSONObject r = new JSONObject();
        r.put("replyId", s.nextId("RP"));
        r.put("topicId", t.getString("topicId"));
        r.put("replyContent", q.s("replyContent"));
        r.put("replyTime", now());
        r.put("replyUserId", q.me.getString("ownerId"));
        r.put("replyToUserId", q.s("replyToUserId"));
        r.put("replyToId", q.s("replyToId"));
        s.list("replies").add(r);
        t.put("topicCommentTimes", t.getIntValue("topicCommentTimes") + 1);
        return reply(1, "评论成功");
    }

    // ---- helpers

    private JSONArray filter(String list, String key, String value) {
        JSONArray out = new JSONArray();
        for (Object o : s.list(list)) {
            if (value != null && value.equals(((JSONObject) o).getString(key))) {
                out.add(o);
            }
        }
        return out;
    }

    private static JSONArray orEmpty(JSONObject o, String key) {
        if (o == null) {
            return new JSONArray();
        }
        if (o.getJSONArray(key) == null) {
            o.put(key, new JSONArray());
        }
        return o.getJSONArray(key);
    }
}
