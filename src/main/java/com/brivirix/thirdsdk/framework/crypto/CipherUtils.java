/*
 * encrypt and decrypt are the real operations. encryptParams and decryptParams call them
 * unchanged, so stored records and request data share one format. Any exception on either side
 * becomes "", which AccountStorage treats as no data.
 */
package com.brivirix.thirdsdk.framework.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密：密钥为密钥串的 MD5（128 位），CBC 模式，每次随机 IV；
 * 密文为 Base64(IV + 密文)。只用 JDK 的类，SDK 与模拟服务端共用。
 */
public class CipherUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * 加密本地保存的数据，失败返回 ""
     */
    public static String encrypt(String data, String key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh IV on each call means the same text encrypts to different output every time.
            // decrypt reads the IV back from the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
            // A null data or key throws inside the try, so the result is "" in that case as well.
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // Example: 5 bytes of text pad to one 16-byte block, so out is 32 bytes and the Base64
            // string is 44 characters.
            byte[] out = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 解密 encrypt 的结果；数据不是用此密钥加密的（或为空）时返回 ""
     */
    public static String decrypt(String data, String key) {
        try {
            byte[] in = Base64.getDecoder().decode(data);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Input shorter than 16 bytes, including an empty string, throws here and returns "".
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(in, 0, IV_LENGTH));
            // The ciphertext starts right after the IV, so its length is the total length minus
            // 16.
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 加密请求参数（u_info 等），密钥为游戏密钥
     */
    public static String encryptParams(String data, String key) {
        return encrypt(data, key);
    }

    /**
     * 解密返回数据中的 u_info，密钥为游戏密钥
     */
    public static String decryptParams(String data, String key) {
        return decrypt(data, key);
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // An MD5 digest is always 16 bytes, which gives a 128-bit AES key for a key string of any
        // length.
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }
}
