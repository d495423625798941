package COM.welrefen.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

/**
 * Frame lookups and container helpers shared by the views.
 */
public class LEUiUtils
{
    /**
     * The program's main window, the parent of dialogs raised where no other Frame is known.
     */
    static Frame s_baseFrame = null;

    /**
     * Record the program's main window.
     */
    public static void SetBaseFrame(Frame f)
    {
	s_baseFrame = f;
    }

    /**
     * The program's main window, or null before one is set.
     */
    public static Frame GetBaseFrame()
    {
	return s_baseFrame;
    }

    /**
     * The Frame that encloses a component, or the base frame when it has none (not yet shown, or
     * inside a window that is not a Frame).
     */
    public static Frame getFrame(Component c)
    {
	// The walk goes up the parents, and the nearest Frame wins.
	for (Component p = c; p != null; p = p.getParent()) {
	    if (p instanceof Frame)
		return (Frame) p;
	}
	// This is null when no base frame has been set.
	return GetBaseFrame();
    }

    /**
     * Enable or disable a container and everything inside it, nested containers included.
     */
    public static void setContainerState(Container c, boolean enabled)
    {
	// The container itself is switched as well as its contents.
	c.setEnabled(enabled);
	int n = c.getComponentCount();
	for (int i = 0; i < n; i++) {
	    Component child = c.getComponent(i);
	    // Nested containers recurse, so their own children are reached at any depth.
	    if (child instanceof Container)
		setContainerState((Container) child, enabled);
	    else
		child.setEnabled(enabled);
	}
    }
}
