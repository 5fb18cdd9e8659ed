/*
 * Java handle to a native width/height struct. Get and set calls read or write one field at the
 * stored address. The no-argument constructor allocates a struct that this object then owns.
 */
package org.talvovia.zmtsua;

// 尺寸信息
public class zmt_vid_size {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected zmt_vid_size(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(zmt_vid_size obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that concurrent delete and finalize calls cannot both see the owned pointer
   * and free it twice. Afterwards the stored pointer is 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        talvoviaJNI.delete_zmt_vid_size(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setHeight(int value) {
    talvoviaJNI.zmt_vid_size_height_set(swigCPtr, this, value);
  }

  public int getHeight() {
    return talvoviaJNI.zmt_vid_size_height_get(swigCPtr, this);
  }

  public void setWidth(int value) {
    talvoviaJNI.zmt_vid_size_width_set(swigCPtr, this, value);
  }

  public int getWidth() {
    return talvoviaJNI.zmt_vid_size_width_get(swigCPtr, this);
  }

  public zmt_vid_size() {
    this(talvoviaJNI.new_zmt_vid_size(), true);
  }

}
