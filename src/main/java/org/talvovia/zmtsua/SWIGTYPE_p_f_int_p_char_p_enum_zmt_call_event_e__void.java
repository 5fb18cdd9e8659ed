/*
 * Wraps one native address without exposing it publicly. Only same-package code can construct it
 * or read it through getCPtr.
 */
package org.talvovia.zmtsua;

public class SWIGTYPE_p_f_int_p_char_p_enum_zmt_call_event_e__void {
  private long swigCPtr;
  
  protected SWIGTYPE_p_f_int_p_char_p_enum_zmt_call_event_e__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_f_int_p_char_p_enum_zmt_call_event_e__void() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_f_int_p_char_p_enum_zmt_call_event_e__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
