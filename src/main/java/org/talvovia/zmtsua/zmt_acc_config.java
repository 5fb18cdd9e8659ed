/*
 * Holds a native pointer and whether this object must free it. The setters write fields through
 * talvoviaJNI, and delete or finalize releases the record at most once.
 */
package org.talvovia.zmtsua;

/**
 * Wraps a native SIP account record for zmt_acc_add. Instances from the public constructor own it.
 */
public class zmt_acc_config {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected zmt_acc_config(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so a missing config reaches native code as a zero pointer.
   */
  protected static long getCPtr(zmt_acc_config obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing the flag before the native delete and zeroing the pointer afterwards stop a
        // second delete, from finalize or another thread, from freeing again; synchronized
        // serialises the two.
        swigCMemOwn = false;
        talvoviaJNI.delete_zmt_acc_config(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setUsername(String value) {
    talvoviaJNI.zmt_acc_config_username_set(swigCPtr, this, value);
  }

  public void setPassword(String value) {
    talvoviaJNI.zmt_acc_config_password_set(swigCPtr, this, value);
  }

  public void setServer_ip(String value) {
    talvoviaJNI.zmt_acc_config_server_ip_set(swigCPtr, this, value);
  }

  public void setServer_port(int value) {
    talvoviaJNI.zmt_acc_config_server_port_set(swigCPtr, this, value);
  }

  public void setReg_expire(int value) {
    talvoviaJNI.zmt_acc_config_reg_expire_set(swigCPtr, this, value);
  }

  public zmt_acc_config() {
    this(talvoviaJNI.new_zmt_acc_config(), true);
  }

}
