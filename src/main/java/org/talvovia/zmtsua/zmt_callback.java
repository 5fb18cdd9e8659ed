/*
 * Java-side holder for a record of six callback slots, kept behind the long handle in swigCPtr and
 * set and read through talvoviaJNI. The public constructor obtains a fresh handle and owns it.
 * delete, called directly or from finalize, releases an owned handle once and then zeroes the
 * field. Slot values move as handles of SWIGTYPE_p_f_* wrappers, not as Java objects.
 */
package org.talvovia.zmtsua;

public class zmt_callback {
  private long swigCPtr;
  /**
   * When true, delete releases the handle through delete_zmt_callback. Instances built with false
   * only borrow it.
   */
  protected boolean swigCMemOwn;

  protected zmt_callback(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null object maps to handle 0, so passing null to any setter stores a zero handle.
   */
  protected static long getCPtr(zmt_callback obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the release call and the handle is zeroed after it, so
   * repeat calls do nothing. That includes a finalize after an explicit delete. After this,
   * setters and getters pass handle 0. synchronized stops two threads from both seeing the flag
   * set.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        talvoviaJNI.delete_zmt_callback(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * on_reg_state and on_dtmf_callback share the wrapper type SWIGTYPE_p_f_int_int__void, so a
   * value read from one slot type-checks for the other.
   */
  public void setOn_reg_state(SWIGTYPE_p_f_int_int__void value) {
    talvoviaJNI.zmt_callback_on_reg_state_set(swigCPtr, this, SWIGTYPE_p_f_int_int__void.getCPtr(value));
  }

  /**
   * A zero handle comes back as null. Any other handle is wrapped without ownership, so deleting
   * the returned wrapper never releases the slot's target, and each call builds a new wrapper.
   */
  public SWIGTYPE_p_f_int_int__void getOn_reg_state() {
    long cPtr = talvoviaJNI.zmt_callback_on_reg_state_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int_int__void(cPtr, false);
  }

  public void setOn_call_state(SWIGTYPE_p_f_int_enum_zmt_call_event_e_enum_zmt_call_reason__void value) {
    talvoviaJNI.zmt_callback_on_call_state_set(swigCPtr, this, SWIGTYPE_p_f_int_enum_zmt_call_event_e_enum_zmt_call_reason__void.getCPtr(value));
  }

  public SWIGTYPE_p_f_int_enum_zmt_call_event_e_enum_zmt_call_reason__void getOn_call_state() {
    long cPtr = talvoviaJNI.zmt_callback_on_call_state_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int_enum_zmt_call_event_e_enum_zmt_call_reason__void(cPtr, false);
  }

  public void setOn_stream_state(SWIGTYPE_p_f_int_p_zmt_stream_state__void value) {
    talvoviaJNI.zmt_callback_on_stream_state_set(swigCPtr, this, SWIGTYPE_p_f_int_p_zmt_stream_state__void.getCPtr(value));
  }

  public SWIGTYPE_p_f_int_p_zmt_stream_state__void getOn_stream_state() {
    long cPtr = talvoviaJNI.zmt_callback_on_stream_state_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int_p_zmt_stream_state__void(cPtr, false);
  }

  public void setOn_incoming_call(SWIGTYPE_p_f_int_int_p_char_enum_zmt_call_type_p_char_p_zmt_conference_member_int__void value) {
    talvoviaJNI.zmt_callback_on_incoming_call_set(swigCPtr, this, SWIGTYPE_p_f_int_int_p_char_enum_zmt_call_type_p_char_p_zmt_conference_member_int__void.getCPtr(value));
  }

  public SWIGTYPE_p_f_int_int_p_char_enum_zmt_call_type_p_char_p_zmt_conference_member_int__void getOn_incoming_call() {
    long cPtr = talvoviaJNI.zmt_callback_on_incoming_call_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int_int_p_char_enum_zmt_call_type_p_char_p_zmt_conference_member_int__void(cPtr, false);
  }

  public void setOn_dtmf_callback(SWIGTYPE_p_f_int_int__void value) {
    talvoviaJNI.zmt_callback_on_dtmf_callback_set(swigCPtr, this, SWIGTYPE_p_f_int_int__void.getCPtr(value));
  }

  public SWIGTYPE_p_f_int_int__void getOn_dtmf_callback() {
    long cPtr = talvoviaJNI.zmt_callback_on_dtmf_callback_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int_int__void(cPtr, false);
  }

  public void setOn_receive_message(SWIGTYPE_p_f_int_p_char_p_char_p_char_int__void value) {
    talvoviaJNI.zmt_callback_on_receive_message_set(swigCPtr, this, SWIGTYPE_p_f_int_p_char_p_char_p_char_int__void.getCPtr(value));
  }

  public SWIGTYPE_p_f_int_p_char_p_char_p_char_int__void getOn_receive_message() {
    long cPtr = talvoviaJNI.zmt_callback_on_receive_message_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_f_int_p_char_p_char_p_char_int__void(cPtr, false);
  }

  /**
   * Owns the handle it obtains, so that handle is released when this object is deleted or
   * finalized.
   */
  public zmt_callback() {
    this(talvoviaJNI.new_zmt_callback(), true);
  }

}
