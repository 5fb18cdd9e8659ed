/*
 * Checks both directions of door messaging. serverCommand encrypts a hex frame with DES/CBC/PKCS5
 * under DesCipher's default key and IV, then Base64-encodes it. decrypt trims, normalizes and
 * decrypts that text back, and BtCmdUtil then validates the frame's checksum. The second test
 * feeds raw reply frames to BtBaseCmdImpl.parseFrame and reads the open result from what it
 * builds.
 */
package com.lz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lz.bluetooth.cmd.BtBaseCmd;
import com.lz.bluetooth.cmd.BtBaseCmdImpl;
import com.lz.bluetooth.cmd.BtCmdUtil;
import com.lz.bluetooth.cmd.BtOpenDoorRst;
import com.lz.sdk.voip.core.CodecUtil;
import com.lz.sdk.voip.core.DesCipher;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The server's encrypted open-door command and the door's reply, as BleController handles them. */
public class BluetoothCommandTest {

    /**
     * The asserts below show this frame passes BtCmdUtil's checksum, while its altered copies do
     * not.
     */
    private static final String OPEN_CMD = "bd0b410102030405060725";

    /** What the door cloud sends as bluetooth_cmd. */
    private static String serverCommand(String hex) throws Exception {
        // The JDK cipher encrypts here on its own, so DesCipher's decryption is checked against an
        // independent encryption that uses the same key and IV strings as UTF-8 bytes.
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(DesCipher.DEFAULT_KEY.getBytes(StandardCharsets.UTF_8), "DES"),
                new IvParameterSpec(DesCipher.DEFAULT_IV.getBytes(StandardCharsets.UTF_8)));
        // The appended newline means decrypt has to trim before normalizing, so the round trip
        // also covers surrounding whitespace.
        return Base64.getEncoder().encodeToString(cipher.doFinal(hex.getBytes(StandardCharsets.UTF_8))) + "\n";
    }

    private static String decrypt(String data) {
        // The null results asserted below show decryptString returns null, rather than throwing,
        // for text that is not Base64 or does not decrypt.
        return new DesCipher(DesCipher.DEFAULT_KEY, DesCipher.DEFAULT_IV).decryptString(CodecUtil.normalize(data.trim()));
    }

    @Test
    public void serverCommandDecryptsToAValidFrame() throws Exception {
        String command = decrypt(serverCommand(OPEN_CMD));
        assertEquals(OPEN_CMD, command);
        assertTrue(BtCmdUtil.isChecksumValid(BtCmdUtil.hexStringToBytes(command)));

        // A copy with only the last byte changed, and one with the second and last bytes changed,
        // both still decrypt, but the checksum rejects them.
        assertFalse(BtCmdUtil.isChecksumValid(BtCmdUtil.hexStringToBytes(decrypt(serverCommand("bd0b410102030405060726")))));
        assertFalse(BtCmdUtil.isChecksumValid(BtCmdUtil.hexStringToBytes(decrypt(serverCommand("bd0c410102030405060726")))));
        assertNull(decrypt("not base64 at all!"));
        // Well-formed Base64 that fails decryption under the default key also gives null.
        assertNull(decrypt("QUJDREVGR0g="));
    }

    @Test
    public void doorReplyParsesToOpenResult() {
        // The cast assumes parseFrame built a BtOpenDoorRst for this frame; hex digits parse in
        // either case, as the upper-case frame below shows.
        BtBaseCmd opened = BtBaseCmdImpl.parseFrame(BtCmdUtil.hexStringToBytes("bd05c10184"));
        assertEquals(1, ((BtOpenDoorRst) opened).getOpenRst());
        BtBaseCmd wrongKey = BtBaseCmdImpl.parseFrame(BtCmdUtil.hexStringToBytes("BD05C10386"));
        assertEquals(3, ((BtOpenDoorRst) wrongKey).getOpenRst());

        // parseFrame returns null, and does not throw, for three inputs: a frame differing in its
        // third byte, one differing only in its last byte, and a null array. Callers must
        // null-check before casting.
        assertNull(BtBaseCmdImpl.parseFrame(BtCmdUtil.hexStringToBytes("bd05420105")));
        assertNull(BtBaseCmdImpl.parseFrame(BtCmdUtil.hexStringToBytes("bd05c10185")));
        assertNull(BtBaseCmdImpl.parseFrame(null));
    }
}
