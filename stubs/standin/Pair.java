// Part of the router stand-in: the router device is not available on these machines, so this
// small server answers the console's protocol in its place.
package standin;

/**
 * One field/value pair of a configuration record.
 */
public class Pair
{
    public int field;
    public String value;

    public Pair(int field, String value)
    {
        this.field = field;
        this.value = value;
    }
}
