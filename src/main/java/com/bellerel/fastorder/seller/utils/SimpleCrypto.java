/*
 * Encrypts strings with AES in CBC mode. encrypt draws a fresh random IV, prepends it to the
 * ciphertext and Base64-encodes the whole without line breaks. decrypt splits off the first 16
 * bytes as the IV and decrypts the rest. Both sides must use the same key string, whose UTF-8
 * bytes are the raw key.
 */
package com.bellerel.fastorder.seller.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密，key 为16个字符；密文为 Base64(随机IV + 密文)
 */
public class SimpleCrypto {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * The AES block size; the IV fills the first 16 bytes of the decoded data.
     */
    private static final int IV_LENGTH = 16;

    public static String encrypt(String key, String text) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A new IV on every call makes equal plaintexts encrypt to different outputs.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // Layout: the 16-byte IV, then the ciphertext. A 5-byte text pads to 16 bytes, so there
        // are 32 bytes before Base64.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String cipherText) throws Exception {
        byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Data shorter than 16 bytes fails here. A wrong key or altered data usually fails the
        // padding check in doFinal, which throws.
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key), new IvParameterSpec(data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec keySpec(String key) {
        // For AES the key must be 16, 24 or 32 UTF-8 bytes, or init throws InvalidKeyException; a
        // 16-character ASCII key gives AES-128.
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
