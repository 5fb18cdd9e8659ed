/*
 * Enum-like mapping between call reason names and the ints that native code passes with call
 * events.
 */
package org.talvovia.zmtsua;

/**
 * Reasons passed with a call event, numbered from 0 in declaration order.
 */
public final class zmt_call_reason {
  /**
   * Numbers follow declaration order: NULL is 0, BUSY 5 and NOTFOUND 6, so inserting a constant
   * shifts every later one.
   */
  public final static zmt_call_reason ZMT_CALLREASON_NULL = new zmt_call_reason("ZMT_CALLREASON_NULL");
  public final static zmt_call_reason ZMT_CALLREASON_FAILED = new zmt_call_reason("ZMT_CALLREASON_FAILED");
  public final static zmt_call_reason ZMT_CALLREASON_UNAVAILABLE = new zmt_call_reason("ZMT_CALLREASON_UNAVAILABLE");
  public final static zmt_call_reason ZMT_CALLREASON_DECLINE = new zmt_call_reason("ZMT_CALLREASON_DECLINE");
  public final static zmt_call_reason ZMT_CALLREASON_TIMEOUT = new zmt_call_reason("ZMT_CALLREASON_TIMEOUT");
  public final static zmt_call_reason ZMT_CALLREASON_BUSY = new zmt_call_reason("ZMT_CALLREASON_BUSY");
  public final static zmt_call_reason ZMT_CALLREASON_NOTFOUND = new zmt_call_reason("ZMT_CALLREASON_NOTFOUND");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static zmt_call_reason swigToEnum(int swigValue) {
    // A value of 7 or more, or a negative one, skips the direct index; the scan then finds nothing
    // and IllegalArgumentException is thrown.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + zmt_call_reason.class + " with value " + swigValue);
  }

  /**
   * Private, so the seven constants are the only instances and callers can compare them with ==.
   */
  private zmt_call_reason(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private static zmt_call_reason[] swigValues = { ZMT_CALLREASON_NULL, ZMT_CALLREASON_FAILED, ZMT_CALLREASON_UNAVAILABLE, ZMT_CALLREASON_DECLINE, ZMT_CALLREASON_TIMEOUT, ZMT_CALLREASON_BUSY, ZMT_CALLREASON_NOTFOUND };
  /**
   * Runs after the constants, which already read its default 0 and incremented it, so this reset
   * has no effect on them.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
