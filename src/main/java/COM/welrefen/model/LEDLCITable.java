package COM.welrefen.model;

/**
 * A table of DLCIs keyed by number; each is an LEDLCI.
 */
public class LEDLCITable extends LETable
{
    /**
     * Public no-argument constructor lets LEConfig.Create build it by name.
     */
    public LEDLCITable()
    {
    }
}
