package COM.welrefen.model;

/**
 * The lines of a router or board, keyed "line" + number; each is an LELine.
 */
public class LELines extends LETable
{
    /**
     * Public no-argument constructor lets LEConfig.Create build it by name.
     */
    public LELines()
    {
    }
}
