// Part of the router stand-in: the router device is not available on these machines, so this
// small server answers the console's protocol in its place.
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The router's configuration records. Synchronize on the store while reading or changing it.
 */
public class ConfigStore
{
    /** entity id -> its instances; each instance is the ordered list of field/value pairs that an
     *  entity get sends for it (the first pair opens the instance as the parser reads it). */
    public final Map<Integer, List<List<Pair>>> records = new LinkedHashMap<Integer, List<List<Pair>>>();
}
