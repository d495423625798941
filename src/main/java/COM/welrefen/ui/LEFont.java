package COM.welrefen.ui;

import java.awt.Font;

/**
 * The fonts the program draws with, derived from the main window's font.
 */
public class LEFont
{
    static Font s_font = null;
    static Font s_boldFont = null;

    /**
     * Make a font (normally the main window's) the default; a null font keeps the fallback.
     */
    public static synchronized void setDefaultFont(Font f)
    {
	// A null font is ignored, so asking before the main window has a font keeps the Dialog 12
	// fallback.
	if (f == null)
	    return;
	s_font = f;
	// The bold font is derived together with the plain one, so the two always match.
	s_boldFont = f.deriveFont(Font.BOLD);
    }

    /**
     * The plain default font; Dialog 12 until a default is set.
     */
    public static synchronized Font getFont()
    {
	if (s_font == null)
	    s_font = new Font("Dialog", Font.PLAIN, 12);
	return s_font;
    }

    /**
     * The bold variant of the default font.
     */
    public static synchronized Font getBoldFont()
    {
	if (s_boldFont == null)
	    s_boldFont = getFont().deriveFont(Font.BOLD);
	return s_boldFont;
    }
}
