package COM.welrefen.model;

import java.util.StringTokenizer;

/**
 * A dial script: a simple table of its words in order, keyed "1", "2", ...; the spec writes
 * them back as one field, joined by spaces.
 */
public class LEDialScript extends LETable
{
    public LEDialScript()
    {
    }

    /**
     * Replaces the contents of a script with the words of a script text.
     */
    public static void LoadScript(LEDialScript target, String scriptText)
    {
	// Old words go first; setField keeps loading from counting as a user change. Keys start at
	// "1"; empty text leaves the table empty.
	target.clearList();
	StringTokenizer words = new StringTokenizer(scriptText);
	int n = 0;
	while (words.hasMoreTokens()) {
	    target.setField(Integer.toString(++n), words.nextToken());
	}
    }
}
