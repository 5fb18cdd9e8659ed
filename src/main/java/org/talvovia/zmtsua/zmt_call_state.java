/*
 * Fixed set of call-state constants, each pairing a name with an int code, with a lookup from code
 * back to constant. INIT's code is read from talvoviaJNI when the class loads, and each later
 * constant takes the next int, so an INIT code of 0 numbers the five states 0 to 4.
 */
package org.talvovia.zmtsua;

public final class zmt_call_state {
  public final static zmt_call_state ZMT_CALLSTATE_INIT = new zmt_call_state("ZMT_CALLSTATE_INIT", talvoviaJNI.ZMT_CALLSTATE_INIT_get());
  public final static zmt_call_state ZMT_CALLSTATE_CALLING = new zmt_call_state("ZMT_CALLSTATE_CALLING");
  public final static zmt_call_state ZMT_CALLSTATE_INCOMING = new zmt_call_state("ZMT_CALLSTATE_INCOMING");
  public final static zmt_call_state ZMT_CALLSTATE_CONNECTED = new zmt_call_state("ZMT_CALLSTATE_CONNECTED");
  public final static zmt_call_state ZMT_CALLSTATE_DISCONNECTED = new zmt_call_state("ZMT_CALLSTATE_DISCONNECTED");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the code as an array index first and accepts that slot only if its stored code matches.
   * Otherwise it scans the array, and throws IllegalArgumentException if nothing matches. If INIT
   * were 10, swigToEnum(12) fails the index check (12 is at least 5) and the scan returns
   * INCOMING.
   */
  public static zmt_call_state swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + zmt_call_state.class + " with value " + swigValue);
  }

  private zmt_call_state(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private zmt_call_state(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private zmt_call_state(String swigName, zmt_call_state swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static zmt_call_state[] swigValues = { ZMT_CALLSTATE_INIT, ZMT_CALLSTATE_CALLING, ZMT_CALLSTATE_INCOMING, ZMT_CALLSTATE_CONNECTED, ZMT_CALLSTATE_DISCONNECTED };
  /**
   * This zero is assigned only after all constants are built, because static initializers run in
   * textual order, so it leaves their codes unchanged.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
