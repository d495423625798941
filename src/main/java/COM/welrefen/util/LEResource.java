package COM.welrefen.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Loads the program's images from its resources (the images folder beside the classes).
 */
public class LEResource
{
    /**
     * The named image, or null when the resources hold no such image.
     */
    public static Image GetImage(String name)
    {
	// The leading slash looks the name up from the root of the class path.
	URL url = LEResource.class.getResource("/images/" + name);
	if (url == null) {
	    LEDebug.getLog().logln(20, "Image not found: " + name);
	    return null;
	}
	// The Toolkit loads the image lazily, so it may still be loading when returned.
	return Toolkit.getDefaultToolkit().getImage(url);
    }
}
