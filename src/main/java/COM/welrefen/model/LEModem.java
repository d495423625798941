package COM.welrefen.model;

/**
 * Modem states. The router reports a modem's state as one of the codes DEAD to ESTABLISHED (the
 * order of the counts of the modem summary); the monitor shows them grouped as the modem summary
 * does: an error counts as down, a bound modem as connecting.
 */
public class LEModem
{
    public static final int UNKNOWN = 0;
    public static final int DEAD = 1;
    public static final int ERROR = 2;
    public static final int BOUND = 6;
    public static final int CONNECTING = 7;
    public static final int ESTABLISHED = 8;

    /**
     * Indexed by state code, so the order must match the constants. Codes 3 to 5 have no constant
     * here but still get names.
     */
    static final String[] s_names = {
	"Unknown", "Down", "Error", "Admin", "Test", "Ready", "Bound", "Connecting", "Established"
    };

    /**
     * The state code to show for a reported state.
     * @param error true to keep ERROR apart instead of showing it as down (DEAD)
     * @param bound true to keep BOUND apart instead of showing it as CONNECTING
     * @return the code; UNKNOWN for a state out of range.
     */
    public static int ConvertState(int state, boolean error, boolean bound)
    {
	// Code 0 itself falls outside DEAD to ESTABLISHED, so UNKNOWN maps to UNKNOWN.
	if (state < DEAD || state > ESTABLISHED) {
	    return UNKNOWN;
	}
	// For example, ConvertState(2, false, true) gives 1, which shows as "Down".
	if (state == ERROR && !error) {
	    return DEAD;
	}
	if (state == BOUND && !bound) {
	    return CONNECTING;
	}
	return state;
    }

    /**
     * The display text of a state code.
     */
    public static String GetStateString(int code)
    {
	// Code 0 and codes past the table show as "Unknown". ERROR and BOUND keep their own names
	// here; ConvertState does the grouping.
	return (code > 0 && code < s_names.length) ? s_names[code] : s_names[UNKNOWN];
    }
}
