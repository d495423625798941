package COM.welrefen.ui;

import java.awt.AWTEvent;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;

/**
 * A text field that can be restricted to hex digits.
 */
public class LETextField extends TextField
{
    boolean m_hex;

    public LETextField()
    {
	super();
	// Without these masks processKeyEvent and processTextEvent would not be called.
	enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.TEXT_EVENT_MASK);
    }

    public LETextField(int columns)
    {
	super(columns);
	enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.TEXT_EVENT_MASK);
    }

    /**
     * Accept only the digits 0-9, a-f and A-F (no prefix), or any text again.
     */
    public void setHex(boolean hex)
    {
	m_hex = hex;
	if (hex)
	    removeNonHex();
    }

    protected void processKeyEvent(KeyEvent e)
    {
	if (m_hex && e.getID() == KeyEvent.KEY_TYPED) {
	    char c = e.getKeyChar();
	    // Control characters such as backspace still pass, so editing keeps working.
	    if (!Character.isISOControl(c) && !IsHex(c)) {
		e.consume();
		return;
	    }
	}
	super.processKeyEvent(e);
    }

    /**
     * Text that arrives other than by typing (pasted or set) loses its other characters.
     */
    protected void processTextEvent(TextEvent e)
    {
	// When characters were removed, this event is not passed on to listeners.
	if (m_hex && removeNonHex())
	    return;
	super.processTextEvent(e);
    }

    /**
     * @return true when the text held characters that are not hex digits.
     */
    boolean removeNonHex()
    {
	String text = getText();
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < text.length(); i++) {
	    char c = text.charAt(i);
	    if (IsHex(c))
		sb.append(c);
	}
	if (sb.length() == text.length())
	    return false;
	int caret = getCaretPosition();
	setText(sb.toString());
	// The caret stays where it was, or moves to the end if the text became shorter than that.
	setCaretPosition(Math.min(caret, sb.length()));
	return true;
    }

    static boolean IsHex(char c)
    {
	return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }
}
