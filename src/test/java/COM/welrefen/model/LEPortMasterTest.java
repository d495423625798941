package COM.welrefen.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import COM.welrefen.backend.LEDSSFlatFile;
import COM.welrefen.backend.LEDSSPortMaster;
import COM.welrefen.util.LEVector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.RouterStandIn;

/**
 * The configuration model against the router stand-in started on a free port with the shipped
 * data file: reading sections, writing them back as commands, changes, entries, the cache.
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
        assertTrue(line, m_pm.execute(line).getStatus());
    }

    @Test
    public void testReadSections()
    {
        LEBoards boards = (LEBoards)section("2555904");
        LEVector slots = boards.getKeys();
        assertEquals(3, slots.size());
        assertEquals("0", slots.elementAt(0));
        assertEquals("2", slots.elementAt(2));
        LEBoard manager = (LEBoard)boards.get("0");
        LEBoard t1 = (LEBoard)boards.get("1");
        assertEquals("System Manager", manager.get(LEBoard.BOARD_TYPE));
        assertEquals("Quad T1", t1.getType());
        assertEquals("on", t1.get(LEBoard.POWER));
        // Per-board sections are read with the boards; the router keeps none at the top.
        assertNull(m_pm.get("131072"));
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
        assertEquals("dialback_network", "specified", at(users, "netdialback", "bob").get("destination"));
        assertEquals("telnet@10.0.0.5", at(users, "user", "carol").get("service"));
        LEConfig dave = at(users, "logindialback", "dave");
        assertEquals("prompt", dave.get("host"));
        assertFalse(dave.getKeys().contains("password"));

        // A table's spec gives its entry spec for any key; the tree sees no static children.
        LEDataSpec entry = boards.getSpecFor("7");
        assertEquals("Board", entry.getDescription());
        assertSame(entry, boards.getSpecFor("entry"));
        assertEquals(0, boards.getSpecFor("0").getSpecFor(LEBoard.PORTS).getSpecFor("AsyncPort")
                     .getAllSpecs().size());
        assertEquals("Async Ports", ports.getSpecFor("AsyncPort").getDescription());
    }

    @Test
    public void testBackupAndRestore()
        throws Exception
    {
        run("set 1703936 237 \"branch\" 300 \"s3cret\"");
        LEVector commands = new LEVector();
        section("1703936").getCommands(commands);
        section("2162688").getCommands(commands);
        section("2686976").getCommands(commands);
        File file = File.createTempFile("backup", ".cfg");
        file.deleteOnExit();
        LEDSSFlatFile out = new LEDSSFlatFile(file.getPath(), LEDSSFlatFile.WRITE);
        out.connect();
        out.writeSection("Locations", commands);
        out.disconnect();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        StringBuffer text = new StringBuffer();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            text.append(line).append('\n');
        }
        reader.close();
        assertTrue(text.toString(), text.indexOf("## PASS_ENC set 1703936 237 \"branch\" 300 password ") >= 0);
        assertTrue(text.indexOf("s3cret") < 0);

        // Change the router, then replay the file.
        run("delete 1703936 237 \"hq\"");
        run("set 1703936 237 \"branch\" 300 \"other\"");
        run("set 1703936 237 \"branch\" in 339 \"\" in 305 \"16\" 307 \"1.1.1.1\"");
        run("set 2162688 36 \"renamed\"");
        run("delete 2686976 237 \"outbound\" in 341 \"2\" fields 342 343 344 345 346 347 348 349 350 15");
        LEDSSFlatFile in = new LEDSSFlatFile(file.getPath(), LEDSSFlatFile.READ);
        in.connect();
        LEVector lines = in.getCommands();
        in.disconnect();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String)lines.elementAt(i);
            if (line.charAt(0) != '#') {
                run(line);
            }
        }
        m_pm.purgeCache();
        LEConfig locations = section("1703936");
        assertEquals("s3cret", at(locations, "branch").get("300"));
        assertEquals("10.0.5.1", at(locations, "branch", "ipdlci", "16").get("address"));
        assertEquals("ATDT5559876 CONNECT", joined(at(locations, "hq", "script")));
        assertEquals("0000cafe", at(locations, "hq", "ipxdlci", "17").get("address"));
        assertEquals("pm4-router", section("2162688").get("36"));
        assertEquals("10.0.0.5:80,10.0.0.6:8000-8080",
                     at(section("2686976"), "outbound", "2").get("lhs"));
        assertEquals("172.16.0.7", at(section("2686976"), "inbound", "1").get("lhs"));
    }

    static String joined(LEConfig script)
    {
        StringBuffer b = new StringBuffer();
        LEVector keys = script.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            b.append(i > 0 ? " " : "").append(script.get((String)keys.elementAt(i)));
        }
        return b.toString();
    }

    @Test
    public void testSetAndSaveChanges()
    {
        LEBoard board = (LEBoard)section("2555904").get("2");
        board.set(LEBoard.POWER, "off");
        assertNull(board.saveChanges(true));
        LEConfig carol = at(section("1835008"), "user", "carol");
        carol.set("destination", "negotiated");
        carol.set("service", "telnet@10.9.9.9");
        assertNull(carol.saveChanges(false));
        LEConfig snmp = section("1376256");
        snmp.set("read", "community");
        snmp.set("readtype", "any");
        assertNull(snmp.saveChanges(false));
        LEConfig rule = at(section("2686976"), "outbound", "2");
        rule.set("lhs", "10.0.0.5:81");
        assertNull(rule.saveChanges(false));
        LEDialScript script = (LEDialScript)at(section("1703936"), "hq", "script");
        script.set("2", "RING");
        assertNull(script.saveChanges(false));

        m_pm.purgeCache();
        assertEquals("off", at(section("2555904"), "2").get(LEBoard.POWER));
        carol = at(section("1835008"), "user", "carol");
        assertEquals("negotiated", carol.get("destination"));
        assertEquals("telnet@10.9.9.9", carol.get("service"));
        snmp = section("1376256");
        assertEquals("community", snmp.get("read"));
        assertEquals("any", snmp.get("readtype"));
        assertEquals("none", snmp.get("writetype"));
        assertNotNull(at(snmp, "readhost").get("10.0.0.9"));
        assertEquals("10.0.0.5:81", at(section("2686976"), "outbound", "2").get("lhs"));
        // The rule's old matches are gone; none runs into the next map's rule.
        assertEquals("172.16.0.7", at(section("2686976"), "inbound", "1").get("lhs"));
        assertEquals("ATDT5559876 RING", joined(at(section("1703936"), "hq", "script")));

        // A change the router refuses is reported and kept.
        LEConfig route = at(section("1310720"), "10.2.0.0");
        run("delete 1310720 74 \"10.2.0.0\"");
        route.set(LERoute.GATEWAY, "10.0.0.99");
        LEVector errors = route.saveChanges(false);
        assertEquals("set 1310720 74 \"10.2.0.0\" 75 \"10.0.0.99\" before 82", errors.elementAt(0));
        assertNotNull(route.saveChanges(false));
    }

    @Test
    public void testAddAndDeleteEntries()
    {
        LETable routes = (LETable)section("1310720");
        LEConfig route = routes.addEntry("10.7.0.0");
        route.set(LERoute.GATEWAY, "10.0.0.9");
        assertNull(route.saveChanges(false));
        assertNull(routes.deleteEntry("10.3.0.5"));
        LETable groups = (LETable)at(section("2555904"), "1", LEBoard.LINES, "line0", "groups");
        LEConfig group = groups.addEntry("7");
        group.set("131", "x");
        assertNull(group.saveChanges(false));
        assertNull(groups.deleteEntry("1"));
        LETable dlcis = (LETable)at(section("1703936"), "hq", "ipdlci");
        LEConfig dlci = dlcis.addEntry("9");
        dlci.set("address", "10.0.6.9");
        assertNull(dlci.saveChanges(false));
        LEHosts hosts = (LEHosts)section("1245184");
        LEConfig host = hosts.addEntry(null);
        host.set("address", "10.0.0.77");
        host.set("hostname", "gw");
        assertNull(host.saveChanges(false));
        LETable ranges = (LETable)at(section("524288"), "0.0.0.1", "range");
        ranges.set("10.5.0.0", "255.255.0.0");
        assertNull(ranges.saveChanges(false));
        assertNull(ranges.deleteEntry("10.4.0.0"));
        LETable syslog = (LETable)section("327680");
        assertNull(syslog.addEntry("kernel"));
        assertNotNull(syslog.deleteEntry("auth"));
        assertNotNull(syslog.get("auth"));

        m_pm.purgeCache();
        routes = (LETable)section("1310720");
        assertEquals("10.0.0.9", at(routes, "10.7.0.0").get(LERoute.GATEWAY));
        assertEquals("static", at(routes, "10.7.0.0").get(LERoute.STATUS));
        assertNull(routes.get("10.3.0.5"));
        groups = (LETable)at(section("2555904"), "1", LEBoard.LINES, "line0", "groups");
        assertEquals("x", at(groups, "7").get("131"));
        assertNull(groups.get("1"));
        assertNotNull(groups.get("2"));
        dlcis = (LETable)at(section("1703936"), "hq", "ipdlci");
        assertEquals("9", dlcis.getKeys().elementAt(0));
        assertEquals("10.0.6.9", at(dlcis, "9").get("address"));
        assertEquals("gw", at(section("1245184"), "3").get("hostname"));
        ranges = (LETable)at(section("524288"), "0.0.0.1", "range");
        assertEquals("255.255.0.0", ranges.get("10.5.0.0"));
        assertNull(ranges.get("10.4.0.0"));
        assertEquals("255.255.0.0", ranges.get("10.1.0.0"));
    }

    @Test
    public void testPurgeCache()
    {
        LEConfig global = section("2162688");
        assertSame(global, m_pm.get("2162688"));
        run("set 2162688 36 \"behind\"");
        assertEquals("pm4-router", section("2162688").get("36"));
        m_pm.purgeCache();
        assertNotSame(global, section("2162688"));
        assertEquals("behind", section("2162688").get("36"));
        assertNull(m_pm.get("12345"));
    }

    /** Counts the starts and stops that reach the router. */
    static class Counting extends LEDSSPortMaster
    {
        int m_starts;
        int m_stops;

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
        f.startMonitor(3014656, -1);
        f.startMonitor(3014656, -1);
        f.startMonitor(3014656, 1);
        f.stopMonitor(3014656, -1);
        assertEquals(2, dss.m_starts);
        assertEquals(0, dss.m_stops);
        f.stopMonitor(3014656, -1);
        f.stopMonitor(3014656, -1);
        assertEquals(1, dss.m_stops);

        assertEquals("Down", LEModem.GetStateString(LEModem.ConvertState(2, false, false)));
        assertEquals("Connecting", LEModem.GetStateString(LEModem.ConvertState(6, false, false)));
        assertEquals("Bound", LEModem.GetStateString(LEModem.ConvertState(6, false, true)));
        assertEquals("Established", LEModem.GetStateString(LEModem.ConvertState(8, false, false)));
        assertEquals("Unknown", LEModem.GetStateString(LEModem.ConvertState(9, false, false)));
    }
}
