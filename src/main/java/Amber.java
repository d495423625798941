/*
 * Starts the application: a default "-g" flag of "20" is set before the command-line flags are
 * parsed, so an argument can replace it. It then sets the name and a version that depends on demo
 * mode, opens the debug log, and shows the console.
 */
import COM.welrefen.util.LEAppInfo;
import COM.welrefen.util.LEDebug;

/**
   App class.
*/
public
class Amber
{
    public static final String APP_NAME = "PMVision";
    public static final String APP_VERSION = "1.3b3";

    public static void main(String args[])
    {
        LEAppInfo.setFlag("-g", "20");
        
        // process command line flags
        LEAppInfo.setFlags(args);

        // Set the app name and version
        LEAppInfo.setAppName(APP_NAME);
        if (LEAppInfo.DemoMode())
            LEAppInfo.setAppVersion("1.3b3 - DEMO");
        else
            LEAppInfo.setAppVersion(APP_VERSION);

        LEAppInfo.setIsApplet(false);

        // initialize the debug log
        try {
            String fname = LEAppInfo.getUserAppDirPath("debuglog.txt");
            java.io.File fi = new java.io.File(fname);
            
            // If the log file in the user's app directory cannot be opened, the catch sends the
            // log to standard output and records the exception there, so the logging calls below
            // still have a log.
            LEDebug.initialize(new java.io.FileWriter(fi));
        }
        catch(java.io.IOException e) {

            LEDebug.initialize(System.out);
            LEDebug.getLog().logln(20, e);
        }

        LEDebug.getLog().logln(20, LEAppInfo.getAppTitle());
        LEDebug.getLog().loglnTime(20);
        LEDebug.getLog().logln(20);

        try {
            // Any exception from the console is only logged at level 20, after which main returns.
            LEConsole.Display();
        }
        catch(Exception e) {

            LEDebug.getLog().logln(20, e);
        }
    }
}
