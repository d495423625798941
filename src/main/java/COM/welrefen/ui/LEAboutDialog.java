package COM.welrefen.ui;

import COM.welrefen.util.LEAppInfo;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

/**
 * The modal About box: the program's name and version, and an OK button.
 */
public class LEAboutDialog extends LEErrorDialog
{
    LEAboutDialog(Frame parent)
    {
	super(parent, "About " + LEAppInfo.getAppName(), Body());
    }

    static Panel Body()
    {
	Panel lines = new Panel();
	// One column, one row per label.
	lines.setLayout(new GridLayout(0, 1));
	Label name = new Label(LEAppInfo.getAppName(), Label.CENTER);
	name.setFont(LEFont.getBoldFont());
	lines.add(name);
	lines.add(new Label("Version " + LEAppInfo.getAppVersion(), Label.CENTER));
	Panel margin = new Panel();
	// FlowLayout puts its gaps at the edges as well: 30 pixels left and right, 15 above and below.
	margin.setLayout(new FlowLayout(FlowLayout.CENTER, 30, 15));
	margin.add(lines);
	return margin;
    }

    /**
     * Show the About box; returns when it is closed.
     */
    public static void Show(Frame parent)
    {
	new LEAboutDialog(parent);
    }
}
