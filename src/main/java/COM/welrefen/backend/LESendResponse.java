package COM.welrefen.backend;

import COM.welrefen.util.LETokenizer;

/**
 * One reply frame of a DSS exchange. A reply of the request's own type is successful; a reply of
 * type 0 is a failure whose payload is the error text.
 */
public class LESendResponse
{
    int    m_type;
    String m_payload;

    LESendResponse(int type, String payload)
    {
        m_type = type;
        m_payload = payload;
    }

    public boolean successful()
    {
        // Any nonzero type counts as success, not only the request's own type.
        return m_type != 0;
    }

    /**
     * A new tokenizer over the whole reply payload.
     */
    public LETokenizer getStreamTok()
    {
        // Each call starts at the beginning of the payload, so callers never share a read
        // position.
        return new LETokenizer(m_payload);
    }

    /**
     * The payload as one text: a quoted payload is read as its quoted string.
     */
    String getText()
    {
        // Surrounding whitespace is dropped, both before the quote test and in the returned text.
        String text = m_payload.trim();
        if (text.startsWith("\"")) {
            try {
                return new LETokenizer(text).getNextQuotedString();
            }
            catch (RuntimeException e) {
                // Left as it came when the quotes do not close.
            }
        }
        return text;
    }
}
