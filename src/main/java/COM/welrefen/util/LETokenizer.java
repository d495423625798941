package COM.welrefen.util;

import java.util.NoSuchElementException;

/**
 * Reads a token stream: tokens are separated by white space; integers are decimal and may be
 * negative; strings are in double quotes, with \" and \\ escaped. Reading past the end throws
 * NoSuchElementException.
 */
public class LETokenizer
{
    String m_text;
    int    m_pos = 0;

    public LETokenizer(String text)
    {
	// A null text reads as having no tokens.
	m_text = (text == null) ? "" : text;
    }

    void skipSpace()
    {
	while (m_pos < m_text.length() && Character.isWhitespace(m_text.charAt(m_pos))) {
	    m_pos++;
	}
    }

    public boolean hasMoreTokens()
    {
	skipSpace();
	return m_pos < m_text.length();
    }

    /**
     * The next token: a quoted string without its quotes and escapes, or a bare word.
     */
    String nextToken()
    {
	if (!hasMoreTokens()) {
	    throw new NoSuchElementException("No more tokens");
	}
	StringBuffer b = new StringBuffer();
	// Only a token that starts with a quote is a string. A quote inside a bare word is kept as a
	// character.
	if (m_text.charAt(m_pos) == '"') {
	    m_pos++;
	    while (true) {
		if (m_pos >= m_text.length()) {
		    throw new NoSuchElementException("Unterminated string");
		}
		char c = m_text.charAt(m_pos++);
		if (c == '"') {
		    break;
		}
		// A backslash takes the next character as it is. A backslash at the very end stays and
		// then hits the unterminated error.
		if (c == '\\' && m_pos < m_text.length()) {
		    c = m_text.charAt(m_pos++);
		}
		b.append(c);
	    }
	}
	else {
	    // A bare word runs to the next white space. Example: abc"d is one token.
	    while (m_pos < m_text.length() && !Character.isWhitespace(m_text.charAt(m_pos))) {
		b.append(m_text.charAt(m_pos++));
	    }
	}
	return b.toString();
    }

    public int getNextInt()
    {
	// A quoted token is accepted too. Text that is not an integer throws NumberFormatException.
	return Integer.parseInt(nextToken());
    }

    public String getNextQuotedString()
    {
	// A bare word is returned as well, unquoted.
	return nextToken();
    }

    /**
     * Quotes a string so that getNextQuotedString reads it back unchanged.
     */
    public static String Quote(String s)
    {
	// Example: a"b becomes "a\"b", and the empty string becomes "".
	StringBuffer b = new StringBuffer("\"");
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    if (c == '"' || c == '\\') {
		b.append('\\');
	    }
	    b.append(c);
	}
	return b.append('"').toString();
    }
}
