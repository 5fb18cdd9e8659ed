package com.lz.sdk.voip.codec;

import java.io.IOException;

/** 
 * Thrown by BlockDecoder when there is no more data to decode;
 * it ends the decoding loop.
 * 
 */
public class EndOfDataException extends IOException  {

}
