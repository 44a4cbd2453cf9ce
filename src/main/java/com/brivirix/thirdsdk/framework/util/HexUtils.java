/*
 * Turns a byte array into lowercase hexadecimal text, using two characters for each byte.
 */
package com.brivirix.thirdsdk.framework.util;

/**
 * 字节与十六进制文本
 */
public class HexUtils {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 每个字节两位小写十六进制
     */
    public static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The & 0x0f drops the sign bits that >> copies in from a negative byte, e.g. byte -1
            // gives index 15 twice and so "ff".
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
