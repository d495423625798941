/*
 * Checks that LETokenizer reads a line of integers and double-quoted strings in order through
 * getNextInt and getNextQuotedString. It also checks the exceptions thrown when reading past the
 * end, on an open quote, or on a quoted word read as an int.
 */
package COM.welrefen.util;

import static org.junit.Assert.*;

import java.util.NoSuchElementException;
import org.junit.Test;

public class LETokenizerTest
{
    @Test
    public void readsFieldValuePairsWithEscapesAndNegatives()
    {
	// Quote's output, read back by getNextQuotedString, gives the same text with its quotes and
	// backslash.
	String quoted = LETokenizer.Quote("say \"hi\" \\ bye");
	LETokenizer t = new LETokenizer("1310720 \"10.0.0.0 net\" -1 " + quoted + " 65535 0");
	assertEquals(1310720, t.getNextInt());
	assertEquals("10.0.0.0 net", t.getNextQuotedString());
	assertEquals(-1, t.getNextInt());
	assertEquals("say \"hi\" \\ bye", t.getNextQuotedString());
	assertEquals(65535, t.getNextInt());
	assertEquals(0, t.getNextInt());
	assertFalse(t.hasMoreTokens());
    }

    @Test
    public void emptyQuotedValueIsAToken()
    {
	LETokenizer t = new LETokenizer("2555904 \"\" 275 \"3\"");
	t.getNextInt();
	assertEquals("", t.getNextQuotedString());
	assertEquals(275, t.getNextInt());
	assertEquals("3", t.getNextQuotedString());
    }

    @Test(expected = NoSuchElementException.class)
    public void readingPastTheEndThrows()
    {
	LETokenizer t = new LETokenizer("17 \"1\"");
	t.getNextInt();
	t.getNextQuotedString();
	// The third read finds no token left after 17 and "1".
	t.getNextQuotedString();
    }

    @Test(expected = NoSuchElementException.class)
    public void unterminatedStringThrows()
    {
	new LETokenizer("\"open").getNextQuotedString();
    }

    @Test(expected = NumberFormatException.class)
    public void wordWhereIntExpectedThrows()
    {
	new LETokenizer("\"abc\"").getNextInt();
    }
}
