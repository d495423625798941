package COM.welrefen.util;

/**
 * A string of octets, one per character of the text it is made from.
 */
public class LEOctets
{
    String m_octets;

    public LEOctets(String octets)
    {
	m_octets = octets;
    }

    /**
     * Two lower-case hex digits per octet, with no separators.
     */
    public String toHexString()
    {
	StringBuffer b = new StringBuffer();
	for (int i = 0; i < m_octets.length(); i++) {
	    // Only the low 8 bits of each character count. Example: 'A' (0x41) gives "41", and a
	    // character above 0xff loses its high byte.
	    int c = m_octets.charAt(i) & 0xff;
	    b.append(Character.forDigit(c >> 4, 16));
	    b.append(Character.forDigit(c & 0xf, 16));
	}
	return b.toString();
    }
}
