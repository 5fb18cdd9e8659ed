/*
 * Opaque wrapper for a native address. getCPtr yields 0 for null.
 */
package org.talvovia.zmtsua;

public class SWIGTYPE_p_int {
  private long swigCPtr;
  
  protected SWIGTYPE_p_int(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_int() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_int obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
