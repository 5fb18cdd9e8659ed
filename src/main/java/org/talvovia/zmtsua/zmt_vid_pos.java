/*
 * Java handle to a native x/y position struct. The no-argument constructor allocates native memory
 * that this object owns, and delete or finalize frees it at most once.
 */
package org.talvovia.zmtsua;

// 位置信息
public class zmt_vid_pos {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * With cMemoryOwn false, delete only drops the pointer and leaves the native memory alone.
   */
  protected zmt_vid_pos(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so an absent position crosses to native code as a zero pointer.
   */
  protected static long getCPtr(zmt_vid_pos obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        talvoviaJNI.delete_zmt_vid_pos(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setX(int value) {
    talvoviaJNI.zmt_vid_pos_x_set(swigCPtr, this, value);
  }

  public int getX() {
    return talvoviaJNI.zmt_vid_pos_x_get(swigCPtr, this);
  }

  public void setY(int value) {
    talvoviaJNI.zmt_vid_pos_y_set(swigCPtr, this, value);
  }

  public int getY() {
    return talvoviaJNI.zmt_vid_pos_y_get(swigCPtr, this);
  }

  public zmt_vid_pos() {
    this(talvoviaJNI.new_zmt_vid_pos(), true);
  }

}
