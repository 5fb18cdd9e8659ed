/*
 * Exposes the native telephony library as static Java methods, each converting its arguments and
 * calling the matching talvoviaJNI entry point. Wrapper objects are turned into their stored
 * native pointer through getCPtr and are passed along with that pointer. Enum-style values are
 * turned into ints through swigValue(). Primitives, strings and arrays pass straight through. No
 * state is kept here, so any call order rules are left to the native side.
 */
package org.talvovia.zmtsua;

/**
 * Implements talvoviaConstants so its constants are reachable through this class. Every method hands
 * the native result back unchanged.
 */
public class talvovia implements talvoviaConstants {
  
  /**
   * The callback object is passed along with its pointer, so it stays reachable for at least the
   * length of the native call.
   */
  public static void setAppCallbackObject(CallBack callback) {
    talvoviaJNI.setAppCallbackObject(CallBack.getCPtr(callback), callback);
  }

  public static int zmt_create(zmt_config config) {
    return talvoviaJNI.zmt_create(zmt_config.getCPtr(config), config);
  }

  public static int zmt_destroy(long hvoip) {
    return talvoviaJNI.zmt_destroy(hvoip);
  }

  /**
   * nPort is handed over as the same array, so any element the native side writes is visible to
   * the caller after return.
   */
  public static int zmt_acc_add(zmt_acc_config acc_config, int[] nPort) {
    return talvoviaJNI.zmt_acc_add(zmt_acc_config.getCPtr(acc_config), acc_config, nPort);
  }

  public static int zmt_acc_update_registration(int nId, int iExpreSec) {
    return talvoviaJNI.zmt_acc_update_registration(nId, iExpreSec);
  }

  public static int zmt_acc_delete(long nId) {
    return talvoviaJNI.zmt_acc_delete(nId);
  }

  public static int zmt_send_message(int id_acc, String dst_uri, String content) {
    return talvoviaJNI.zmt_send_message(id_acc, dst_uri, content);
  }

  public static void zmt_keepalive() {
    talvoviaJNI.zmt_keepalive();
  }

  public static int zmt_check_running() {
    return talvoviaJNI.zmt_check_running();
  }

  /**
   * A null call_type throws NullPointerException at swigValue() before any native call. obj_num is
   * passed separately and is not checked against pobjs here.
   */
  public static int zmt_call_make_call(long id_acc, zmt_call_type call_type, String dst_uri, zmt_called_member pobjs, long obj_num, int[] nPort) {
    return talvoviaJNI.zmt_call_make_call(id_acc, call_type.swigValue(), dst_uri, zmt_called_member.getCPtr(pobjs), pobjs, obj_num, nPort);
  }

  public static int zmt_call_hungup(long isip_call_id, short cause) {
    return talvoviaJNI.zmt_call_hungup(isip_call_id, cause);
  }

  public static int zmt_call_start_record(long isip_call_id, String save_file_path, zmt_callmedia_type record_type) {
    return talvoviaJNI.zmt_call_start_record(isip_call_id, save_file_path, record_type.swigValue());
  }

  public static int zmt_call_stop_record(long isip_call_id) {
    return talvoviaJNI.zmt_call_stop_record(isip_call_id);
  }

  /**
   * Takes the key as a char, while zmt_call_send_dtmf2 takes it as an int. Both forward the id and
   * key unchanged.
   */
  public static int zmt_call_send_dtmf(int isip_call_id, char dwDtmfKeyCode) {
    return talvoviaJNI.zmt_call_send_dtmf(isip_call_id, dwDtmfKeyCode);
  }

  public static int zmt_call_send_dtmf2(int isip_call_id, int dwDtmfKeyCode) {
    return talvoviaJNI.zmt_call_send_dtmf2(isip_call_id, dwDtmfKeyCode);
  }

  /**
   * Both flags and calltype are dereferenced for swigValue(), so a null in either throws before
   * the native call.
   */
  public static int zmt_call_answer(long isip_call_id, zmt_answer_flag flags, zmt_callmedia_type calltype) {
    return talvoviaJNI.zmt_call_answer(isip_call_id, flags.swigValue(), calltype.swigValue());
  }

  public static int zmt_call_start_player(int isip_call_id, String play_filename, int times) {
    return talvoviaJNI.zmt_call_start_player(isip_call_id, play_filename, times);
  }

  public static int zmt_call_stop_player(int isip_call_id) {
    return talvoviaJNI.zmt_call_stop_player(isip_call_id);
  }

  public static String zmt_get_version() {
    return talvoviaJNI.zmt_get_version();
  }

  public static int zmt_call_adjust_mic_level(float fFactor) {
    return talvoviaJNI.zmt_call_adjust_mic_level(fFactor);
  }

  public static int zmt_call_adjust_speaker_level(float fFactor) {
    return talvoviaJNI.zmt_call_adjust_speaker_level(fFactor);
  }

  public static int zmt_call_get_mic_speaker_level(long[] fFactor, long[] fFactor2) {
    return talvoviaJNI.zmt_call_get_mic_speaker_level(fFactor, fFactor2);
  }

}
