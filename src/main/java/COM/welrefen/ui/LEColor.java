package COM.welrefen.ui;

import java.awt.Color;

/**
 * The colours the program paints with.
 */
public class LEColor
{
    static Color s_background = null;
    static Color s_foreground = null;
    static Color s_textBackground = null;

    /**
     * Set up the colour scheme; called once at start-up, before any colour is used.
     */
    public static void CheckColorFlags()
    {
	// These match the getters' fallbacks, so colours are the same whether or not this has run.
	s_background = Color.lightGray;
	s_foreground = Color.black;
	s_textBackground = Color.white;
    }

    /**
     * Background of windows and panels.
     */
    public static Color getBackground()
    {
	// The fallback lets colours be asked for before CheckColorFlags.
	return (s_background != null) ? s_background : Color.lightGray;
    }

    /**
     * Colour of text and drawn lines.
     */
    public static Color getForeground()
    {
	return (s_foreground != null) ? s_foreground : Color.black;
    }

    /**
     * Background of text entry fields.
     */
    public static Color getTextBackground()
    {
	return (s_textBackground != null) ? s_textBackground : Color.white;
    }
}
