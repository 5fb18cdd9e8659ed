/*
 * Answers the door-access endpoints from the shared store held by the ServerStandIn instance: call
 * looks the endpoint up in a table the constructor fills, and an unknown endpoint gives INVALID.
 * Most handlers first resolve the caller through withUser, which replies ILLEGAL when the openid
 * matches no cloud user. A user's communities come from resident records that carry the user's
 * phone, and a door counts as theirs only when its community_id is one of those ids; this check
 * gates door listing, network and password opening, and face registration. Handlers change the
 * shared lists in place, adding users, call switches, open logs (newest first), door passwords and
 * faces, so later calls see what earlier calls changed.
 */
package standin;

import com.lz.sdk.voip.core.DesCipher;
import static standin.ServerStandIn.now;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The door-access cloud's endpoints (com.lz.http.ClientApi, paths under open_api/api/v1/), for
 * ServerStandIn: JSON in, JSON out, code 10000 on success with the payload in value.
 */
class DoorCloud {

    /** The door SDK's DES key and IV. */
    static final String DES_KEY = DesCipher.DEFAULT_KEY, DES_IV = DesCipher.DEFAULT_IV;
    static final int OK = 10000, FAILURE = -10000, ILLEGAL = -10001, INVALID = -10002;

    private final ServerStandIn s;
    private final Map<String, Function<JSONObject, JSONObject>> table = new HashMap<>();

    DoorCloud(ServerStandIn s) {
        this.s = s;
        table.put("user/register", this::register);
        table.put("community/myCommunities", q -> withUser(q, u -> ok(communities(u))));
        table.put("door/myCommunityEquipments", this::equipments);
        table.put("user/callInfo", q -> withUser(q, this::callInfo));
        table.put("resident/setCallSwitches", this::setCallSwitch);
        table.put("resident/callSwitches", q -> withUser(q, u -> ok(residents(u, "id", "room", "unit", "tenement", "partition", "community", "call_switch"))));
        table.put("door/openDoorByNet", this::openByNet);
        table.put("door/openDoorPwd", this::openPwd);
        table.put("resident/myResidents", q -> withUser(q, this::myResidents));
        table.put("resident/registerFace", this::registerFace);
        table.put("user/sipInfo", q -> withUser(q, this::sipInfo));
        table.put("door/openDoorLogs", this::logs);
    }

    JSONObject call(String endpoint, JSONObject q) {
        Function<JSONObject, JSONObject> h = table.get(endpoint);
        return h == null ? result(INVALID, "未知的接口", null) : h.apply(q);
    }

    static JSONObject result(int code, String message, Object value) {
        JSONObject r = new JSONObject();
        r.put("code", code);
        r.put("message", message);
        r.put("value", value);
        return r;
    }

    static JSONObject ok(Object value) {
        return result(OK, "成功", value);
    }

    private JSONObject withUser(JSONObject q, Function<JSONObject, JSONObject> f) {
        JSONObject u = s.find("cloudUsers", "openid", q.getString("openid"));
        return u == null ? result(ILLEGAL, "openid无效", null) : f.apply(u);
    }

    private JSONObject register(JSONObject q) {
        String phone = q.getString("mobile_phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return result(INVALID, "手机号码不正确", null);
        }
        JSONObject u = s.find("cloudUsers", "phone", phone);
        if (u == null) {
            u = new JSONObject();
            u.put("id", s.seq++);
            u.put("openid", "oid" + Long.toHexString(s.random.nextLong()));
            u.put("phone", phone);
            u.put("sipNumber", "6" + s.seq++);
            u.put("sipPassword", Long.toHexString(s.random.nextLong()).substring(0, 8));
            s.list("cloudUsers").add(u);
        }
        JSONObject v = new JSONObject();
        v.put("openid", u.getString("openid"));
        return ok(v);
    }

    private JSONArray residents(JSONObject u, String... keys) {
        JSONArray out = new JSONArray();
        for (Object o : s.list("residents")) {
            JSONObject r = (JSONObject) o;
            if (r.getString("phone").equals(u.getString("phone"))) {
                JSONObject x = new JSONObject();
                for (String k : keys) {
                    x.put(k, r.get(k));
                }
                out.add(x);
            }
        }
        return out;
    }

    private JSONArray communities(JSONObject u) {
        JSONArray out = new JSONArray();
        for (Object r : residents(u, "community_id")) {
            JSONObject c = s.find("doorCommunities", "id", ((JSONObject) r).get("community_id"));
            if (c != null && !out.contains(c)) {
                out.add(c);
            }
        }
        return out;
    }

    /** The door if it exists and lies in one of the user's communities, else null. */
    private JSONObject door(JSONObject u, String serial) {
        JSONObject d = s.find("doors", "serial_number", serial);
        for (Object c : communities(u)) {
            if (d != null && d.getString("community_id").equals(((JSONObject) c).getString("id"))) {
                return d;
            }
        }
        return null;
    }

    private JSONObject equipments(JSONObject q) {
        return withUser(q, u -> {
            JSONArray doors = new JSONArray();
            for (Object o : s.list("doors")) {
                JSONObject d = (JSONObject) o;
                if (d.getString("community_id").equals(q.getString("community_id")) && door(u, d.getString("serial_number")) != null) {
                    JSONObject x = (JSONObject) d.clone();
                    x.put("bluetooth_cmd", bluetoothCmd(d.getString("serial_number")));
                    doors.add(x);
                }
            }
            JSONObject r = ok(doors);
            r.put("num", doors.size());
            return r;
        });
    }

    /**
     * The Bluetooth open command: frame bd 0b 41, 7 payload bytes from the door serial, checksum
     * (sum of the bytes before it, low byte), as lowercase hex text; DES/CBC/PKCS5Padding; Base64.
     */
    static String bluetoothCmd(String serial) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(serial.getBytes(StandardCharsets.UTF_8));
            byte[] frame = new byte[11];
            frame[0] = (byte) 0xBD;
            frame[1] = 11;
            frame[2] = 0x41;
            System.arraycopy(digest, 0, frame, 3, 7);
            int sum = 0;
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                sum += frame[i] & 0xFF;
                hex.append(String.format("%02x", frame[i] & 0xFF));
            }
            hex.append(String.format("%02x", sum & 0xFF));
            Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"),
                    new IvParameterSpec(DES_IV.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(c.doFinal(hex.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject callInfo(JSONObject u) {
        JSONObject v = new JSONObject();
        JSONArray cs = communities(u);
        JSONObject d = cs.isEmpty() ? null : s.find("doors", "community_id", cs.getJSONObject(0).get("id"));
        v.put("id", u.getLongValue("id"));
        v.put("call_time", "60");
        v.put("call_timeout", "30");
        v.put("sip_group_num", cs.isEmpty() ? null : "9" + cs.getJSONObject(0).getString("id"));
        v.put("sip_num_door", d == null ? null : d.getString("sip_num"));
        v.put("sip_num_app", u.getString("sipNumber"));
        return ok(v);
    }

    private JSONObject setCallSwitch(JSONObject q) {
        JSONObject r = s.find("residents", "id", q.getString("id"));
        if (r == null || (q.getIntValue("call_switch") != 0 && q.getIntValue("call_switch") != 1)) {
            return result(INVALID, "参数错误", null);
        }
        r.put("call_switch", q.getIntValue("call_switch"));
        return result(OK, "设置成功", null);
    }

    private JSONObject myResidents(JSONObject u) {
        JSONArray list = residents(u, "id", "resident_type", "key_status", "community", "partition", "tenement", "unit", "room",
                "cycle_type", "cycle_start", "cycle_end", "time_type", "times");
        JSONObject v = new JSONObject();
        v.put("residents", list);
        v.put("num", list.size());
        return ok(v);
    }

    private JSONObject sipInfo(JSONObject u) {
        JSONObject info = new JSONObject(true);
        info.put("sipNumber", u.getString("sipNumber"));
        info.put("serverIP", "127.0.0.1");
        info.put("serverPort", "5060");
        info.put("sipPassword", u.getString("sipPassword"));
        info.put("sipTime", 1800);
        JSONObject v = new JSONObject();
        v.put("sip_info", info.toJSONString());
        return ok(v);
    }

    private JSONObject openByNet(JSONObject q) {
        return withUser(q, u -> {
            JSONObject d = door(u, q.getString("serial_number"));
            JSONObject known = s.find("doors", "serial_number", q.getString("serial_number"));
            if (known == null) {
                return result(INVALID, "设备不存在", null);
            }
            JSONObject c = s.find("doorCommunities", "id", known.get("community_id"));
            JSONObject log = new JSONObject();
            log.put("id", String.valueOf(s.seq++));
            log.put("openid", u.getString("openid"));
            log.put("type", 2);
            log.put("community", c == null ? null : c.getString("name"));
            log.put("door_no", known.getString("door_no"));
            log.put("is_success", d == null ? 0 : 1);
            log.put("occur_time", now());
            log.put("pic_url", "");
            s.list("openLogs").add(0, log);
            return d == null ? result(FAILURE, "没有开门权限", null) : result(OK, "开门成功", q.getString("msg_id"));
        });
    }

    private JSONObject openPwd(JSONObject q) {
        return withUser(q, u -> {
            if (door(u, q.getString("serial_number")) == null) {
                return result(FAILURE, "没有该设备的权限", null);
            }
            String pwd = String.format("%06d", s.random.nextInt(1000000));
            JSONObject p = new JSONObject();
            p.put("serial_number", q.getString("serial_number"));
            p.put("openid", u.getString("openid"));
            p.put("password", pwd);
            p.put("created", now());
            s.list("doorPasswords").add(p);
            return ok(pwd);
        });
    }

    private JSONObject registerFace(JSONObject q) {
        return withUser(q, u -> {
            String serial = q.getString("serial_number");
            if (door(u, serial) == null) {
                return result(FAILURE, "没有该设备的权限", null);
            }
            JSONArray faces = u.getJSONArray("faces");
            if (faces == null) {
                u.put("faces", faces = new JSONArray());
            }
            if (!faces.contains(serial)) {
                faces.add(serial);
            }
            return ok(serial);
        });
    }

    /** Opens of this user of one type (1 call, 2 network, as the app's type panel tags them), newest first, 10 a page. */
    private JSONObject logs(JSONObject q) {
        return withUser(q, u -> {
            int type = q.getIntValue("type"), page = q.getIntValue("page");
            JSONArray mine = new JSONArray();
            for (Object o : s.list("openLogs")) {
                JSONObject l = (JSONObject) o;
                if (l.getString("openid").equals(u.getString("openid")) && l.getIntValue("type") == type) {
                    JSONObject x = (JSONObject) l.clone();
                    x.remove("openid");
                    x.remove("type");
                    mine.add(x);
                }
            }
            return ok(new JSONArray(mine.subList(Math.min(page * 10, mine.size()), Math.min(page * 10 + 10, mine.size()))));
        });
    }
}
