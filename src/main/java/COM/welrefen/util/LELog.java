package COM.welrefen.util;

import java.io.PrintWriter;
import java.util.Date;

/**
 * The debug log. Every message carries a level; it is written when its level is at or below the
 * log level, which is 20 unless setLogLevel changes it. log continues the current line, logln ends
 * it.
 */
public class LELog
{
    public static final int DEFAULT_LEVEL = 20;

    PrintWriter m_out;
    int         m_level = DEFAULT_LEVEL;

    LELog(PrintWriter out)
    {
	m_out = out;
    }

    public synchronized void setLogLevel(int level)
    {
	m_level = level;
    }

    boolean shows(int level)
    {
	// Lower numbers are more urgent. Example: at the default 20, level 10 is written and level 30
	// is not.
	return level <= m_level;
    }

    public synchronized void log(int level, String text)
    {
	if (shows(level)) {
	    m_out.print(text);
	    // The flush is needed because print does not trigger the writer's autoflush, which acts
	    // only on println.
	    m_out.flush();
	}
    }

    public synchronized void log(int level, String text, int value)
    {
	if (shows(level)) {
	    m_out.print(text);
	    m_out.print(value);
	    m_out.flush();
	}
    }

    public synchronized void logln(int level)
    {
	if (shows(level)) {
	    // The line end relies on the autoflush of the writers LEDebug creates.
	    m_out.println();
	}
    }

    /**
     * Writes a line of text; a Throwable is written with its stack trace.
     */
    public synchronized void logln(int level, Object o)
    {
	if (shows(level)) {
	    if (o instanceof Throwable) {
		((Throwable)o).printStackTrace(m_out);
	    }
	    else {
		m_out.println(o);
	    }
	    m_out.flush();
	}
    }

    public synchronized void loglnTime(int level)
    {
	// The time is written as Date.toString gives it.
	logln(level, new Date().toString());
    }
}
