/*
 * Keeps each engine struct as a string-keyed map under a handle from a counter, and keeps accounts
 * and calls in maps keyed by ids from one counter shared by both, so an account id never equals a
 * call id. Events reach the app only through the CallBack stored by setAppCallbackObject; with
 * none stored, nothing is reported, and ring answers -1. zmt_create must run before zmt_acc_add
 * succeeds. zmt_destroy empties accounts and calls but keeps the structs and the stored CallBack.
 */
package org.talvovia.zmtsua;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native SIP engine behind the SWIG bindings, which can't be had here. A plain Java
 * class with every native method the SWIG files call: structs live in memory by handle, accounts
 * register at once, and registration, answer and hang-up are reported through the CallBack given
 * to setAppCallbackObject. {@link #ring} rings the app as a door would. No network, no audio.
 */
public class talvoviaJNI {

  /** Messages sent with zmt_send_message, as {dst_uri, content}. */
  public static final List<String[]> sentMessages = new CopyOnWriteArrayList<String[]>();

  private static final Map<Long, Map<String, Object>> structs = new ConcurrentHashMap<Long, Map<String, Object>>();
  private static final Map<Integer, Map<String, Object>> accounts = new ConcurrentHashMap<Integer, Map<String, Object>>();
  /** call id to account id */
  private static final Map<Integer, Integer> calls = new ConcurrentHashMap<Integer, Integer>();
  private static final AtomicLong nextHandle = new AtomicLong();
  private static final AtomicInteger nextId = new AtomicInteger();
  private static volatile CallBack app;
  private static volatile boolean running;

  /**
   * A door calls the app: it first sends the picture message (msgType 6 with messageID idtion and
   * content picUrl), then rings with conf_name {"idtion": idtion}. Returns the call id, or -1 when
   * no account is registered.
   */
  public static int ring(String fromNumber, String idtion, String picUrl) {
    CallBack cb = app;
    if (cb == null || accounts.isEmpty()) return -1;
    // With more than one account, the ringing account is whichever the ConcurrentHashMap iterates
    // first, which need not be the first one added.
    int acc = accounts.keySet().iterator().next();
    int call = nextId.incrementAndGet();
    calls.put(call, acc);
    String message = new JSONObject().fluentPut("msgType", 6).fluentPut("messageID", idtion).fluentPut("content", picUrl).toJSONString();
    cb.on_call_receive_message(call, fromNumber, (String) accounts.get(acc).get("username"), message, acc);
    cb.on_incoming_call(acc, call, fromNumber, zmt_call_type.ZMT_CALLTYPE_SINGLE, new JSONObject().fluentPut("idtion", idtion).toJSONString(), null, 0);
    return call;
  }

  private static long alloc() {
    long p = nextHandle.incrementAndGet();
    structs.put(p, new ConcurrentHashMap<String, Object>());
    return p;
  }

  private static void free(long p) {
    structs.remove(p);
  }

  private static void set(long p, String field, Object value) {
    Map<String, Object> s = structs.get(p);
    if (s == null) return;
    if (value == null) s.remove(field);
    else s.put(field, value);
  }

  private static Object get(long p, String field) {
    Map<String, Object> s = structs.get(p);
    return s == null ? null : s.get(field);
  }

  private static int getInt(long p, String field) {
    Object v = get(p, field);
    return v == null ? 0 : (Integer) v;
  }

  private static long getLong(long p, String field) {
    Object v = get(p, field);
    return v == null ? 0 : (Long) v;
  }

  private static float getFloat(long p, String field) {
    Object v = get(p, field);
    return v == null ? 0 : (Float) v;
  }

  private static void callState(int call, zmt_call_event_e event) {
    CallBack cb = app;
    if (cb != null) cb.on_call_state(call, event, zmt_call_reason.ZMT_CALLREASON_NULL);
  }

  private static void regState(int acc) {
    CallBack cb = app;
    Map<String, Object> a = accounts.get(acc);
    // Only a set username and server_ip decide success (1); the password is never checked and no
    // server is reached.
    boolean ok = a.get("username") != null && a.get("server_ip") != null;
    if (cb != null) cb.on_reg_state(acc, ok ? 1 : 0);
  }

  // module functions

  public static void setAppCallbackObject(long cPtr, CallBack callback) {
    app = callback;
  }

  public static int zmt_create(long cPtr, zmt_config config) {
    running = true;
    return 0;
  }

  public static int zmt_destroy(long hvoip) {
    running = false;
    accounts.clear();
    calls.clear();
    return 0;
  }

  public static int zmt_acc_add(long cPtr, zmt_acc_config acc_config, int[] nPort) {
    Map<String, Object> s = structs.get(cPtr);
    if (!running || s == null) return -1;
    int acc = nextId.incrementAndGet();
    // Copies the config's fields as they are now, so later setters on that config, or freeing it,
    // leave the account unchanged.
    accounts.put(acc, new ConcurrentHashMap<String, Object>(s));
    nPort[0] = acc;
    regState(acc);
    return 0;
  }

  public static int zmt_acc_update_registration(int nId, int iExpreSec) {
    if (!accounts.containsKey(nId)) return -1;
    regState(nId);
    return 0;
  }

  public static int zmt_acc_delete(long nId) {
    // Removes the account without any on_reg_state report, and calls made through it stay in the
    // calls map.
    return accounts.remove((int) nId) == null ? -1 : 0;
  }

  public static int zmt_send_message(int id_acc, String dst_uri, String content) {
    if (!accounts.containsKey(id_acc)) return -1;
    sentMessages.add(new String[]{dst_uri, content});
    return 0;
  }

  public static void zmt_keepalive() {
  }

  public static int zmt_check_running() {
    return running ? 1 : 0;
  }

  /** The door answers at once: CALLING, then CONNECTED. */
  public static int zmt_call_make_call(long id_acc, int call_type, String dst_uri, long pobjsPtr, zmt_called_member pobjs, long obj_num, int[] nPort) {
    if (!accounts.containsKey((int) id_acc)) return -1;
    int call = nextId.incrementAndGet();
    calls.put(call, (int) id_acc);
    nPort[0] = call;
    callState(call, zmt_call_event_e.ZMT_CALLEVENT_CALLING);
    callState(call, zmt_call_event_e.ZMT_CALLEVENT_CONNECTED);
    return 0;
  }

  public static int zmt_call_hungup(long isip_call_id, short cause) {
    if (calls.remove((int) isip_call_id) == null) return -1;
    callState((int) isip_call_id, zmt_call_event_e.ZMT_CALLEVENT_DISCONNECTED);
    return 0;
  }

  public static int zmt_call_answer(long isip_call_id, int flags, int calltype) {
    if (!calls.containsKey((int) isip_call_id)) return -1;
    callState((int) isip_call_id, zmt_call_event_e.ZMT_CALLEVENT_CONNECTED);
    return 0;
  }

  public static int zmt_call_start_record(long isip_call_id, String save_file_path, int record_type) {
    return calls.containsKey((int) isip_call_id) ? 0 : -1;
  }

  public static int zmt_call_stop_record(long isip_call_id) {
    return calls.containsKey((int) isip_call_id) ? 0 : -1;
  }

  public static int zmt_call_send_dtmf(int isip_call_id, char dwDtmfKeyCode) {
    return calls.containsKey(isip_call_id) ? 0 : -1;
  }

  public static int zmt_call_send_dtmf2(int isip_call_id, int dwDtmfKeyCode) {
    return calls.containsKey(isip_call_id) ? 0 : -1;
  }

  public static int zmt_call_start_player(int isip_call_id, String play_filename, int times) {
    return calls.containsKey(isip_call_id) ? 0 : -1;
  }

  public static int zmt_call_stop_player(int isip_call_id) {
    return calls.containsKey(isip_call_id) ? 0 : -1;
  }

  public static String zmt_get_version() {
    return "stand-in";
  }

  public static int zmt_call_adjust_mic_level(float fFactor) {
    return 0;
  }

  public static int zmt_call_adjust_speaker_level(float fFactor) {
    return 0;
  }

  public static int zmt_call_get_mic_speaker_level(long[] fFactor, long[] fFactor2) {
    fFactor[0] = 0;
    fFactor2[0] = 0;
    return 0;
  }

  // enum seeds

  public static int ZMT_CALLSTATE_INIT_get() {
    return 0;
  }

  public static int ZMT_CALLMEDIA_A_get() {
    return 0;
  }

  public static int ReceiveOnly_get() {
    return 0;
  }

  // CallBack director: the base CallBack does nothing, as the engine's default does

  public static long new_CallBack() { return alloc(); }
  public static void delete_CallBack(long cPtr) { free(cPtr); }
  public static void CallBack_director_connect(CallBack self, long cPtr, boolean cMemoryOwn, boolean weakGlobal) { }
  public static void CallBack_change_ownership(CallBack self, long cPtr, boolean takeOrRelease) { }
  public static void CallBack_on_call_receive_message(long cPtr, CallBack self, int call, String from, String to, String content, int typecode) { }
  public static void CallBack_on_call_receive_messageSwigExplicitCallBack(long cPtr, CallBack self, int call, String from, String to, String content, int typecode) { }
  public static void CallBack_on_call_state(long cPtr, CallBack self, int call, int call_event, int call_reason) { }
  public static void CallBack_on_call_stateSwigExplicitCallBack(long cPtr, CallBack self, int call, int call_event, int call_reason) { }
  public static void CallBack_on_dtmf_digit(long cPtr, CallBack self, int call, int digit) { }
  public static void CallBack_on_dtmf_digitSwigExplicitCallBack(long cPtr, CallBack self, int call, int digit) { }
  public static void CallBack_on_incoming_call(long cPtr, CallBack self, int account, int call, String callerinfo, int calltype, String calledinfo, long memberPtr, zmt_conference_member member, int isConference) { }
  public static void CallBack_on_incoming_callSwigExplicitCallBack(long cPtr, CallBack self, int account, int call, String callerinfo, int calltype, String calledinfo, long memberPtr, zmt_conference_member member, int isConference) { }
  public static void CallBack_on_reg_state(long cPtr, CallBack self, int acc_id, int code) { }
  public static void CallBack_on_reg_stateSwigExplicitCallBack(long cPtr, CallBack self, int acc_id, int code) { }
  public static void CallBack_on_stream_state(long cPtr, CallBack self, int call, long statePtr, zmt_stream_state state) { }
  public static void CallBack_on_stream_stateSwigExplicitCallBack(long cPtr, CallBack self, int call, long statePtr, zmt_stream_state state) { }

  // structs, kept by handle

  public static long new_zmt_acc_config() { return alloc(); }
  public static void delete_zmt_acc_config(long cPtr) { free(cPtr); }
  public static void zmt_acc_config_username_set(long cPtr, zmt_acc_config self, String value) { set(cPtr, "username", value); }
  public static void zmt_acc_config_password_set(long cPtr, zmt_acc_config self, String value) { set(cPtr, "password", value); }
  public static void zmt_acc_config_server_ip_set(long cPtr, zmt_acc_config self, String value) { set(cPtr, "server_ip", value); }
  public static void zmt_acc_config_server_port_set(long cPtr, zmt_acc_config self, int value) { set(cPtr, "server_port", value); }
  public static void zmt_acc_config_reg_expire_set(long cPtr, zmt_acc_config self, int value) { set(cPtr, "reg_expire", value); }
  public static long new_zmt_callback() { return alloc(); }
  public static void delete_zmt_callback(long cPtr) { free(cPtr); }
  public static void zmt_callback_on_reg_state_set(long cPtr, zmt_callback self, long value) { set(cPtr, "on_reg_state", value); }
  public static long zmt_callback_on_reg_state_get(long cPtr, zmt_callback self) { return getLong(cPtr, "on_reg_state"); }
  public static void zmt_callback_on_call_state_set(long cPtr, zmt_callback self, long value) { set(cPtr, "on_call_state", value); }
  public static long zmt_callback_on_call_state_get(long cPtr, zmt_callback self) { return getLong(cPtr, "on_call_state"); }
  public static void zmt_callback_on_stream_state_set(long cPtr, zmt_callback self, long value) { set(cPtr, "on_stream_state", value); }
  public static long zmt_callback_on_stream_state_get(long cPtr, zmt_callback self) { return getLong(cPtr, "on_stream_state"); }
  public static void zmt_callback_on_incoming_call_set(long cPtr, zmt_callback self, long value) { set(cPtr, "on_incoming_call", value); }
  public static long zmt_callback_on_incoming_call_get(long cPtr, zmt_callback self) { return getLong(cPtr, "on_incoming_call"); }
  public static void zmt_callback_on_dtmf_callback_set(long cPtr, zmt_callback self, long value) { set(cPtr, "on_dtmf_callback", value); }
  public static long zmt_callback_on_dtmf_callback_get(long cPtr, zmt_callback self) { return getLong(cPtr, "on_dtmf_callback"); }
  public static void zmt_callback_on_receive_message_set(long cPtr, zmt_callback self, long value) { set(cPtr, "on_receive_message", value); }
  public static long zmt_callback_on_receive_message_get(long cPtr, zmt_callback self) { return getLong(cPtr, "on_receive_message"); }
  public static long new_zmt_config() { return alloc(); }
  public static void delete_zmt_config(long cPtr) { free(cPtr); }
  public static void zmt_config_log_name_set(long cPtr, zmt_config self, String value) { set(cPtr, "log_name", value); }
  public static String zmt_config_log_name_get(long cPtr, zmt_config self) { return (String) get(cPtr, "log_name"); }
  public static void zmt_config_ring_file_name_set(long cPtr, zmt_config self, String value) { set(cPtr, "ring_file_name", value); }
  public static String zmt_config_ring_file_name_get(long cPtr, zmt_config self) { return (String) get(cPtr, "ring_file_name"); }
  public static void zmt_config_log_level_set(long cPtr, zmt_config self, int value) { set(cPtr, "log_level", value); }
  public static int zmt_config_log_level_get(long cPtr, zmt_config self) { return getInt(cPtr, "log_level"); }
  public static void zmt_config_max_calls_set(long cPtr, zmt_config self, long value) { set(cPtr, "max_calls", value); }
  public static long zmt_config_max_calls_get(long cPtr, zmt_config self) { return getLong(cPtr, "max_calls"); }
  public static void zmt_config_transport_type_set(long cPtr, zmt_config self, int value) { set(cPtr, "transport_type", value); }
  public static int zmt_config_transport_type_get(long cPtr, zmt_config self) { return getInt(cPtr, "transport_type"); }
  public static void zmt_config_stream_resolution_set(long cPtr, zmt_config self, float value) { set(cPtr, "stream_resolution", value); }
  public static float zmt_config_stream_resolution_get(long cPtr, zmt_config self) { return getFloat(cPtr, "stream_resolution"); }
  public static void zmt_config_cb_set(long cPtr, zmt_config self, long value, zmt_callback valueObj) { set(cPtr, "cb", value); }
  public static long zmt_config_cb_get(long cPtr, zmt_config self) { return getLong(cPtr, "cb"); }
  public static void zmt_config_stun_server_count_set(long cPtr, zmt_config self, int value) { set(cPtr, "stun_server_count", value); }
  public static int zmt_config_stun_server_count_get(long cPtr, zmt_config self) { return getInt(cPtr, "stun_server_count"); }
  public static void zmt_config_stun_server_set(long cPtr, zmt_config self, long value) { set(cPtr, "stun_server", value); }
  public static long zmt_config_stun_server_get(long cPtr, zmt_config self) { return getLong(cPtr, "stun_server"); }
  public static void zmt_config_nameserver_count_set(long cPtr, zmt_config self, int value) { set(cPtr, "nameserver_count", value); }
  public static int zmt_config_nameserver_count_get(long cPtr, zmt_config self) { return getInt(cPtr, "nameserver_count"); }
  public static void zmt_config_nameserver_set(long cPtr, zmt_config self, long value) { set(cPtr, "nameserver", value); }
  public static long zmt_config_nameserver_get(long cPtr, zmt_config self) { return getLong(cPtr, "nameserver"); }
  public static long new_zmt_called_member() { return alloc(); }
  public static void delete_zmt_called_member(long cPtr) { free(cPtr); }
  public static void zmt_called_member_called_number_set(long cPtr, zmt_called_member self, String value) { set(cPtr, "called_number", value); }
  public static String zmt_called_member_called_number_get(long cPtr, zmt_called_member self) { return (String) get(cPtr, "called_number"); }
  public static void zmt_called_member_media_direction_set(long cPtr, zmt_called_member self, long value) { set(cPtr, "media_direction", value); }
  public static long zmt_called_member_media_direction_get(long cPtr, zmt_called_member self) { return getLong(cPtr, "media_direction"); }
  public static void zmt_called_member_media_type_set(long cPtr, zmt_called_member self, long value) { set(cPtr, "media_type", value); }
  public static long zmt_called_member_media_type_get(long cPtr, zmt_called_member self) { return getLong(cPtr, "media_type"); }
  public static long new_zmt_conference_member() { return alloc(); }
  public static void delete_zmt_conference_member(long cPtr) { free(cPtr); }
  public static void zmt_conference_member_called_number_set(long cPtr, zmt_conference_member self, String value) { set(cPtr, "called_number", value); }
  public static String zmt_conference_member_called_number_get(long cPtr, zmt_conference_member self) { return (String) get(cPtr, "called_number"); }
  public static void zmt_conference_member_media_direction_set(long cPtr, zmt_conference_member self, long value) { set(cPtr, "media_direction", value); }
  public static long zmt_conference_member_media_direction_get(long cPtr, zmt_conference_member self) { return getLong(cPtr, "media_direction"); }
  public static void zmt_conference_member_media_type_set(long cPtr, zmt_conference_member self, long value) { set(cPtr, "media_type", value); }
  public static long zmt_conference_member_media_type_get(long cPtr, zmt_conference_member self) { return getLong(cPtr, "media_type"); }
  public static long new_zmt_stream_state() { return alloc(); }
  public static void delete_zmt_stream_state(long cPtr) { free(cPtr); }
  public static void zmt_stream_state_media_type_set(long cPtr, zmt_stream_state self, int value) { set(cPtr, "media_type", value); }
  public static int zmt_stream_state_media_type_get(long cPtr, zmt_stream_state self) { return getInt(cPtr, "media_type"); }
  public static void zmt_stream_state_stream_direction_set(long cPtr, zmt_stream_state self, int value) { set(cPtr, "stream_direction", value); }
  public static int zmt_stream_state_stream_direction_get(long cPtr, zmt_stream_state self) { return getInt(cPtr, "stream_direction"); }
  public static void zmt_stream_state_media_rate_set(long cPtr, zmt_stream_state self, float value) { set(cPtr, "media_rate", value); }
  public static float zmt_stream_state_media_rate_get(long cPtr, zmt_stream_state self) { return getFloat(cPtr, "media_rate"); }
  public static long new_zmt_vid_pos() { return alloc(); }
  public static void delete_zmt_vid_pos(long cPtr) { free(cPtr); }
  public static void zmt_vid_pos_x_set(long cPtr, zmt_vid_pos self, int value) { set(cPtr, "x", value); }
  public static int zmt_vid_pos_x_get(long cPtr, zmt_vid_pos self) { return getInt(cPtr, "x"); }
  public static void zmt_vid_pos_y_set(long cPtr, zmt_vid_pos self, int value) { set(cPtr, "y", value); }
  public static int zmt_vid_pos_y_get(long cPtr, zmt_vid_pos self) { return getInt(cPtr, "y"); }
  public static long new_zmt_vid_size() { return alloc(); }
  public static void delete_zmt_vid_size(long cPtr) { free(cPtr); }
  public static void zmt_vid_size_width_set(long cPtr, zmt_vid_size self, int value) { set(cPtr, "width", value); }
  public static int zmt_vid_size_width_get(long cPtr, zmt_vid_size self) { return getInt(cPtr, "width"); }
  public static void zmt_vid_size_height_set(long cPtr, zmt_vid_size self, int value) { set(cPtr, "height", value); }
  public static int zmt_vid_size_height_get(long cPtr, zmt_vid_size self) { return getInt(cPtr, "height"); }
}
