/*
 * Fixed set of media-direction constants, each pairing a name with an int. ReceiveOnly takes its
 * int from the native side. Its constructor then moves the counter on, so the other three follow
 * it in consecutive order. swigToEnum maps an int back to the constant holding it.
 */
package org.talvovia.zmtsua;

/**
 *  Enumeration of media direction.
 */
public final class zmt_media_direction_e {
  public final static zmt_media_direction_e ReceiveOnly = new zmt_media_direction_e("ReceiveOnly", talvoviaJNI.ReceiveOnly_get());//媒体为只收模式
  public final static zmt_media_direction_e SendOnly = new zmt_media_direction_e("SendOnly");//媒体为只发模式
  public final static zmt_media_direction_e SendReceive = new zmt_media_direction_e("SendReceive");//媒体为收发模式
  public final static zmt_media_direction_e UnActive = new zmt_media_direction_e("UnActive");//媒体不可用
  
  
  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Example: if ReceiveOnly_get returned 3, the four values would be 3 to 6. swigToEnum(5) would
   * skip the index shortcut because 5 is not below the array length of 4, and the scan would
   * return SendReceive.
   */
  public static zmt_media_direction_e swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + zmt_media_direction_e.class + " with value " + swigValue);
  }

  private zmt_media_direction_e(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private zmt_media_direction_e(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private zmt_media_direction_e(String swigName, zmt_media_direction_e swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static zmt_media_direction_e[] swigValues = { ReceiveOnly, SendOnly, SendReceive, UnActive };
  /**
   * This initializer runs after the constants are built, so it resets the counter only once they
   * already hold their values.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
