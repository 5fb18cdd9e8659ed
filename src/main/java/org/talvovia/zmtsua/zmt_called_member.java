/*
 * Wraps one called-member record held behind a long handle, read and written through talvoviaJNI.
 * The called number is exposed as a String, and the media direction and media type as handle
 * wrappers. Only instances made by the public constructor own their handle and release it on
 * delete or finalize.
 */
package org.talvovia.zmtsua;

public class zmt_called_member {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected zmt_called_member(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(zmt_called_member obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The flag is cleared before release and the handle zeroed after, so a later call or finalize
   * releases nothing a second time.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        talvoviaJNI.delete_zmt_called_member(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setCalled_number(String value) {
    talvoviaJNI.zmt_called_member_called_number_set(swigCPtr, this, value);
  }

  public String getCalled_number() {
    return talvoviaJNI.zmt_called_member_called_number_get(swigCPtr, this);
  }

  public void setMedia_direction(SWIGTYPE_p_zmt_media_direction_e value) {
    talvoviaJNI.zmt_called_member_media_direction_set(swigCPtr, this, SWIGTYPE_p_zmt_media_direction_e.getCPtr(value));
  }

  public SWIGTYPE_p_zmt_media_direction_e getMedia_direction() {
    long cPtr = talvoviaJNI.zmt_called_member_media_direction_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_zmt_media_direction_e(cPtr, false);
  }

  public void setMedia_type(SWIGTYPE_p_zmt_callmedia_type value) {
    talvoviaJNI.zmt_called_member_media_type_set(swigCPtr, this, SWIGTYPE_p_zmt_callmedia_type.getCPtr(value));
  }

  /**
   * Returns a SWIGTYPE_p_zmt_callmedia_type handle wrapper, not one of the zmt_callmedia_type
   * constants. A zero handle gives null, and the wrapper never owns what it points to.
   */
  public SWIGTYPE_p_zmt_callmedia_type getMedia_type() {
    long cPtr = talvoviaJNI.zmt_called_member_media_type_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_zmt_callmedia_type(cPtr, false);
  }

  public zmt_called_member() {
    this(talvoviaJNI.new_zmt_called_member(), true);
  }

}
