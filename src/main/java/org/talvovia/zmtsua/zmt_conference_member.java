/*
 * Wraps one conference-member record behind a long handle, with a called number, media direction
 * and media type, each read and written through talvoviaJNI. Unlike zmt_called_member, the media
 * type here goes through an SWIGTYPE_p_int wrapper. Only the public constructor marks the handle
 * as owned, so only such instances release it.
 */
package org.talvovia.zmtsua;

public class zmt_conference_member {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected zmt_conference_member(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(zmt_conference_member obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Releases the handle only when owned, then zeroes it, so repeat calls and a later finalize do
   * nothing and later accessors pass handle 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        talvoviaJNI.delete_zmt_conference_member(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setCalled_number(String value) {
    talvoviaJNI.zmt_conference_member_called_number_set(swigCPtr, this, value);
  }

  public String getCalled_number() {
    return talvoviaJNI.zmt_conference_member_called_number_get(swigCPtr, this);
  }

  public void setMedia_direction(SWIGTYPE_p_zmt_media_direction_e value) {
    talvoviaJNI.zmt_conference_member_media_direction_set(swigCPtr, this, SWIGTYPE_p_zmt_media_direction_e.getCPtr(value));
  }

  public SWIGTYPE_p_zmt_media_direction_e getMedia_direction() {
    long cPtr = talvoviaJNI.zmt_conference_member_media_direction_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_zmt_media_direction_e(cPtr, false);
  }

  public void setMedia_type(SWIGTYPE_p_int value) {
    talvoviaJNI.zmt_conference_member_media_type_set(swigCPtr, this, SWIGTYPE_p_int.getCPtr(value));
  }

  /**
   * A zero handle yields null. Otherwise a non-owning SWIGTYPE_p_int wrapper is returned, and a
   * new one on each call.
   */
  public SWIGTYPE_p_int getMedia_type() {
    long cPtr = talvoviaJNI.zmt_conference_member_media_type_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_int(cPtr, false);
  }

  public zmt_conference_member() {
    this(talvoviaJNI.new_zmt_conference_member(), true);
  }

}
