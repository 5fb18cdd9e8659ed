/*
 * Two call-type constants, each with a name and an int code, plus swigToEnum to map a code back.
 * Neither code comes from talvoviaJNI, so the counter gives SINGLE 0 and CONF 1.
 */
package org.talvovia.zmtsua;

public final class zmt_call_type {
  public final static zmt_call_type ZMT_CALLTYPE_SINGLE = new zmt_call_type("ZMT_CALLTYPE_SINGLE");
  public final static zmt_call_type ZMT_CALLTYPE_CONF = new zmt_call_type("ZMT_CALLTYPE_CONF");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Both codes equal their array indexes, so a valid code always takes the direct lookup. Any code
   * other than 0 or 1 fails both the index check and the scan, and throws
   * IllegalArgumentException.
   */
  public static zmt_call_type swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + zmt_call_type.class + " with value " + swigValue);
  }

  private zmt_call_type(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private zmt_call_type(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private zmt_call_type(String swigName, zmt_call_type swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static zmt_call_type[] swigValues = { ZMT_CALLTYPE_SINGLE, ZMT_CALLTYPE_CONF };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
