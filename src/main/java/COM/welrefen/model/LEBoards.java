package COM.welrefen.model;

/**
 * The boards of a router, keyed by slot ("0" to "10"); each is an LEBoard.
 */
public class LEBoards extends LETable
{
    /**
     * Adds no state or behaviour of its own.
     */
    public LEBoards()
    {
    }
}
