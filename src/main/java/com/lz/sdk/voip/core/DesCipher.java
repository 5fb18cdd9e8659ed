/*
 * Decrypts the server's Bluetooth open commands. The key and IV are fixed as byte arrays at
 * construction, and decryptString decodes the Base64 text, runs DES in CBC mode and strips the
 * PKCS5 padding. Every failure comes back as null instead of an exception.
 */
package com.lz.sdk.voip.core;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 类描述：DES/CBC/PKCS5Padding 解密，用于服务器下发的蓝牙开门指令。The key and IV are 8 ASCII
 * characters each, used as their UTF-8 bytes.
 */
public class DesCipher {

    public static final String DEFAULT_KEY = "LzD00r#8";
    public static final String DEFAULT_IV = "20180816";

    private final byte[] key;
    private final byte[] iv;

    public DesCipher(String key, String iv) {
        this.key = key.getBytes(StandardCharsets.UTF_8);
        this.iv = iv.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Base64 text in, the plain UTF-8 text out; null when the text is not Base64 or does not
     * decrypt with this key.
     */
    public String decryptString(String text) {
        try {
            // A new Cipher is made on each call, so calls on one DesCipher share no cipher state.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(iv));
            // The basic Base64 decoder rejects '-', '_' and line breaks. Such text ends as null
            // unless CodecUtil.normalize ran on it first.
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
