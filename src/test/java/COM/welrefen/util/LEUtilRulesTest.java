package COM.welrefen.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class LEUtilRulesTest
{
    @Test
    public void flagsOverrideDefaultsAndDemoNeedsItsFlag()
    {
	LEAppInfo.setFlag("-g", "20");
	LEAppInfo.setFlags(new String[] { "-h", "router1", "-g", "30", "-p", "pw" });
	assertEquals("30", LEAppInfo.getFlag("-g"));
	assertEquals("router1", LEAppInfo.getFlag("-h"));
	assertEquals("pw", LEAppInfo.getFlag("-p"));
	assertNull(LEAppInfo.getFlag("-u"));
	assertFalse(LEAppInfo.DemoMode());
	LEAppInfo.setFlags(new String[] { "-demo", "-u", "admin" });
	assertTrue(LEAppInfo.DemoMode());
	assertEquals("admin", LEAppInfo.getFlag("-u"));
	LEAppInfo.setFlag("-demo", null);
	assertFalse(LEAppInfo.DemoMode());
    }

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
	LECipher.Decrypt("zz1");
    }

    @Test
    public void alphaNumericOrderIsNumericWithinPrefix()
    {
	LEAlphaNumericCompare c = LEAlphaNumericCompare.GetCompareObject();
	assertTrue(c.compare("item9", "item10") < 0);
	assertTrue(c.compare("line10", "line2") > 0);
	assertTrue(c.compare("abc", "abd") < 0);
	assertEquals(0, c.compare("S3", "S3"));
	assertTrue(c.compare("a12x", "a12y") < 0);
    }

    @Test
    public void vectorRemoveHandsBackAndContainsUsesEquals()
    {
	LEVector v = new LEVector();
	v.addElement("b");
	v.insertElementAt("a", 0);
	assertTrue(v.contains(new String("b")));
	assertEquals("a", v.removeElementAt(0));
	assertEquals(1, v.size());
	assertFalse(v.removeElement("zz"));
    }
}
