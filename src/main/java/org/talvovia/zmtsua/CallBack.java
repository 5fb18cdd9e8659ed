/*
 * Java peer of a native callback object whose address is held in swigCPtr. The director connection
 * made in the constructor sends native events (messages, call state, DTMF, incoming calls,
 * registration, stream state) to these methods, which subclasses override. delete, finalize or
 * swigDirectorDisconnect releases the native object. swigCMemOwn decides whether that release
 * frees native memory.
 */
package org.talvovia.zmtsua;

public class CallBack {
  private long swigCPtr;
  /**
   * True while this Java object is responsible for freeing the native object. The ownership
   * methods flip it and report the change to the native side.
   */
  protected boolean swigCMemOwn;
  
  protected CallBack(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(CallBack obj) {
    // A null wrapper maps to 0, the same value delete leaves behind.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized and idempotent: after the first call the pointer is zero, so later delete or
   * finalize calls do nothing. Native memory is freed only when owned, and the flag is cleared
   * before freeing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
  talvoviaJNI.delete_CallBack(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
  talvoviaJNI.CallBack_change_ownership(this, swigCPtr, false);
  }
  
  public void swigTakeOwnership() {
    swigCMemOwn = true;
  talvoviaJNI.CallBack_change_ownership(this, swigCPtr, true);
  }
  
  public void on_call_receive_message(int call, String from, String to, String content, int typecode) {
     // An exact CallBack goes through the normal native entry. In a subclass the explicit entry is
     // used, so super calls from an override reach the native base behavior instead of re-entering
     // the override. Every event method below follows this pattern.
     if (getClass() == CallBack.class) talvoviaJNI.CallBack_on_call_receive_message(swigCPtr, this, call, from, to, content, typecode);
     else talvoviaJNI.CallBack_on_call_receive_messageSwigExplicitCallBack(swigCPtr, this, call, from, to, content, typecode);
  }
  
  public void on_call_state(int call, zmt_call_event_e call_event, zmt_call_reason call_reason) {
     if (getClass() == CallBack.class) talvoviaJNI.CallBack_on_call_state(swigCPtr, this, call, call_event.swigValue(), call_reason.swigValue());
     else talvoviaJNI.CallBack_on_call_stateSwigExplicitCallBack(swigCPtr, this, call, call_event.swigValue(), call_reason.swigValue());
  }
  
  public void on_dtmf_digit(int call, int digit) {
     if (getClass() == CallBack.class) talvoviaJNI.CallBack_on_dtmf_digit(swigCPtr, this, call, digit);
     else talvoviaJNI.CallBack_on_dtmf_digitSwigExplicitCallBack(swigCPtr, this, call, digit);
  }
  
  public void on_incoming_call(int account, int call, String callerinfo, zmt_call_type calltype, String calledinfo, zmt_conference_member member, int isConference) {
     // Enums cross as their swigValue integers. A null member is sent as address 0 through
     // getCPtr.
     if (getClass() == CallBack.class) talvoviaJNI.CallBack_on_incoming_call(swigCPtr, this, account, call, callerinfo, calltype.swigValue(), calledinfo, zmt_conference_member.getCPtr(member), member, isConference);
     else talvoviaJNI.CallBack_on_incoming_callSwigExplicitCallBack(swigCPtr, this, account, call, callerinfo, calltype.swigValue(), calledinfo, zmt_conference_member.getCPtr(member), member, isConference);
  }
  
  public void on_reg_state(int acc_id, int code) {
     if (getClass() == CallBack.class) talvoviaJNI.CallBack_on_reg_state(swigCPtr, this, acc_id, code);
     else talvoviaJNI.CallBack_on_reg_stateSwigExplicitCallBack(swigCPtr, this, acc_id, code);
  }
  
  public void on_stream_state(int call, zmt_stream_state state) {
     if (getClass() == CallBack.class) talvoviaJNI.CallBack_on_stream_state(swigCPtr, this, call, zmt_stream_state.getCPtr(state), state);
     else talvoviaJNI.CallBack_on_stream_stateSwigExplicitCallBack(swigCPtr, this, call, zmt_stream_state.getCPtr(state), state);
  }
  
  public CallBack() {
    // The native object is created owned by Java and then connected. Connecting must come second
    // because it needs the swigCPtr set by this().
    this(talvoviaJNI.new_CallBack(), true);
    talvoviaJNI.CallBack_director_connect(this, swigCPtr, swigCMemOwn, true);
  }
  
  protected void swigDirectorDisconnect() {
    // Ownership is dropped first, so delete only zeroes the pointer and leaves the native object
    // alone.
    swigCMemOwn = false;
    delete();
  }
}
