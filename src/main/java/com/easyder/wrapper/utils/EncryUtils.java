/*
 * Encrypts UTF-8 text to Base64 and decrypts Base64 back to text with a block cipher chosen by the
 * two enums. Both public methods go through crypt, which builds the cipher and turns every failure
 * into null.
 */
package com.easyder.wrapper.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对称加解密：密文为 Base64(NO_WRAP) 文本；key、iv 按给定字符串的 UTF-8 字节使用。
 * 失败(密钥不符、密文不是 Base64 等)时：加密返回 null，解密返回空串。
 */
public class EncryUtils {

    public enum Encryption {
        DES3("DESede");

        final String algorithm;

        Encryption(String algorithm) {
            this.algorithm = algorithm;
        }
    }

    public enum EncryptMode {
        CBC
    }

    public static String AesDesEncrypt(String text, String key, String iv, Encryption encryption, EncryptMode mode) {
        byte[] out = crypt(Cipher.ENCRYPT_MODE, text, key, iv, encryption, mode);
        // NO_WRAP keeps the output on a single line.
        return out == null ? null : Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String AesDesDecrypt(String text, String key, String iv, Encryption encryption, EncryptMode mode) {
        byte[] out = crypt(Cipher.DECRYPT_MODE, text, key, iv, encryption, mode);
        return out == null ? "" : new String(out, StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int opMode, String text, String key, String iv, Encryption encryption, EncryptMode mode) {
        try {
            // Decrypt input is read with DEFAULT, which also accepts line-wrapped Base64. A null
            // text throws here and is caught below.
            byte[] input = opMode == Cipher.ENCRYPT_MODE ? text.getBytes(StandardCharsets.UTF_8) : Base64.decode(text, Base64.DEFAULT);
            // DES3 with CBC, for example, gives DESede/CBC/PKCS5Padding.
            Cipher cipher = Cipher.getInstance(encryption.algorithm + "/" + mode.name() + "/PKCS5Padding");
            // For DESede the iv must be one 8-byte block. A wrong iv, or a key length the provider
            // rejects, makes init throw, and crypt returns null.
            cipher.init(opMode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), encryption.algorithm),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(input);
        } catch (Exception e) {
            LogUtils.error(e);
            return null;
        }
    }
}
