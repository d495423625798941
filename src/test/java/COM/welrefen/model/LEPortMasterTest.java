package COM.welrefen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import COM.welrefen.backend.LEDSSPortMaster;
import COM.welrefen.util.LEVector;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.RouterStandIn;

/**
 * The configuration model against the router stand-in started on a free port with the shipped
 * data file: reading sections, the cache, and monitor reference counts.
 */
public class LEPortMasterTest
{
    RouterStandIn m_router;
    LEPortMaster m_pm;

    @Before
    public void setUp()
        throws IOException
    {
        m_router = new RouterStandIn("stubs/pm4-router.txt", 0);
        m_router.start();
        m_pm = new LEPortMaster("127.0.0.1:" + m_router.getPort(), "admin", "secret");
    }

    @After
    public void tearDown()
    {
        m_pm.disconnect();
        m_router.close();
    }

    LEConfig section(String tag)
    {
        return (LEConfig)m_pm.get(tag);
    }

    /**
     * Each key descends one level, and an empty path returns the config itself.
     */
    static LEConfig at(Object config, String... path)
    {
        LEConfig c = (LEConfig)config;
        for (String key : path) {
            c = (LEConfig)c.get(key);
        }
        return c;
    }

    void run(String line)
    {
        // The command line doubles as the failure message.
        assertTrue(line, m_pm.execute(line).getStatus());
    }

    @Test
    public void testReadSections()
    {
        LEBoards boards = (LEBoards)section(LEPortMaster.BOARDS);
        LEVector slots = boards.getKeys();
        // Three board slots whose keys come in order "0", "1", "2".
        assertEquals(3, slots.size());
        assertEquals("0", slots.elementAt(0));
        assertEquals("2", slots.elementAt(2));
        LEBoard manager = (LEBoard)boards.get("0");
        LEBoard t1 = (LEBoard)boards.get("1");
        assertEquals("System Manager", manager.get(LEBoard.BOARD_TYPE));
        assertEquals("Quad T1", t1.getType());
        assertEquals("on", t1.get(LEBoard.POWER));
        // Per-board sections are read with the boards; the router keeps none at the top.
        assertNull(m_pm.get(LEBoard.LINES));
        assertNull(manager.get(LEBoard.MODEMS));
        assertEquals("on", at(t1, LEBoard.MODEMS).get("M3"));
        assertEquals("off", at(boards, "2", LEBoard.LINES, "line3").get("17"));
        assertNotNull(at(t1, LEBoard.LINES, "line0", "groups", "2"));
        LEPorts ports = (LEPorts)t1.get(LEBoard.PORTS);
        assertTrue(ports.getPort("S10") instanceof LEISDNPort);
        assertNull(ports.getPort("S0"));
        assertNull(ports.getPort("S11").reset());
        LEPort unknown = (LEPort)at(ports, "AsyncPort").getConfig("S99");
        assertNotNull(unknown.reset());

        LEConfig users = section("1835008");
        LEConfig alice = at(users, "netuser", "alice");
        assertEquals("", alice.get("password"));
        assertEquals("negotiated", alice.get("destination"));
        // The first argument is the assertion message.
        assertEquals("dialback_network", "specified", at(users, "netdialback", "bob").get("destination"));
        assertEquals("telnet@10.0.0.5", at(users, "user", "carol").get("service"));
        LEConfig dave = at(users, "logindialback", "dave");
        assertEquals("prompt", dave.get("host"));
        // A logindialback record carries no password key at all.
        assertFalse(dave.getKeys().contains("password"));

        // A table's spec gives its entry spec for any key; the tree sees no static children.
        LEDataSpec entry = boards.getSpecFor("7");
        assertEquals("Board", entry.getDescription());
        // Any key, real or not, yields the same entry spec object.
        assertSame(entry, boards.getSpecFor("entry"));
        assertEquals(0, boards.getSpecFor("0").getSpecFor(LEBoard.PORTS).getSpecFor("AsyncPort")
                     .getAllSpecs().size());
        assertEquals("Async Ports", ports.getSpecFor("AsyncPort").getDescription());
    }

    @Test
    public void testPurgeCache()
    {
        LEConfig global = section("2162688");
        // A second get returns the cached object.
        assertSame(global, m_pm.get("2162688"));
        run("set 2162688 36 \"behind\"");
        // The set reached the router, but the cached section still shows the old value.
        assertEquals("pm4-router", section("2162688").get("36"));
        m_pm.purgeCache();
        // After purgeCache the section is fetched again as a new object with the new value.
        assertNotSame(global, section("2162688"));
        assertEquals("behind", section("2162688").get("36"));
        // An unknown section comes back as null.
        assertNull(m_pm.get("12345"));
    }

    /** Counts the starts and stops that reach the router. */
    static class Counting extends LEDSSPortMaster
    {
        int m_starts;
        int m_stops;

        /**
         * Never connected: the overrides below stand in for the calls that would reach a router.
         */
        Counting()
        {
            super("nowhere");
        }

        public void startMonitor(int entity, int board)
        {
            m_starts++;
        }

        public void stopMonitor(int entity, int board)
        {
            m_stops++;
        }
    }

    @Test
    public void testMonitorCountsAndModemStates()
    {
        Counting dss = new Counting();
        LEMonitorFacility f = new LEMonitorFacility(dss);
        // Counts are kept per entity and board. Two starts on board -1 reach the router once and
        // the start on board 1 once, which gives 2 starts.
        f.startMonitor(3014656, -1);
        f.startMonitor(3014656, -1);
        f.startMonitor(3014656, 1);
        // The first stop on board -1 only lowers its count from 2 to 1, so nothing is sent.
        f.stopMonitor(3014656, -1);
        assertEquals(2, dss.m_starts);
        assertEquals(0, dss.m_stops);
        f.stopMonitor(3014656, -1);
        f.stopMonitor(3014656, -1);
        // The second stop brings the count to zero and sends one stop. The third finds nothing
        // running and sends none.
        assertEquals(1, dss.m_stops);

        assertEquals("Down",
                     LEModem.GetStateString(LEModem.ConvertState(LEModem.ERROR, false, false)));
        assertEquals("Connecting",
                     LEModem.GetStateString(LEModem.ConvertState(LEModem.BOUND, false, false)));
        assertEquals("Bound",
                     LEModem.GetStateString(LEModem.ConvertState(LEModem.BOUND, false, true)));
        assertEquals("Established",
                     LEModem.GetStateString(LEModem.ConvertState(LEModem.ESTABLISHED, false, false)));
        // A state the model does not know maps to "Unknown".
        assertEquals("Unknown", LEModem.GetStateString(LEModem.ConvertState(9, false, false)));
    }
}
