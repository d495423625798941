package COM.welrefen.model;

import COM.welrefen.backend.LEDSSPortMaster;
import COM.welrefen.backend.LEPMCommand;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEVector;

import java.io.IOException;
import java.util.Hashtable;

/**
 * One router: its connection, its configuration (read section by section on demand and kept
 * until purgeCache), and the facilities the views use. Its configuration sections hang under a
 * root config whose spec is the data spec's root, keyed by entity id.
 */
public class LEPortMaster
{
    /** The boards section; it is read before anything a board carries. */
    static final String BOARDS = "2555904";

    String          m_hostname;
    String          m_username;
    String          m_password;
    LEDSSPortMaster m_dss;
    LEDataSpec      m_spec;
    LEConfig        m_root;
    /** The tags of the sections read since the last purge. */
    Hashtable       m_loaded = new Hashtable();
    LEMonitorFacility m_monitor;
    LEConfigFacility  m_configFacility;

    /**
     * Connects to the router and logs in.
     * @param host the host name, optionally "host:port".
     * @throws COM.welrefen.backend.LEDSSPMAuthFailureException when the password is refused.
     * @throws IOException when the router cannot be reached or the data spec cannot be read.
     */
    public LEPortMaster(String host, String user, String password)
	throws IOException
    {
	m_hostname = host;
	m_username = user;
	m_password = password;
	// The spec and root are built before connecting, because newRoot needs m_spec.
	m_spec = LEDataSpecFactory.GetPortMasterSpec();
	m_root = newRoot();
	m_dss = new LEDSSPortMaster(host);
	m_monitor = new LEMonitorFacility(m_dss);
	m_configFacility = new LEConfigFacility(this);
	// Login comes last. If it throws, the constructor fails and no LEPortMaster is returned.
	m_dss.connect(user, password);
    }

    public LEDSSPortMaster getDSS()
    {
	return m_dss;
    }

    public boolean isConnected()
    {
	return m_dss.isConnected();
    }

    public void disconnect()
    {
	m_dss.disconnect();
    }

    /**
     * Logs in again with the stored user and password; the configuration read so far and the
     * monitor counts are dropped.
     */
    public void reconnect()
	throws IOException
    {
	// Counts and cache are dropped before logging in, so they are gone even if the login throws.
	m_monitor.reset();
	purgeCache();
	m_dss.connect(m_username, m_password);
    }

    public String getHostname()
    {
	return m_hostname;
    }

    public String getUsername()
    {
	return m_username;
    }

    public String getPassword()
    {
	return m_password;
    }

    public String getHardwareType()
    {
	return m_dss.getHardwareType();
    }

    /**
     * A configuration section by its tag (entity id), read from the router on first use. The
     * boards are read with their per-board sections; a router with boards keeps those sections
     * on its boards only, so asking for them at the top gives null.
     * @return the section's config, null when there is no such section or it cannot be read.
     */
    public synchronized Object get(String tag)
    {
	// A section read once is served from m_root with no I/O until purgeCache, even while
	// disconnected.
	if (m_loaded.containsKey(tag)) {
	    return m_root.get(tag);
	}
	// An unknown tag or a lost connection gives null and leaves the cache untouched.
	if (m_spec.getChild(tag) == null || !isConnected()) {
	    return null;
	}
	// A board section is read at the top only when the router has no boards. This may first read
	// BOARDS.
	if (isBoardSection(tag)) {
	    LEConfig boards = (LEConfig)get(BOARDS);
	    if (boards != null && boards.getKeys().size() > 0) {
		return null;
	    }
	}
	// Leftovers are removed before parsing and again after a failed parse, so a failure leaves
	// nothing under the tag.
	m_root.remove(tag);
	if (!LEPMEntityParser.Parse(tag, m_dss, this)) {
	    m_root.remove(tag);
	    return null;
	}
	// Board sections are read right after the boards, before BOARDS is marked as loaded.
	if (tag.equals(BOARDS)) {
	    loadBoards((LEConfig)m_root.get(tag));
	}
	// A tag is marked only after a successful parse, so a failed read is retried on the next get.
	m_loaded.put(tag, tag);
	return m_root.get(tag);
    }

    /**
     * True for a section that a board carries.
     */
    boolean isBoardSection(String tag)
    {
	LEDataSpec boards = m_spec.getChild(BOARDS);
	// A board section is one the spec lists under a board entry.
	return boards != null && boards.getSpecFor(LEDataSpec.ENTRY).getChild(tag) != null;
    }

    /**
     * Reads the sections each board carries (those its type created), filtered by its slot.
     */
    void loadBoards(LEConfig boards)
    {
	LEVector slots = boards.getKeys();
	for (int i = 0; i < slots.size(); i++) {
	    String slot = (String)slots.elementAt(i);
	    LEConfig board = (LEConfig)boards.get(slot);
	    LEVector keys = board.getKeys();
	    for (int k = 0; k < keys.size(); k++) {
		String key = (String)keys.elementAt(k);
		// Only children the board already holds as configs are read. A failure is logged and the
		// other sections still load.
		if (board.get(key) instanceof LEConfig && isBoardSection(key) &&
		    !LEPMEntityParser.Parse(key, slot, m_dss, this)) {
		    LEDebug.getLog().logln(20, "Cannot read " + key + " of board " + slot +
					   " of " + m_hostname);
		}
	    }
	}
    }

    /**
     * Drops every section read, so the next get reads it again.
     */
    public synchronized void purgeCache()
    {
	// A fresh root rather than a cleared one, so configs handed out earlier are no longer
	// reachable through get.
	m_root = newRoot();
	m_loaded.clear();
    }

    /**
     * The container of a section, created on demand; no I/O.
     */
    public synchronized LEConfig getConfig(String entity)
    {
	// Goes through the current root, so a container made before purgeCache is not the one made
	// after it.
	return m_root.getConfig(entity);
    }

    /**
     * Runs one command line on the router.
     */
    public LEPMCommand execute(String line)
    {
	return m_dss.command(line);
    }

    /**
     * Has the router restart; it drops the connection.
     */
    public LEPMCommand reboot()
    {
	return execute("reboot");
    }

    /**
     * The monitor facility; null while not connected.
     */
    public LEMonitorFacility getMonitorFacility()
    {
	// Callers must check for null. The same facility comes back once connected again.
	return isConnected() ? m_monitor : null;
    }

    public LEConfigFacility getConfigFacility()
    {
	return m_configFacility;
    }

    public long upload(byte[] image)
	throws IOException
    {
	return m_dss.upload(image);
    }

    public void setDebug(int[] entities, int[] flags)
	throws IOException
    {
	m_dss.setDebug(entities, flags);
    }

    LEConfig newRoot()
    {
	LEConfig root = new LEConfig();
	root.init(null, null, m_spec);
	// The root carries this port master for the configs below it.
	root.m_portMaster = this;
	return root;
    }
}
