package com.lz.sdk.voip.codec;

import java.io.IOException;

/** 
 * An IOException carrying a detail message.
 * 
 */
public class EncodingException extends IOException {

    /**
     * Only hands the message to IOException. No fields are added.
     */
    public EncodingException(String message)
    {
        super(message);
     }


}
