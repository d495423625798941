package COM.welrefen.backend;

/**
 * The outcome of one command line sent to a router: its status and the text it answered with.
 */
public class LEPMCommand
{
    public static final String REBOOT = "reboot";

    boolean m_status;
    String  m_result;

    public LEPMCommand(boolean status, String result)
    {
        m_status = status;
        // A null result becomes "", so getResult never returns null.
        m_result = (result == null) ? "" : result;
    }

    /**
     * True when the command succeeded.
     */
    public boolean getStatus()
    {
        return m_status;
    }

    /**
     * The text the router sent back; never null, empty when there was none.
     */
    public String getResult()
    {
        return m_result;
    }

    /**
     * True when the line is a reboot command: its first word is "reboot". Empty lines and
     * comment lines (starting with '#') are not.
     */
    public static boolean IsReboot(String line)
    {
        if (line == null) {
            return false;
        }
        String s = line.trim();
        // The line is trimmed first, so spaces before a '#' still mark a comment.
        if (s.length() == 0 || s.charAt(0) == '#') {
            return false;
        }
        // The first word ends at the first whitespace. So "reboot now" matches and "rebooting"
        // does not; case is ignored, so "REBOOT" matches.
        int end = 0;
        while (end < s.length() && !Character.isWhitespace(s.charAt(end))) {
            end++;
        }
        return s.substring(0, end).equalsIgnoreCase(REBOOT);
    }
}
