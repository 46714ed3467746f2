/*
 * Encodes bytes to Base64 text and decodes Base64 text back to bytes using lookup tables built
 * once in the static block. Decoding first strips every character that is not one of the 64
 * symbols or '=', then sizes the output from the trailing padding. It then decodes all full
 * four-symbol groups and handles the last group separately according to its padding. Encoding
 * comes in two forms: encode gives padded bytes with no line breaks, and encodeToChars gives
 * padded chars with optional CRLF breaks every 76 characters.
 */
package app.crypto;

import java.util.Arrays;

public class Base64Codec {
    /**
     * Standard Base64 symbols in index order, so a 6-bit value selects its symbol directly;
     * encodeToChars reads from this array.
     */
    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Filled below to map each symbol to its 6-bit index, '=' to 0 and every other code to -1; 256
     * entries let any char value under 256 be used as an index.
     */
    private static final int[] reverseAlphabet = new int[256];
    private static final byte[] alphabetBytes;
    private static final byte[] decodeTable;

    static {
        Arrays.fill(reverseAlphabet, -1);
        for (int i = 0, iS = alphabet.length; i < iS; i++) {
            reverseAlphabet[alphabet[i]] = i;
        }
        reverseAlphabet['='] = 0;

        // The same 64 symbols as bytes, so encode can write its output without any char-to-byte
        // conversion.
        alphabetBytes = new byte[]{(byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G',
                (byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O',
                (byte) 'P', (byte) 'Q', (byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W',
                (byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e',
                (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l', (byte) 'm',
                (byte) 'n', (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u',
                (byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2',
                (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) '+',
                (byte) '/',};

        // ASCII-only reverse table with 128 entries; every non-symbol, '=' included, stays -1,
        // which isValidChar relies on when it accepts '=' as a separate case.
        decodeTable = new byte[128];
        for (int i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '0'; i <= '9'; i++) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;
    }

    /**
     * The input must have at least two valid characters left after filtering, or charAt with a
     * negative index throws; lengths are assumed to be a multiple of 4. Example "QQ==": 4 chars,
     * two pads, so one byte; b0 = b1 = 16, and (16 << 2) | (16 >> 4) = 65.
     */
    public static byte[] decodeToBytes(String enc) {
        enc = filterValidChars(enc);

        byte[] b;
        // Each pad removes one byte from the last group: "QUJD" gives 3 bytes, "QUI=" gives
        // (4/4-1)*3+2 = 2, and "QQ==" gives 1.
        if (enc.charAt(enc.length() - 2) == '=') {
            b = new byte[(enc.length() / 4 - 1) * 3 + 1];
        } else if (enc.charAt(enc.length() - 1) == '=') {
            b = new byte[(enc.length() / 4 - 1) * 3 + 2];
        } else {
            b = new byte[(enc.length() / 4) * 3];
        }

        int s;
        int d;
        // The loop stops before the last group, so padding symbols, whose table value is -1, never
        // go through the full-group formula.
        for (s = 0, d = 0; s < enc.length() - 4; s += 4, d += 3) {
            byte b0 = decodeTable[(int) enc.charAt(s)];
            byte b1 = decodeTable[(int) enc.charAt(s + 1)];
            byte b2 = decodeTable[(int) enc.charAt(s + 2)];
            byte b3 = decodeTable[(int) enc.charAt(s + 3)];

            // Four 6-bit values make 24 bits split into three bytes; the byte casts drop the bits
            // shifted above bit 7.
            b[d] = (byte) (b0 << 2 | b1 >> 4);
            b[d + 1] = (byte) (b1 << 4 | b2 >> 2);
            b[d + 2] = (byte) (b2 << 6 | b3);
        }

        // The tail reads only the positions before the padding, so the -1 table value of '=' is
        // never used.
        if (enc.charAt(enc.length() - 2) == '=') {
            byte b0 = decodeTable[(int) enc.charAt(enc.length() - 4)];
            byte b1 = decodeTable[(int) enc.charAt(enc.length() - 3)];

            b[b.length - 1] = (byte) (b1 >> 4 | b0 << 2);
        } else if (enc.charAt(enc.length() - 1) == '=') {
            byte b0 = decodeTable[(int) enc.charAt(enc.length() - 4)];
            byte b1 = decodeTable[(int) enc.charAt(enc.length() - 3)];
            byte b2 = decodeTable[(int) enc.charAt(enc.length() - 2)];
            b[b.length - 2] = (byte) (b0 << 2 | b1 >> 4);
            b[b.length - 1] = (byte) (b2 >> 2 | b1 << 4);
        } else {
            byte b0 = decodeTable[(int) enc.charAt(enc.length() - 4)];
            byte b1 = decodeTable[(int) enc.charAt(enc.length() - 3)];
            byte b2 = decodeTable[(int) enc.charAt(enc.length() - 2)];
            byte b3 = decodeTable[(int) enc.charAt(enc.length() - 1)];

            b[b.length - 3] = (byte) (b0 << 2 | b1 >> 4);
            b[b.length - 2] = (byte) (b1 << 4 | b2 >> 2);
            b[b.length - 1] = (byte) (b2 << 6 | b3);
        }
        return b;
    }

    /**
     * Same algorithm as decodeToBytes but on raw bytes, with no charset step; after filtering,
     * every byte indexes decodeTable within 0..127. If the filtered array has fewer than two
     * bytes, the padding check throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] decodeBytes(byte[] enc) {
        enc = filterValidBytes(enc);

        byte[] b;
        if (enc[enc.length - 2] == '=') {
            b = new byte[(enc.length / 4 - 1) * 3 + 1];
        } else if (enc[enc.length - 1] == '=') {
            b = new byte[(enc.length / 4 - 1) * 3 + 2];
        } else {
            b = new byte[(enc.length / 4) * 3];
        }

        int s;
        int d;
        for (s = 0, d = 0; s < enc.length - 4; s += 4, d += 3) {
            byte b0 = decodeTable[enc[s]];
            byte b1 = decodeTable[enc[s + 1]];
            byte b2 = decodeTable[enc[s + 2]];
            byte b3 = decodeTable[enc[s + 3]];

            b[d] = (byte) (b0 << 2 | b1 >> 4);
            b[d + 1] = (byte) (b1 << 4 | b2 >> 2);
            b[d + 2] = (byte) (b2 << 6 | b3);
        }

        if (enc[enc.length - 2] == '=') {
            byte b0 = decodeTable[enc[enc.length - 4]];
            byte b1 = decodeTable[enc[enc.length - 3]];

            b[b.length - 1] = (byte) (b1 >> 4 | b0 << 2);
        } else if (enc[enc.length - 1] == '=') {
            byte b0 = decodeTable[enc[enc.length - 4]];
            byte b1 = decodeTable[enc[enc.length - 3]];
            byte b2 = decodeTable[enc[enc.length - 2]];
            b[b.length - 2] = (byte) (b0 << 2 | b1 >> 4);
            b[b.length - 1] = (byte) (b2 >> 2 | b1 << 4);
        } else {
            byte b0 = decodeTable[enc[enc.length - 4]];
            byte b1 = decodeTable[enc[enc.length - 3]];
            byte b2 = decodeTable[enc[enc.length - 2]];
            byte b3 = decodeTable[enc[enc.length - 1]];

            b[b.length - 3] = (byte) (b0 << 2 | b1 >> 4);
            b[b.length - 2] = (byte) (b1 << 4 | b2 >> 2);
            b[b.length - 1] = (byte) (b2 << 6 | b3);
        }
        return b;
    }

    /**
     * Negative bytes, which are unsigned values 128 to 255, are rejected before indexing, so
     * decodeTable is never read at a negative index.
     */
    private static boolean isValidChar(byte b) {
        if (b == (byte) '=') {
            return true;
        }
        if (b >= 0 && b < 128) {
            return (decodeTable[b] != -1);
        }
        return false;
    }

    /**
     * Copies the accepted bytes into a scratch array and then trims it to the count kept, so CR/LF
     * breaks and spaces vanish before sizing.
     */
    private static byte[] filterValidBytes(byte[] bytes) {
        byte[] undecodable = new byte[bytes.length];
        int validIndex = 0;
        for (int i = 0; i < bytes.length; i++) {
            if (isValidChar(bytes[i])) {
                undecodable[validIndex++] = bytes[i];
            }
        }
        byte[] validated = new byte[validIndex];
        System.arraycopy(undecodable, 0, validated, 0, validIndex);
        return validated;
    }

    /**
     * Each char is narrowed to its low 8 bits before the check, so validity depends only on those
     * bits.
     */
    private static String filterValidChars(String string) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0, iS = string.length(); i < iS; i++) {
            if (isValidChar((byte) string.charAt(i))) {
                buffer.append(string.charAt(i));
            }
        }
        return buffer.toString();
    }

    /**
     * Output length is always a multiple of 4. Example: 4 input bytes give modulus 1, an 8-byte
     * output and dataLength 3, so one full group is written and the last byte is handled in the
     * switch.
     */
    public static byte[] encode(byte[] inputBytes) {
        byte[] bs;
        int modulus = inputBytes.length % 3;
        if (modulus == 0) {
            bs = new byte[(4 * inputBytes.length) / 3];
        } else {
            bs = new byte[4 * ((inputBytes.length / 3) + 1)];
        }
        int dataLength = (inputBytes.length - modulus);
        int a1;
        int a2;
        int a3;
        for (int i = 0, j = 0; i < dataLength; i += 3, j += 4) {
            a1 = inputBytes[i] & 0xff;
            a2 = inputBytes[i + 1] & 0xff;
            a3 = inputBytes[i + 2] & 0xff;
            // The three bytes give four 6-bit indexes: the top 6 bits of a1, the low 2 bits of a1
            // with the top 4 of a2, the low 4 of a2 with the top 2 of a3, and the low 6 of a3.
            bs[j] = alphabetBytes[(a1 >>> 2) & 0x3F];
            bs[j + 1] = alphabetBytes[((a1 << 4) | (a2 >>> 4)) & 0x3F];
            bs[j + 2] = alphabetBytes[((a2 << 2) | (a3 >>> 6)) & 0x3F];
            bs[j + 3] = alphabetBytes[a3 & 0x3F];
        }
        int b1;
        int b2;
        switch (modulus) {
            case 0: /* nothing left to do */
                break;
            // One leftover byte gives two symbols plus "==": 'A' (65) gives 65 >>> 2 = 16 and (65
            // << 4) & 63 = 16, which is "QQ==".
            case 1:
                a1 = inputBytes[inputBytes.length - 1] & 0xff;
                bs[bs.length - 4] = alphabetBytes[(a1 >>> 2) & 0x3F];
                bs[bs.length - 3] = alphabetBytes[(a1 << 4) & 0x3F];
                bs[bs.length - 2] = (byte) '=';
                bs[bs.length - 1] = (byte) '=';
                break;
            case 2:
                b1 = inputBytes[inputBytes.length - 2] & 0xff;
                b2 = inputBytes[inputBytes.length - 1] & 0xff;
                bs[bs.length - 4] = alphabetBytes[(b1 >>> 2) & 0x3F];
                bs[bs.length - 3] = alphabetBytes[((b1 << 4) | (b2 >>> 4)) & 0x3F];
                bs[bs.length - 2] = alphabetBytes[(b2 << 2) & 0x3F];
                bs[bs.length - 1] = (byte) '=';
                break;
            default:
                break;
        }
        return bs;
    }

    /**
     * A null or empty input returns an empty array; z adds CRLF line breaks.
     */
    public static final char[] encodeToChars(byte[] sArr, boolean z) {
        int sLen = sArr != null ? sArr.length : 0;
        if (sLen == 0) {
            return new char[0];
        }
        int eLen = (sLen / 3) * 3;
        int cCnt = (((sLen - 1) / 3) + 1) << 2;
        // Example with 100 bytes: cCnt = (99/3 + 1) * 4 = 136; with z, (135/76) * 2 = 2 more chars
        // for one CRLF, so dLen is 138.
        int dLen = cCnt + (z ? (cCnt - 1) / 76 << 1 : 0);
        char[] dArr = new char[dLen];
        int s = 0;
        int d = 0;
        int cc = 0;
        while (s < eLen) {
            int i = ((sArr[s++] & 255) << 16) | ((sArr[s++] & 255) << 8) | (sArr[s++] & 255);
            dArr[d++] = alphabet[(i >>> 18) & 63];
            dArr[d++] = alphabet[(i >>> 12) & 63];
            dArr[d++] = alphabet[(i >>> 6) & 63];
            dArr[d++] = alphabet[i & 63];
            // line break after every 76 output characters
            if (z) {
                cc++;
                // cc counts four-char groups, and 19 groups make 76 chars. The d < dLen - 2 test
                // stops a break at the very end: 57 bytes give exactly 76 chars, dLen stays 76 and
                // no CRLF is added.
                if (cc == 19 && d < dLen - 2) {
                    dArr[d++] = '\r';
                    dArr[d++] = '\n';
                    cc = 0;
                }
            }
        }
        int left = sLen - eLen;
        if (left > 0) {
            // The leftover bytes are packed as b0 << 10 | b1 << 2, so bits 17 to 12 hold the first
            // symbol, bits 11 to 6 the second and bits 5 to 0 the third, which is written only
            // when two bytes are left.
            int i = ((sArr[eLen] & 255) << 10) | (left == 2 ? (sArr[sLen - 1] & 255) << 2 : 0);
            dArr[dLen - 4] = alphabet[i >> 12];
            dArr[dLen - 3] = alphabet[(i >>> 6) & 63];
            dArr[dLen - 2] = left == 2 ? alphabet[i & 63] : '=';
            dArr[dLen - 1] = '=';
        }
        return dArr;
    }

    /**
     * Wraps the char output of encodeToChars, with the same null, empty and line-break behaviour.
     */
    public static final String encodeToString(byte[] sArr, boolean z) {
        return new String(encodeToChars(sArr, z));
    }
}
