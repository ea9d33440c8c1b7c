/*
 * Encrypts strings with a password. Each encryption draws a fresh 16-byte salt and IV, derives a
 * 128-bit key with PBKDF2-HMAC-SHA1, encrypts with AES/CBC/PKCS5Padding and returns salt, IV and
 * ciphertext as one blob, optionally Base64-encoded. Decryption reads the salt and IV back from
 * that blob, so both directions depend on this layout and on the shared iteration count.
 */
package com.bellerel.fastorder.seller.utils;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    private static AESUtil aes_ins = null;
    //密码派生密钥的迭代次数
    private static final int ITERATIONS = 10000;

    private AESUtil() {

    }

    /**
     * Lazily created shared instance. It holds no state, since each call builds its own key and
     * cipher.
     */
    public static AESUtil getInstance() {
        if (aes_ins == null) {
            aes_ins = new AESUtil();
        }
        return aes_ins;
    }

    /**
     * 加密：密钥由密码和随机盐经PBKDF2派生，AES/CBC加随机IV；返回 盐(16字节)+IV(16字节)+密文
     * @param content 需要加密的内容
     * @param password  加密密码
     */
    public byte[] aesEncryptToBytes(String content, String password) throws Exception {
        byte[] salt = new byte[16];
        byte[] iv = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(salt);
        random.nextBytes(iv);
        // The salt and ITERATIONS here must match decryption, which is why the salt is stored in
        // the output.
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 128)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
        // Layout: bytes 0–15 are the salt, 16–31 the IV, then the ciphertext. For example, "hello"
        // (5 UTF-8 bytes) pads to 16 cipher bytes, giving a 48-byte blob and 64 Base64 characters.
        return ByteBuffer.allocate(32 + encrypted.length).put(salt).put(iv).put(encrypted).array();
    }

    public String aesEncrypt(String content, String password) throws Exception {
        return base64Encode(aesEncryptToBytes(content, password));
    }


    /**
     * 解密：从前32字节读回盐和IV
     * @param content 待解密内容
     * @param password 解密密钥
     */
    public String aesDecryptByBytes(byte[] content, String password) throws Exception {
        byte[] salt = Arrays.copyOfRange(content, 0, 16);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 128)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Input shorter than 32 bytes fails here, because IvParameterSpec throws
        // IllegalArgumentException when too few bytes follow offset 16.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(content, 16, 16));
        // A wrong password or altered data usually surfaces here as BadPaddingException, though
        // padding can occasionally pass and yield garbled text.
        byte[] result = cipher.doFinal(content, 32, content.length - 32);
        return new String(result, "utf-8");
    }

    public String aesDecrypt(String content, String password) throws Exception {
        // When StringUtils.isEmpty reports the content empty, this returns null without decoding.
        return StringUtils.isEmpty(content) ? null : aesDecryptByBytes(base64Decode(content), password);
    }


    private String base64Encode(byte[] bytes){
        BASE64Encoder encoder = new BASE64Encoder();
        return encoder.encode(bytes);
    }

    private byte[] base64Decode(String base64Code) throws Exception{
        return StringUtils.isEmpty(base64Code) ? null : new BASE64Decoder().decodeBuffer(base64Code);
    }
}
