package com.bellerel.fastorder.seller.utils;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    private static AESUtil aes_ins = null;

    private AESUtil() {

    }

    public static AESUtil getInstance() {
        if (aes_ins == null) {
            aes_ins = new AESUtil();
        }
        return aes_ins;
    }

    /**
     * 加密
     * @param content 需要加密的内容
     * @param password  加密密码
     */
    public byte[] aesEncryptToBytes(String content, String password) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(128, new SecureRandom(password.getBytes()));
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(kgen.generateKey().getEncoded(), "AES"));
        return cipher.doFinal(content.getBytes("utf-8"));
    }

    public String aesEncrypt(String content, String password) throws Exception {
        return base64Encode(aesEncryptToBytes(content, password));
    }


    /**
     * 解密
     * @param content 待解密内容
     * @param password 解密密钥
     */
    public String aesDecryptByBytes(byte[] content, String password) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(128, new SecureRandom(password.getBytes()));
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(kgen.generateKey().getEncoded(), "AES"));
        byte[] result = cipher.doFinal(content);
        return new String(result);
    }

    public String aesDecrypt(String content, String password) throws Exception {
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
