/*
 * Opaque handle around a native address. Same-package code reads it via getCPtr, with null giving
 * 0.
 */
package org.talvovia.zmtsua;

public class SWIGTYPE_p_zmt_call_event_e {
  private long swigCPtr;
  
  protected SWIGTYPE_p_zmt_call_event_e(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_zmt_call_event_e() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_zmt_call_event_e obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
