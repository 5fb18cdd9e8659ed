/*
 * Enum-like class mapping answer flags to ints; ZMT_ANSWERFLAG_ACCEPT is its only value, numbered
 * 0.
 */
package org.talvovia.zmtsua;

/**
 * How zmt_call_answer answers an incoming call.
 */
public final class zmt_answer_flag {
  public final static zmt_answer_flag ZMT_ANSWERFLAG_ACCEPT = new zmt_answer_flag("ZMT_ANSWERFLAG_ACCEPT");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static zmt_answer_flag swigToEnum(int swigValue) {
    // The fast path uses the value as an array index; otherwise a linear scan runs, and an unknown
    // value throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + zmt_answer_flag.class + " with value " + swigValue);
  }

  private zmt_answer_flag(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private static zmt_answer_flag[] swigValues = { ZMT_ANSWERFLAG_ACCEPT };
  /**
   * The constant above was built while swigNext still held its default 0, so this later assignment
   * does not change its value.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
