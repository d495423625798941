/*
 * Copies a user row from one router's user table and pastes it onto a second router whose data
 * file names that user otherwise. The menu items are registered with the global clipboard, so
 * copying enables Paste. The test waits for the pasted row in the form, then reads the second
 * router's model for the user.
 */
import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEClipboard;
import COM.welrefen.util.LEVector;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import standin.RouterStandIn;

import static org.junit.Assert.*;

public class LETableViewTest
{
    static void click(MenuItem item)
    {
	// The action command is the item's label, as a menu click would give.
	item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
    }

    @Test
    public void copiedUserIsPastedOnAnotherRouter() throws Exception
    {
	// The second router lacks the user alice.
	File data = File.createTempFile("router", ".txt");
	data.deleteOnExit();
	String text = new String(Files.readAllBytes(new File("stubs/pm4-router.txt").toPath()),
				 "US-ASCII");
	// Renaming the quoted user in the copy gives the second router a user table without alice.
	Files.write(data.toPath(), text.replace("\"alice\"", "\"erin\"").getBytes("US-ASCII"));
	RouterStandIn a = new RouterStandIn("stubs/pm4-router.txt", 0);
	RouterStandIn b = new RouterStandIn(data.getPath(), 0);
	a.start();
	b.start();
	LEPortMaster pmA = new LEPortMaster("127.0.0.1:" + a.getPort(), "admin", "secret");
	LEPortMaster pmB = new LEPortMaster("127.0.0.1:" + b.getPort(), "admin", "secret");
	MenuItem cut = new MenuItem("Cut"), copy = new MenuItem("Copy"),
	    paste = new MenuItem("Paste"), delete = new MenuItem("Delete");
	LEClipboard.GetClipboard().setMenuItems(cut, copy, paste, delete);
	LEVector path = new LEVector();
	// These are the same keys used below to read the user table from pmB's model.
	path.addElement("1835008");
	path.addElement("netuser");
	LETableView view = (LETableView) LEConfigViewFactory.GetView(path);
	try {
	    view.setSelection(new LEPortMaster[] { pmA });
	    view.m_form.selectRow(0, false);
	    assertFalse(paste.isEnabled());
	    click(copy);
	    assertTrue(paste.isEnabled());

	    view.setSelection(new LEPortMaster[] { pmB });
	    click(paste);
	    // The paste completes later, so the form is polled for a second row.
	    LEConsoleTest.waitFor(() -> view.m_form.getNumRows() == 2);
	    pmB.purgeCache();
	    assertNotNull(((LEConfig) ((LEConfig) pmB.get("1835008")).get("netuser")).get("alice"));
	} finally {
	    view.going();
	    view.gone();
	    // The clipboard is global, so its contents are cleared to keep the copied row out of later
	    // tests.
	    LEClipboard.GetClipboard().setContents(null);
	    pmA.disconnect();
	    pmB.disconnect();
	    a.close();
	    b.close();
	}
    }
}
