/*
 * A single factory is created on the first GetFactory call and registered with the base factory
 * under STATUS. Notify wraps a status code in an LEStatusMessage and hands it to the observers
 * registered under the host.
 */
package COM.welrefen.backend;

import COM.welrefen.amf.LEAMFactory;

/**
 * Delivers LEStatusMessage objects under the host name of the router whose connection changed.
 */
public class LEStatusFactory extends LEAMFactory
{
    public static final String STATUS = "STATUS";

    static LEStatusFactory s_factory = null;

    public static synchronized LEAMFactory GetFactory()
    {
        if (s_factory == null) {
            s_factory = new LEStatusFactory();
        }
        return s_factory;
    }

    LEStatusFactory()
    {
        LEAMFactory.GetFactory().register(STATUS, this);
    }

    static void Notify(String host, int status)
    {
        GetFactory().notifyObservers(host, new LEStatusMessage(status));
    }
}
