/*
 * Opaque handle for a native address. The no-argument constructor gives address 0, and getCPtr
 * returns 0 for a null wrapper.
 */
package org.talvovia.zmtsua;

public class SWIGTYPE_p_f_int_enum_zmt_call_event_e_enum_zmt_call_reason__void {
  private long swigCPtr;
  
  protected SWIGTYPE_p_f_int_enum_zmt_call_event_e_enum_zmt_call_reason__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_f_int_enum_zmt_call_event_e_enum_zmt_call_reason__void() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_f_int_enum_zmt_call_event_e_enum_zmt_call_reason__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
