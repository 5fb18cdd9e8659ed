/*
 * Wraps a configuration record of logging, call, media, network and callback settings behind a
 * long handle, with every accessor forwarding that handle to talvoviaJNI. The public constructor
 * obtains a fresh record and owns it, and delete or finalize releases it once. Enum settings are
 * converted through their int codes, and pointer-valued settings come back as non-owning wrappers.
 */
package org.talvovia.zmtsua;

public class zmt_config {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected zmt_config(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(zmt_config obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The flag is cleared before release and the handle zeroed after, so only the first call
   * releases the record and later accessors pass handle 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        talvoviaJNI.delete_zmt_config(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setLog_name(String value) {
    talvoviaJNI.zmt_config_log_name_set(swigCPtr, this, value);
  }

  public String getLog_name() {
    return talvoviaJNI.zmt_config_log_name_get(swigCPtr, this);
  }

  public void setRing_file_name(String value) {
    talvoviaJNI.zmt_config_ring_file_name_set(swigCPtr, this, value);
  }

  public String getRing_file_name() {
    return talvoviaJNI.zmt_config_ring_file_name_get(swigCPtr, this);
  }

  public void setLog_level(int value) {
    talvoviaJNI.zmt_config_log_level_set(swigCPtr, this, value);
  }

  public int getLog_level() {
    return talvoviaJNI.zmt_config_log_level_get(swigCPtr, this);
  }

  public void setMax_calls(long value) {
    talvoviaJNI.zmt_config_max_calls_set(swigCPtr, this, value);
  }

  public long getMax_calls() {
    return talvoviaJNI.zmt_config_max_calls_get(swigCPtr, this);
  }

  /**
   * The constant is sent as its int code from swigValue, so a null argument throws
   * NullPointerException before talvoviaJNI is reached.
   */
  public void setTransport_type(zmt_transport_type_e value) {
    talvoviaJNI.zmt_config_transport_type_set(swigCPtr, this, value.swigValue());
  }

  /**
   * The stored int is turned back into a constant by zmt_transport_type_e.swigToEnum.
   */
  public zmt_transport_type_e getTransport_type() {
    return zmt_transport_type_e.swigToEnum(talvoviaJNI.zmt_config_transport_type_get(swigCPtr, this));
  }

  public void setStream_resolution(float value) {
    talvoviaJNI.zmt_config_stream_resolution_set(swigCPtr, this, value);
  }

  public float getStream_resolution() {
    return talvoviaJNI.zmt_config_stream_resolution_get(swigCPtr, this);
  }

  /**
   * Sends both the holder's handle and the holder object itself. A null holder sends handle 0.
   */
  public void setCb(zmt_callback value) {
    talvoviaJNI.zmt_config_cb_set(swigCPtr, this, zmt_callback.getCPtr(value), value);
  }

  /**
   * Returns a new non-owning zmt_callback over the stored handle, not the object given to setCb.
   * Deleting it leaves the record alone, and an identity check against the original object fails.
   */
  public zmt_callback getCb() {
    long cPtr = talvoviaJNI.zmt_config_cb_get(swigCPtr, this);
    return (cPtr == 0) ? null : new zmt_callback(cPtr, false);
  }

  /**
   * Stored by its own talvoviaJNI call, separately from setStun_server.
   */
  public void setStun_server_count(int value) {
    talvoviaJNI.zmt_config_stun_server_count_set(swigCPtr, this, value);
  }

  public int getStun_server_count() {
    return talvoviaJNI.zmt_config_stun_server_count_get(swigCPtr, this);
  }

  public void setStun_server(SWIGTYPE_p_a_100__char value) {
    talvoviaJNI.zmt_config_stun_server_set(swigCPtr, this, SWIGTYPE_p_a_100__char.getCPtr(value));
  }

  /**
   * Gives a non-owning wrapper over the stored server list, or null when the stored handle is 0.
   */
  public SWIGTYPE_p_a_100__char getStun_server() {
    long cPtr = talvoviaJNI.zmt_config_stun_server_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_a_100__char(cPtr, false);
  }

  /**
   * Stored by its own talvoviaJNI call, separately from setNameserver.
   */
  public void setNameserver_count(int value) {
    talvoviaJNI.zmt_config_nameserver_count_set(swigCPtr, this, value);
  }

  public int getNameserver_count() {
    return talvoviaJNI.zmt_config_nameserver_count_get(swigCPtr, this);
  }

  public void setNameserver(SWIGTYPE_p_a_100__char value) {
    talvoviaJNI.zmt_config_nameserver_set(swigCPtr, this, SWIGTYPE_p_a_100__char.getCPtr(value));
  }

  public SWIGTYPE_p_a_100__char getNameserver() {
    long cPtr = talvoviaJNI.zmt_config_nameserver_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_a_100__char(cPtr, false);
  }

  /**
   * Owns the record it obtains, so deleting or finalizing this wrapper releases that record.
   */
  public zmt_config() {
    this(talvoviaJNI.new_zmt_config(), true);
  }

}
