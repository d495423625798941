package COM.welrefen.util;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Holds the program's debug log. Until initialize is called the log writes to standard output.
 */
public class LEDebug
{
    static LELog s_log = null;

    public static synchronized void initialize(Writer w)
	throws IOException
    {
	// Replacing the log also resets its level to the default of 20.
	s_log = new LELog(new PrintWriter(w, true));
    }

    public static synchronized void initialize(PrintStream s)
    {
	s_log = new LELog(new PrintWriter(s, true));
    }

    public static synchronized LELog getLog()
    {
	if (s_log == null) {
	    // The first caller before any initialize gets standard output. The lock makes concurrent
	    // first calls create one log.
	    initialize(System.out);
	}
	return s_log;
    }
}
