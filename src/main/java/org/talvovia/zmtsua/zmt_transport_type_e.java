/*
 * Fixed set of SIP transport constants, each pairing a name with an int. All eight use the counter
 * constructor, so they take 0 to 7 in declaration order, with NONE at 0 and TLS_IPV6 at 7.
 * swigToEnum maps an int back to its constant.
 */
package org.talvovia.zmtsua;

/**
 *  SIP transport.
 */
public final class zmt_transport_type_e {
  public final static zmt_transport_type_e NONE = new zmt_transport_type_e("NONE");//无
  public final static zmt_transport_type_e TCP = new zmt_transport_type_e("TCP");//TCP
  public final static zmt_transport_type_e UDP = new zmt_transport_type_e("UDP");//UDP
  public final static zmt_transport_type_e TLS = new zmt_transport_type_e("TLS");//TLS
  public final static zmt_transport_type_e SCTP = new zmt_transport_type_e("SCTP");//SCTP
  public final static zmt_transport_type_e UDP_IPV6 = new zmt_transport_type_e("UDP_IPV6");//UDP_IPV6
  public final static zmt_transport_type_e TCP_IPV6 = new zmt_transport_type_e("TCP_IPV6");//TCP_IPV6
  public final static zmt_transport_type_e TLS_IPV6 = new zmt_transport_type_e("TLS_IPV6");//TLS_IPV6
  
  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Each value equals its position in swigValues, so the index shortcut answers directly: 3
   * returns swigValues[3], TLS. Anything outside 0 to 7 falls through the scan and throws
   * IllegalArgumentException.
   */
  public static zmt_transport_type_e swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + zmt_transport_type_e.class + " with value " + swigValue);
  }

  private zmt_transport_type_e(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Pins a given value and sets the counter so that the next counter-built constant follows it.
   */
  private zmt_transport_type_e(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private zmt_transport_type_e(String swigName, zmt_transport_type_e swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static zmt_transport_type_e[] swigValues = { NONE, TCP, UDP, TLS, SCTP, UDP_IPV6, TCP_IPV6, TLS_IPV6 };
  /**
   * This initializer runs after the constants are built. They counted up from the field's default
   * 0, and this line resets the counter once they are done.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
