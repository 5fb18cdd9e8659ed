/*
 * Enum-like mapping between call event names and the ints exchanged with native code, through
 * swigValue and swigToEnum.
 */
package org.talvovia.zmtsua;

/**
 * Call events passed to CallBack.on_call_state, numbered from 0 in declaration order.
 */
public final class zmt_call_event_e {
  /**
   * Each constructor call takes the next number from swigNext, so these get 0 to 4 in this order,
   * with DISCONNECTED at 4.
   */
  public final static zmt_call_event_e ZMT_CALLEVENT_NULL = new zmt_call_event_e("ZMT_CALLEVENT_NULL");
  public final static zmt_call_event_e ZMT_CALLEVENT_CALLING = new zmt_call_event_e("ZMT_CALLEVENT_CALLING");
  public final static zmt_call_event_e ZMT_CALLEVENT_INCOMING = new zmt_call_event_e("ZMT_CALLEVENT_INCOMING");
  public final static zmt_call_event_e ZMT_CALLEVENT_CONNECTED = new zmt_call_event_e("ZMT_CALLEVENT_CONNECTED");
  public final static zmt_call_event_e ZMT_CALLEVENT_DISCONNECTED = new zmt_call_event_e("ZMT_CALLEVENT_DISCONNECTED");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static zmt_call_event_e swigToEnum(int swigValue) {
    // Each value equals its index, so lookup is direct: 3 gives ZMT_CALLEVENT_CONNECTED; 5 or -1
    // fails this check, misses the scan and throws.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + zmt_call_event_e.class + " with value " + swigValue);
  }

  private zmt_call_event_e(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Must stay below the constants, or it would capture nulls before they are created.
   */
  private static zmt_call_event_e[] swigValues = { ZMT_CALLEVENT_NULL, ZMT_CALLEVENT_CALLING, ZMT_CALLEVENT_INCOMING, ZMT_CALLEVENT_CONNECTED, ZMT_CALLEVENT_DISCONNECTED };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
