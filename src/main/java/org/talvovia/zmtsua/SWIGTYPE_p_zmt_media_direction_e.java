/*
 * Opaque holder for one native address. getCPtr returns that address, or 0 when passed null.
 */
package org.talvovia.zmtsua;

public class SWIGTYPE_p_zmt_media_direction_e {
  private long swigCPtr;
  
  protected SWIGTYPE_p_zmt_media_direction_e(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_zmt_media_direction_e() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_zmt_media_direction_e obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
