/*
 * Reads a whole stream into memory, XORs each byte in place with a keystream from the recurrence k
 * = (k * 69 + 143) % 105, which starts at 58 and stays within 0 to 104. It returns the result as a
 * String in the platform default charset.
 */
package app.crypto;

import com.prilaren.utils.StreamUtils;

import java.io.InputStream;

public class XorStreamDecoder {
	public static String decodeStream(InputStream is){
		byte[] buf = StreamUtils.toByteArray(is);
		long length = buf.length;
		brea(buf, length);

        return new String(buf);
	}

	private static void brea(byte[] keys, long length) {
		byte k = 58;
		for(int x=0; x<length; x++) {
			k = (byte) ((k * 69 + 38 + 105) % 105);
			keys[x] = (byte) (keys[x] ^ k);
		}
	}

}
