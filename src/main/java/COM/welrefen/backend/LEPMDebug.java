package COM.welrefen.backend;

import COM.welrefen.amf.LEAMFactory;

/**
 * Debug options of a router. The factory delivers each debug output line a router sends (a
 * String) to the observers registered under that router's host name.
 */
public class LEPMDebug extends LEAMFactory
{
    public static final String DEBUG = "DEBUG";

    static LEPMDebug s_factory = null;

    /**
     * One instance, made on the first call. The method is synchronized so two threads cannot each
     * make and register one.
     */
    public static synchronized LEAMFactory GetFactory()
    {
        if (s_factory == null) {
            s_factory = new LEPMDebug();
        }
        return s_factory;
    }

    LEPMDebug()
    {
        LEAMFactory.GetFactory().register(DEBUG, this);
    }

    /**
     * The label of a debug option; the router's option numbers carry no names, so the label
     * says the number.
     */
    public static String GetDebugString(int debug)
    {
        // Example: 5 gives "Option 5".
        return "Option " + debug;
    }
}
