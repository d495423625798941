/*
 * Checks that LECipher hides the text, keeps it on one line and decrypts it back, and rejects
 * damaged input with IOException. Also checks that LEAlphaNumericCompare orders digit runs by
 * number.
 */
package COM.welrefen.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class LEUtilRulesTest
{
    @Test
    public void cipherRoundTripIsOneLine() throws Exception
    {
	String secret = "p\u00e4ss word\"\\!";
	String enc = LECipher.Encrypt(secret);
	assertFalse(enc.contains(secret));
	assertEquals(-1, enc.indexOf('\n'));
	assertEquals(secret, LECipher.Decrypt(enc));
    }

    @Test(expected = java.io.IOException.class)
    public void cipherRejectsDamagedText() throws Exception
    {
	// Text that is not a valid encryption must fail, not decrypt.
	LECipher.Decrypt("zz1");
    }

    @Test
    public void alphaNumericOrderIsNumericWithinPrefix()
    {
	LEAlphaNumericCompare c = LEAlphaNumericCompare.GetCompareObject();
	// 9 and 10 compare as numbers; plain string order would put item10 first.
	assertTrue(c.compare("item9", "item10") < 0);
	assertTrue(c.compare("line10", "line2") > 0);
	assertTrue(c.compare("abc", "abd") < 0);
	assertEquals(0, c.compare("S3", "S3"));
	assertTrue(c.compare("a12x", "a12y") < 0);
	// A number with letters after it is still ordered by the number.
	assertTrue(c.compare("a2", "a10x") < 0);
	assertTrue(c.compare("a10", "a10x") < 0);
    }
}
