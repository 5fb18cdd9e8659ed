/*
 * Holds a native address opaquely. getCPtr returns it, or 0 for null.
 */
package org.talvovia.zmtsua;

public class SWIGTYPE_p_void {
  private long swigCPtr;
  
  protected SWIGTYPE_p_void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_void() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
