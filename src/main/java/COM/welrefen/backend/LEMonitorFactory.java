/*
 * Builds monitoring messages by class code and makes itself known to the shared LEAMFactory under
 * the name MONITOR. GetFactory creates the single instance lazily, and its constructor performs
 * the registration. Register therefore only has to force that first creation.
 */
package COM.welrefen.backend;

import COM.welrefen.amf.LEAMFactory;

public class LEMonitorFactory extends LEEntityFactory
{
    public static final String MONITOR = "MONITOR";

    static LEMonitorFactory   s_factory = null;

    public static LEAMFactory GetFactory()
    {
        if (s_factory == null) {
            s_factory = new LEMonitorFactory();
        }
        return s_factory;
    }

    public static void Register()
    {
        GetFactory();
    }

    LEMonitorFactory()
    {
        LEAMFactory f = LEAMFactory.GetFactory();

        f.register(MONITOR, this);
    }

    /**
     * Returns null for any class code not listed, so callers must check the result. mid is passed
     * unchanged to each constructor; for lines it becomes "line" plus mid.
     */
    LEEntityMessage createMessage(int correlator, int classCode, String mid)
    {
        LEEntityMessage m = null;
        switch (classCode) {
	case 327680:
	    m = new LEMonSyslogMessage(correlator, mid);
	    break;
	case 65536:
	    m = new LEMonSessionsMessage(correlator, mid);
	    break;
       case 131072:
	    m = new LEMonLinesMessage(correlator, mid);
	    break;
       case 1179648:
	    m = new LEMonIfacesMessage(correlator, mid);
	    break;
       case 196608:
	    m = new LEMonModemsMessage(correlator, mid);
	    break;
	case 3342336:
	    m = new LEMonEnvMessage(correlator, mid);
	    break;
	case 3014656:
	    m = new LESessionSummaryMessage(correlator, mid);
	    break;
	case 2949120:
	    m = new LEMemorySummaryMessage(correlator, mid);
	    break;
	case 2883584:
	    m = new LEModemSummaryMessage(correlator, mid);
	    break;
        }
        return m;
    }
}
