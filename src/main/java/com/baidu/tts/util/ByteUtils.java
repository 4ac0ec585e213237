/*
 * Byte-level helpers for audio and stream handling. They turn a short array into native-order
 * bytes, search a byte array for a pattern with KMP, and copy a range of bytes. There is also a
 * random UUID generator. indexOfPattern relies on buildKmpTable for its fallback positions.
 */
package com.baidu.tts.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * 常用byte方法工具类
 */
public class ByteUtils {

    /**
     * 生成uuid的方法
     */
    public static String generateUuid() {
        // Random (version 4) UUID in its 36-character hyphenated text form.
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * short to byte
     *
     * @param input
     */
    public static byte[] shortsToBytes(short[] input) {
        int size = input.length;
        ByteBuffer bb = ByteBuffer.allocate(input.length * 2);
        bb.clear();

        // set order of bb to the native byte order.
        bb.order(ByteOrder.nativeOrder());

        for (int i = 0; i < size; i++) {
            // Absolute puts place short i at bytes 2i and 2i+1; on a little-endian device 0x0102
            // becomes 0x02, 0x01.
            bb.putShort(i * 2, input[i]);
        }
        return bb.array();
    }

    /**
     * 根据kmp算法匹配字节，返回下标，找不到返回-1
     *
     * @param source  原字节流
     * @param pattern 要搜索的字节流
     * @param start   开始搜索的位置
     */
    public static int indexOfPattern(byte[] source, byte[] pattern, int start) {

        int[] parttern = buildKmpTable(pattern);
        int sindex = start;
        int pindex = 0;
        int len = pattern.length;
        if (source.length == 0) {
            return -1;
        }

        if (sindex >= source.length) {
            return -1;
        }

        // On a mismatch the pattern index falls back through the table, not to zero, so the source
        // is never rescanned. For source {1,2,1,2,3} and pattern {1,2,3}, the mismatch at index 2
        // resets to 0, the byte 1 matches again, and the result is 4-3+1=2.
        while (sindex < source.length) {
            while (pindex > 0 && pattern[pindex] != source[sindex]) {
                pindex = parttern[pindex - 1];
            }

            if (pattern[pindex] == source[sindex]) {
                pindex++;
            }

            if (pindex == len) {
                return sindex - len + 1;
            }
            sindex++;
        }
        return -1;
    }

    /**
     * Entry i is the length of the longest proper prefix of pattern[0..i] that is also its suffix;
     * for {1,1,2,1,1} the table is {0,1,0,1,2}.
     */
    private static int[] buildKmpTable(byte[] pattern) {
        int pindex = 0;
        int compareIndex = 1;
        int len = pattern.length;
        int[] parttern = new int[len];

        while (compareIndex < pattern.length) {

            while (pindex > 0 && pattern[pindex] != pattern[compareIndex]) {
                pindex = parttern[pindex - 1];
            }

            if (pattern[pindex] == pattern[compareIndex]) {
                pindex++;
            }

            parttern[compareIndex] = pindex;
            compareIndex++;
        }
        return parttern;
    }

    /**
     * count is an exclusive end index, not a length: begin 2, count 5 copies src[2..4] into 3
     * bytes, and begin equal to count gives an empty array.
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        int total = src.length;
        if (begin > count || begin < 0 || count < 0 || count > total) {
            // 数组指针非法
            return null;
        }
        byte[] bs = new byte[count - begin];
        for (int i = begin; i < count; i++) {
            bs[i - begin] = src[i];
        }
        return bs;
    }

}
