package COM.welrefen.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * The encoding of passwords in a saved configuration file: the UTF-8 bytes of the text, each
 * mixed with a rolling key and written as two hex digits, so the result is one line of plain
 * text.
 */
public class LECipher
{
    static final String KEY = "welrefen";

    public static String Encrypt(String text)
    {
	byte[] b;
	try {
	    // UTF-8 keeps non-ASCII text intact. The platform charset is only a fallback.
	    b = text.getBytes("UTF-8");
	}
	catch (UnsupportedEncodingException e) {
	    b = text.getBytes();
	}
	StringBuffer out = new StringBuffer();
	for (int i = 0; i < b.length; i++) {
	    // The key repeats every KEY.length() bytes, and i * 7 varies the mix by position. The &
	    // 0xff cuts off the sign extension of negative bytes and the bits of i * 7 above 255.
	    int c = (b[i] ^ KEY.charAt(i % KEY.length()) ^ (i * 7)) & 0xff;
	    // Each byte gives exactly two lower-case digits. Example: 10 becomes "0a".
	    out.append(Character.forDigit(c >> 4, 16));
	    out.append(Character.forDigit(c & 0xf, 16));
	}
	return out.toString();
    }

    public static String Decrypt(String text)
	throws IOException
    {
	// Trimming accepts a value read with surrounding spaces or a line end.
	text = text.trim();
	if (text.length() % 2 != 0) {
	    throw new IOException("Bad encrypted password");
	}
	byte[] b = new byte[text.length() / 2];
	for (int i = 0; i < b.length; i++) {
	    int hi = Character.digit(text.charAt(2 * i), 16);
	    int lo = Character.digit(text.charAt(2 * i + 1), 16);
	    if (hi < 0 || lo < 0) {
		throw new IOException("Bad encrypted password");
	    }
	    // XOR with the same key byte and position undoes Encrypt. The byte cast drops the high
	    // bits that Encrypt masked off.
	    b[i] = (byte)(((hi << 4) | lo) ^ KEY.charAt(i % KEY.length()) ^ (i * 7));
	}
	// Bytes that are not valid UTF-8 decode to replacement characters rather than failing.
	return new String(b, "UTF-8");
    }
}
