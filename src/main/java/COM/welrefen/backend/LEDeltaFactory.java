package COM.welrefen.backend;

import COM.welrefen.amf.LEAMFactory;

/**
 * Builds the delta messages (only the attributes that changed) of the monitors started with
 * LEDSSPortMaster.startDelta.
 */
public class LEDeltaFactory extends LEEntityFactory
{
    public static final String DELTA = "DELTA";

    static LEDeltaFactory s_factory = null;

    /**
     * The return type is LEAMFactory; LEDSSPortMaster casts the result back to LEEntityFactory.
     */
    public static synchronized LEAMFactory GetFactory()
    {
        if (s_factory == null) {
            s_factory = new LEDeltaFactory();
        }
        return s_factory;
    }

    LEDeltaFactory()
    {
        // The first GetFactory call therefore also makes the root factory hold this instance under
        // "DELTA".
        LEAMFactory.GetFactory().register(DELTA, this);
    }

    /**
     * Maps a class code to its delta message type; an unknown code gives null.
     */
    LEEntityMessage createMessage(int correlator, int classCode, String mid)
    {
        // An unknown code returns null, and dispatch logs and drops the frame.
        LEEntityMessage m = null;
        switch (classCode) {
        case 65536:
            m = new LEDeltaSessionsMessage(correlator, mid);
            break;
        case 131072:
            m = new LEDeltaLinesMessage(correlator, mid);
            break;
        case 196608:
            m = new LEDeltaModemsMessage(correlator, mid);
            break;
        case 1179648:
            m = new LEDeltaIfacesMessage(correlator, mid);
            break;
        }
        return m;
    }
}
