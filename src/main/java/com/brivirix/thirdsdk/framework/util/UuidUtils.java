/*
 * Builds a 16-byte identifier from four 32-bit parts: current epoch seconds, the low 32 bits of
 * System.nanoTime, and two random ints. Each part is laid out big-endian, and the bytes are passed
 * to HexUtils.toHexString for the string form.
 */
package com.brivirix.thirdsdk.framework.util;

import java.util.Random;

public class UuidUtils {

    public static String generateUuid() {
        int seconds = (int) (System.currentTimeMillis() / 1000);
        int nano = (int) System.nanoTime();
        int firstRandom = new Random().nextInt();
        int secondRandom = new Random().nextInt();

        byte[] secondsBytes = intToBytes(seconds);
        byte[] nanoBytes = intToBytes(nano);
        byte[] firstRandomBytes = intToBytes(firstRandom);
        byte[] secondRandomBytes = intToBytes(secondRandom);

        byte[] uuid = new byte[16];
        System.arraycopy(secondsBytes, 0, uuid, 0, 4);
        System.arraycopy(nanoBytes, 0, uuid, 4, 4);
        System.arraycopy(firstRandomBytes, 0, uuid, 8, 4);
        System.arraycopy(secondRandomBytes, 0, uuid, 12, 4);

        return HexUtils.toHexString(uuid);
    }

    private static byte[] intToBytes(int arg) {
        byte[] result = new byte[4];
        // Writes the most significant byte first: 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
        // Negative values still get the right bytes because arg % 256 and arg agree modulo 256 and
        // the shift keeps the sign; for example, -1 yields four 0xFF bytes.
        result[3] = (byte) (arg % 256);
        arg = arg >> 8;
        result[2] = (byte) (arg % 256);
        arg = arg >> 8;
        result[1] = (byte) (arg % 256);
        arg = arg >> 8;
        result[0] = (byte) (arg % 256);
        return result;
    }

    private static byte[] writeIntInto(byte[] byteArray, int arg) {
        // Uses the same layout as intToBytes but writes into the caller's array. Any length other
        // than 4 returns null and leaves the array unchanged.
        if (byteArray.length == 4) {
            byteArray[3] = (byte) (arg % 256);
            arg = arg >> 8;
            byteArray[2] = (byte) (arg % 256);
            arg = arg >> 8;
            byteArray[1] = (byte) (arg % 256);
            arg = arg >> 8;
            byteArray[0] = (byte) (arg % 256);
            return byteArray;
        } else
            return null;
    }
}
