package COM.welrefen.util;

import java.io.File;
import java.util.Hashtable;

/**
 * Facts about the running program: its command-line flags, name and version, and where it keeps
 * its files.
 */
public class LEAppInfo
{
    static Hashtable s_flags = new Hashtable();
    static String    s_appName = "";
    static String    s_appVersion = "";
    static boolean   s_isApplet = false;
    static String    s_lastDirectory = null;

    /**
     * Sets a flag's value; a null value removes the flag.
     */
    public static void setFlag(String flag, String value)
    {
	if (value == null) {
	    s_flags.remove(flag);
	}
	else {
	    s_flags.put(flag, value);
	}
    }

    /**
     * Reads "-flag value" pairs; a flag followed by another flag or by nothing, such as -demo,
     * gets an empty value.
     */
    public static void setFlags(String[] args)
    {
	for (int i = 0; i < args.length; i++) {
	    // Arguments that do not start with "-" and do not follow a flag are ignored.
	    if (args[i].startsWith("-")) {
		String flag = args[i];
		String value = "";
		// A value beginning with "-", such as -5, is read as the next flag. Example: {"-host",
		// "a", "-demo"} gives -host = "a" and -demo = "".
		if (i + 1 < args.length && !args[i + 1].startsWith("-")) {
		    value = args[++i];
		}
		setFlag(flag, value);
	    }
	}
    }

    public static String getFlag(String flag)
    {
	return (String)s_flags.get(flag);
    }

    public static boolean DemoMode()
    {
	// Any value counts, the empty one included.
	return getFlag("-demo") != null;
    }

    public static void setAppName(String name)
    {
	s_appName = name;
    }

    public static String getAppName()
    {
	return s_appName;
    }

    public static void setAppVersion(String version)
    {
	s_appVersion = version;
    }

    public static String getAppVersion()
    {
	return s_appVersion;
    }

    public static String getAppTitle()
    {
	// With neither name nor version set, this is a single space.
	return s_appName + " " + s_appVersion;
    }

    public static void setIsApplet(boolean applet)
    {
	s_isApplet = applet;
    }

    /**
     * The path of a file in the program's own folder in the user's home, which is created when
     * missing.
     */
    public static String getUserAppDirPath(String fileName)
    {
	// Example: for the name "Foo" the folder is .foo in the home directory.
	File dir = new File(System.getProperty("user.home"), "." + s_appName.toLowerCase());
	dir.mkdirs();
	return new File(dir, fileName).getPath();
    }

    public static boolean isUnix()
    {
	// Unix is detected by the path separator alone.
	return File.separatorChar == '/';
    }

    public static String getLastDirectory()
    {
	return s_lastDirectory;
    }

    public static void setLastDirectory(String dir)
    {
	s_lastDirectory = dir;
    }

    public static String createFullPath(String dir, String file)
    {
	if (dir == null) {
	    // With no folder, the name stays relative to the working directory.
	    return file;
	}
	return new File(dir, file).getPath();
    }
}
