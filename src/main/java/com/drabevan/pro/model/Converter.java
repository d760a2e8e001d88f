package com.drabevan.pro.model;

import com.drabevan.pro.common.Logger;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Class Byte Processing.
 */
public class Converter {
    /**
     * Get high-byte.
     *
     * @param n
     * @return byte
     */
    public static byte highByte(Integer n) {
        // The shift keeps the sign, and the cast keeps bits 8..15 only; e.g. 1298 (0x0512) gives
        // 0x05. A null n throws on unboxing.
        return (byte) (n >> 8);
    }

    /**
     * Get low-byte.
     *
     * @param n
     * @return byte
     */
    public static byte lowByte(Integer n) {
        // E.g. 1298 (0x0512) gives 0x12.
        return (byte) (n & 0xff);
    }

    /**
     * Parse 2 byte (low, high) -> 1 int.
     *
     * @param low
     * @param high
     * @return int
     */
    public static int parse2BytetoInt(byte low, byte high) {
        // Masking with 0xff stops sign extension, so the result is 0..65535; e.g. (0x12, 0x05)
        // gives 1298.
        return ((high & 0xff) << 8) | (low & 0xff);
    }

    /**
     * Parse 4 byte (lowest first) -> 1 int -> signed value.
     *
     * @param b0
     * @param b1
     * @param b2
     * @param b3
     * @return int
     */
    public static int parse4BytetoInt(byte b0, byte b1, byte b2, byte b3) {
        // Bit 31 comes from b3, so (0x01, 0x00, 0x00, 0x80) gives a negative int.
        return ((b3 & 0xff) << 24) | ((b2 & 0xff) << 16) | ((b1 & 0xff) << 8)
                | (b0 & 0xff);
    }

    /**
     * Get high byte and low byte from int -> 2 byte.
     *
     * @param n
     * @return byte[]
     */
    public static byte[] parseIntto2Byte(Integer n) {
        // ByteBuffer writes big-endian, high byte first, the reverse of the lowByte/highByte order
        // used for messages; e.g. 1298 gives {0x05, 0x12}.
        return ByteBuffer.allocate(2).putShort((short) n.intValue()).array();
    }

    /**
     * Get high byte and low byte from int -> 2 byte.
     *
     * @param n
     * @return byte[]
     */
    public static byte[] parseIntto2Byte2(Integer n) {
        byte[] result = new byte[2];
        // Same high-first order as parseIntto2Byte.
        result[0] = (byte) (n >> 8);
        result[1] = (byte) (n & 0xff);
        return result;
    }
    /**
     * Decode UTF-8 data.
     *
     * @param bytes
     * @return string
     */
    public static String decodeUTF8(byte[] bytes) {
        String result = new String(bytes, Charset.forName("UTF-8"));
        // trim also strips NUL padding, because it removes every leading or trailing char up to
        // U+0020.
        return result.trim();
    }

    /**
     * Encode UTF-8 data.
     *
     * @param input
     * @return byte[]
     */
    public static byte[] encodeUTF8(String input) {
        return input.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * Encode UTF-8 data into at most max bytes, cut before a character that does not fit whole.
     *
     * @param input
     * @param max
     * @return byte[]
     */
    public static byte[] encodeUTF8(String input, int max) {
        byte[] bytes = encodeUTF8(input);
        int length = Math.min(max, bytes.length);
        while (length < bytes.length && (bytes[length] & 0xC0) == 0x80) {
            length--; // a continuation byte: the character would be split
        }
        return Arrays.copyOf(bytes, length);
    }

    /**
     * Convert RGB -> Integer.
     *
     * @param r
     * @param g
     * @param b
     * @return int
     */
    public static int rgbtoInt(int r, int g, int b) {
        // No masking: a component outside 0..255 spills into its neighbour; e.g. (255, 0, 0) gives
        // 0xFF0000.
        return (r << 16) + (g << 8) + b;
    }

    /**
     * Convert Integer -> RGB.
     *
     * @param d
     * @return int[]
     */
    public static int[] inttoRGB(int d) {
        int r;
        int g;
        int b;
        r = (d >> 16) & 0xff;
        g = (d >> 8) & 0xff;
        b = d & 0xff;
        return new int[] { r, g, b };
    }

    /**
     * Convert array into integer.
     *
     * @param c1
     * @param c2
     * @param c3
     * @param c4
     * @return int
     */
    public static int desctoInt(int c1, int c2, int c3, int c4) {
        // Like rgbtoInt, each input must be 0..255; a negative c4 corrupts the upper bytes.
        return (c1 << 24) + (c2 << 16) + (c3 << 8) + c4;
    }

    /**
     * Convert integer into array.
     *
     * @param x
     * @return int[]
     */
    public static int[] inttoDesc(int x) {
        int b1, b2, b3, b4;
        b1 = (x >> 24) & 0xff;
        b2 = (x >> 16) & 0xff;
        b3 = (x >> 8) & 0xff;
        b4 = x & 0xff;
        return new int[] { b1, b2, b3, b4 };
    }

    /**
     * intToByteArray.
     *
     * @param value
     * @return byte[]
     */
    public static final byte[] intToByteArray(int value) {
        // Unsigned shifts give big-endian bytes; e.g. 1298 gives {0, 0, 0x05, 0x12}.
        return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value
        };
    }

    /**
     * getBitsFrom4Byte.
     *
     * @param n
     *            value
     * @param offset
     * @param length
     *            number of bits
     *
     * @return int
     */
    int getBitsFrom4Byte(int n, int offset, int length) {
        // The mask holds the low `length` bits; e.g. length 3 gives 0b111. Java takes shift counts
        // modulo 32, so length 32 gives mask 0.
        int mask = ~(((-1) << (length)));
        return ((n >> (31 - offset - length)) & mask);
    }
    /**
     * get bits from 2 byte.
     *
     * @param n
     * @param offset
     * @param length
     * @return (n >> (15 - offset - length)) & mask;
     */
    public static int getBitsFrom2Byte(int n, int offset, int length) {
        // n : 16 bit
        // length : number of bits
        Logger.d("getBitsFrom2Byte", "n == " + n + " offset == " + offset + " length == " + length);
        int mask = ~(((-1) << (length)));
        // Shift is 15 - offset - length; e.g. offset 2 and length 3 read bits 10..12 of n.
        int result = (n >> (15 - offset - length)) & mask;

        Logger.d("getBitsFrom2Byte", "result = (n & mask) == " + result);
        return result;
    }
    /**
     * getBitsFromByte.
     *
     * @param n
     * @param offset
     * @param length
     * @return result = (n & mask)
     */
    public static int getBitsFromByte(int n, int offset, int length) {
        // n : 8 bit
        // length : number of bits
        Logger.d("getBitsFrom1Byte", "n == " + n + " offset == " + offset + " length == " + length);
        int mask = ~(((-1) << (length)));
        // offset + length must not exceed 7; Java takes a negative shift count modulo 32.
        int result = (n >> (7 - offset - length)) & mask;

        Logger.d("getBitsFrom1Byte", "result = (n & mask) == " + result);
        return result;
    }


    /**
     * get bit.
     *
     * @param n
     * @param position
     * @return int
     *
     *              b4 b3 b2 b1
     *
     *              (1 << 1) == 0010 | (1 << 2) == 0100
     *              (5 >> 0) & 1     | (5 >> 2) & 1
     */
    public static int getBit(int n, int position) {
        // E.g. getBit(5, 2) gives 1 and getBit(5, 1) gives 0.
        return (n >> position) & 1;
    }

}
