package com.lormerio.sateliteone4sf.bluetooth.util;

/**
 * Conversions between bytes, hex text, binary text and numbers for the finder protocol.
 */
public class DataSwitchUtils {

    /**
     * Upper-case hex text of the bytes, e.g. {0xA5, 0xF0} gives "A5F0"; null for null or empty.
     */
    public static String bytesToHexString(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Bytes of hex text, two digits a byte: "A5F0" gives {0xA5, 0xF0}; null for null or empty.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.isEmpty()) {
            return null;
        }
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    /**
     * The characters whose codes the hex text holds: "4142" gives "AB"; null for null.
     */
    public static String hexStr2Str(String hex) {
        byte[] data = hexStringToBytes(hex);
        return data == null ? null : new String(data);
    }

    /**
     * The first two bytes as an unsigned big-endian number; 0 when there are fewer.
     */
    public static int bytesTwo2Int(byte[] data) {
        if (data == null || data.length < 2) {
            return 0;
        }
        return ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
    }

    /**
     * Hex text to a number: "1B58" gives 7000.
     */
    public static int sixteenToTen(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * A number as upper-case hex text without padding: 7000 gives "1B58".
     */
    public static String ten2sixteen(int value) {
        return Integer.toHexString(value).toUpperCase();
    }

    /**
     * Pads with leading zeros to the length: ("B8", 4) gives "00B8"; longer text stays as it is.
     */
    public static String appendStrLen(String str, int length) {
        StringBuilder sb = new StringBuilder(str);
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * Binary digits to upper-case hex text: "1011" gives "B".
     */
    public static String BToH(String binary) {
        return Integer.toHexString(Integer.parseInt(binary, 2)).toUpperCase();
    }
}
