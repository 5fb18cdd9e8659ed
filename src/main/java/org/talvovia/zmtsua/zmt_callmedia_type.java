/*
 * Three media-type constants, A, V and AV, each pairing a name with an int code, with a reverse
 * lookup from code to constant. A's code is fetched from talvoviaJNI when the class loads and the
 * other two follow it, so an A code of 0 gives V 1 and AV 2.
 */
package org.talvovia.zmtsua;

public final class zmt_callmedia_type {
  public final static zmt_callmedia_type ZMT_CALLMEDIA_A = new zmt_callmedia_type("ZMT_CALLMEDIA_A", talvoviaJNI.ZMT_CALLMEDIA_A_get());
  public final static zmt_callmedia_type ZMT_CALLMEDIA_V = new zmt_callmedia_type("ZMT_CALLMEDIA_V");
  public final static zmt_callmedia_type ZMT_CALLMEDIA_AV = new zmt_callmedia_type("ZMT_CALLMEDIA_AV");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * If A's code were 5, swigToEnum(6) falls outside the three-slot array, so the scan returns V. A
   * code matching no constant throws IllegalArgumentException.
   */
  public static zmt_callmedia_type swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + zmt_callmedia_type.class + " with value " + swigValue);
  }

  private zmt_callmedia_type(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Besides storing the given code, moves the shared counter to that code plus one, which places V
   * and AV right after A.
   */
  private zmt_callmedia_type(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private zmt_callmedia_type(String swigName, zmt_callmedia_type swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static zmt_callmedia_type[] swigValues = { ZMT_CALLMEDIA_A, ZMT_CALLMEDIA_V, ZMT_CALLMEDIA_AV };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
