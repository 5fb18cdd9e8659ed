/*
 * Java handle to a native stream-state struct, holding its address and whether this object owns
 * that memory. Each getter or setter reads or writes one field through talvoviaJNI. Enum fields
 * cross as ints, so a stored int with no matching constant makes the getter throw
 * IllegalArgumentException.
 */
package org.talvovia.zmtsua;

public class zmt_stream_state {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected zmt_stream_state(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(zmt_stream_state obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the free and the pointer is zeroed after it. As a result, a second
   * call, or finalize after an explicit delete, frees nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        talvoviaJNI.delete_zmt_stream_state(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setMedia_type(zmt_callmedia_type value) {
    talvoviaJNI.zmt_stream_state_media_type_set(swigCPtr, this, value.swigValue());
  }

  public zmt_callmedia_type getMedia_type() {
    return zmt_callmedia_type.swigToEnum(talvoviaJNI.zmt_stream_state_media_type_get(swigCPtr, this));
  }

  public void setStream_direction(zmt_media_direction_e value) {
    talvoviaJNI.zmt_stream_state_stream_direction_set(swigCPtr, this, value.swigValue());
  }

  public zmt_media_direction_e getStream_direction() {
    return zmt_media_direction_e.swigToEnum(talvoviaJNI.zmt_stream_state_stream_direction_get(swigCPtr, this));
  }

  public void setMedia_rate(float value) {
    talvoviaJNI.zmt_stream_state_media_rate_set(swigCPtr, this, value);
  }

  public float getMedia_rate() {
    return talvoviaJNI.zmt_stream_state_media_rate_get(swigCPtr, this);
  }

  public zmt_stream_state() {
    this(talvoviaJNI.new_zmt_stream_state(), true);
  }

}
