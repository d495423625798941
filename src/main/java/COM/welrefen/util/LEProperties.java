package COM.welrefen.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The program's saved settings: a properties file read when it is named and written by
 * SaveProperties.
 */
public class LEProperties
{
    static Properties s_props = new Properties();
    static String     s_path = null;

    public static synchronized void SetPropertyFile(String path)
    {
	s_path = path;
	// A fresh table keeps settings of an earlier file from carrying over.
	s_props = new Properties();
	try {
	    InputStream in = new FileInputStream(path);
	    try {
		// A load that fails partway leaves the properties read so far.
		s_props.load(in);
	    }
	    finally {
		in.close();
	    }
	}
	catch (IOException e) {
	    // No saved settings yet: every property reads as missing.
	}
    }

    public static synchronized String GetProperty(String key)
    {
	return s_props.getProperty(key);
    }

    public static synchronized void SetProperty(String key, String value)
    {
	s_props.setProperty(key, value);
    }

    public static synchronized void SaveProperties()
    {
	// Nothing is written before SetPropertyFile has named a file.
	if (s_path == null) {
	    return;
	}
	try {
	    OutputStream out = new FileOutputStream(s_path);
	    try {
		// The file's header comment is the program title.
		s_props.store(out, LEAppInfo.getAppTitle());
	    }
	    finally {
		out.close();
	    }
	}
	catch (IOException e) {
	    // A failed save is only logged, and the caller is not told.
	    LEDebug.getLog().logln(20, e);
	}
    }
}
