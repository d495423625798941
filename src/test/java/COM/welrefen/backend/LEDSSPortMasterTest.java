package COM.welrefen.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import COM.welrefen.amf.LEAMFactory;
import COM.welrefen.amf.LEAMObserver;
import COM.welrefen.util.LETokenizer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.RouterStandIn;

/**
 * Drives LEDSSPortMaster against the router stand-in started on a free port with the shipped
 * data file.
 */
public class LEDSSPortMasterTest
{
    static final String DATA = "stubs/pm4-router.txt";
    static final String PASSWORD = "secret";

    RouterStandIn m_router;
    String m_host;
    List<Object[]> m_observers = new ArrayList<Object[]>();

    /** Queues what a factory delivers under the test's host name. */
    class Collector implements LEAMObserver
    {
        LinkedBlockingQueue<Object> m_queue = new LinkedBlockingQueue<Object>();

        Collector(LEAMFactory f)
        {
            f.addObserver(m_host, this);
            m_observers.add(new Object[] { f, this });
        }

        public void update(LEAMFactory factory, String key, Object value)
        {
            m_queue.add(value);
        }

        Object next()
            throws InterruptedException
        {
            Object o = m_queue.poll(5, TimeUnit.SECONDS);
            assertNotNull("nothing delivered", o);
            return o;
        }

        int nextStatus()
            throws InterruptedException
        {
            return ((LEStatusMessage)next()).getStatus();
        }
    }

    @Before
    public void setUp()
        throws IOException
    {
        m_router = new RouterStandIn(DATA, 0);
        m_router.start();
        m_host = "127.0.0.1:" + m_router.getPort();
    }

    @After
    public void tearDown()
    {
        for (Object[] o : m_observers) {
            ((LEAMFactory)o[0]).deleteObserver(m_host, (LEAMObserver)o[1]);
        }
        m_router.close();
    }

    LEDSSPortMaster connect()
        throws IOException
    {
        LEDSSPortMaster pm = new LEDSSPortMaster(m_host);
        pm.connect("admin", PASSWORD);
        return pm;
    }

    @Test
    public void testLogin()
        throws Exception
    {
        LEDSSPortMaster pm = connect();
        assertTrue(pm.isConnected());
        assertEquals("PM-4", pm.getHardwareType());
        assertEquals("4.1.2", pm.getVersion());
        pm.disconnect();

        LEDSSPortMaster bad = new LEDSSPortMaster(m_host);
        try {
            bad.connect("admin", "wrong");
            fail("bad password accepted");
        }
        catch (LEDSSPMAuthFailureException e) {
            assertFalse(bad.isConnected());
        }

        ServerSocket s = new ServerSocket(0);
        String closed = "127.0.0.1:" + s.getLocalPort();
        s.close();
        try {
            new LEDSSPortMaster(closed).connect("admin", PASSWORD);
            fail("connected to a closed port");
        }
        catch (IOException e) {
            assertFalse(e instanceof LEDSSPMAuthFailureException);
            assertTrue(e.getMessage(), e.getMessage().contains(closed));
        }
    }

    /**
     * Runs an entity get as the parser does and returns the field/value pairs of every chunk;
     * chunks[0] gets the number of chunks. Every chunk but the last must end with status 1.
     */
    List<String[]> get(LEDSSPortMaster pm, String request, int[] chunks)
        throws IOException
    {
        List<String[]> pairs = new ArrayList<String[]>();
        try {
            LESendResponse r = pm.send((byte)31, (short)request.length(), request, true);
            while (true) {
                assertTrue(r.successful());
                chunks[0]++;
                LETokenizer tok = r.getStreamTok();
                int field;
                while ((field = tok.getNextInt()) != 65535) {
                    pairs.add(new String[] { "" + field, tok.getNextQuotedString() });
                }
                int status = tok.getNextInt();
                assertFalse(tok.hasMoreTokens());
                if (status != 1) {
                    assertEquals(0, status);
                    return pairs;
                }
                r = pm.recv(true);
            }
        }
        finally {
            pm.done();
        }
    }

    static List<String> values(List<String[]> pairs, int field)
    {
        List<String> v = new ArrayList<String>();
        for (String[] p : pairs) {
            if (p[0].equals("" + field)) {
                v.add(p[1]);
            }
        }
        return v;
    }

    @Test
    public void testEntityGetInChunks()
        throws Exception
    {
        LEDSSPortMaster pm = connect();
        int[] chunks = new int[1];
        List<String[]> boards = get(pm, "2555904", chunks);
        assertTrue("chunks: " + chunks[0], chunks[0] > 1);
        assertEquals("[0, 1, 2, 3, 4]", values(boards, 275).toString());
        assertEquals("[3, 5, 5, 0, 0]", values(boards, 272).toString());

        // A board filter answers only that board's instances, each opening with its board.
        chunks[0] = 0;
        List<String[]> lines = get(pm, "131072 275 2", chunks);
        assertEquals("[0, 1, 2, 3]", values(lines, 131072).toString());
        assertEquals("[2, 2, 2, 2]", values(lines, 275).toString());
        assertEquals("275", lines.get(0)[0]);

        // Hosts come in one chunk: the parser clears the host list on every chunk.
        chunks[0] = 0;
        assertEquals(3, values(get(pm, "1245184", chunks), 3).size());
        assertEquals(1, chunks[0]);

        chunks[0] = 0;
        assertTrue(get(pm, "999", chunks).isEmpty());
        assertEquals(1, chunks[0]);
        pm.disconnect();
    }

    @Test
    public void testMonitorPush()
        throws Exception
    {
        LEDSSPortMaster pm = connect();
        Collector mon = new Collector(LEMonitorFactory.GetFactory());
        pm.startMonitor(65536, 1);
        LEMonSessionsMessage s = (LEMonSessionsMessage)mon.next();
        assertEquals("S10", s.getName());
        assertEquals("1", s.getBoard());
        assertEquals("alice", s.getUsername());
        assertEquals("isdn", s.getPortType());
        assertTrue(s.getInputBytes() >= 48213);
        assertTrue(s.getOutputBytes() >= 20488);
        assertEquals("S11", ((LEMonSessionsMessage)mon.next()).getName());
        // The stop reply follows every push of the start: none was of board 2.
        pm.stopMonitor(65536, 1);
        for (Object o : mon.m_queue) {
            assertEquals("1", ((LEMonSessionsMessage)o).getBoard());
        }
        mon.m_queue.clear();
        try {
            pm.stopMonitor(65536, 1);
            fail("stopped a monitor twice");
        }
        catch (IOException e) {
            assertTrue(pm.isConnected());
        }

        pm.startMonitor(3342336, -1);
        LEMonEnvMessage env = (LEMonEnvMessage)mon.next();
        assertEquals(3, env.getBoards().size());
        assertTrue(env.getBoards().contains("2"));
        assertEquals("36", env.getBoardTemp("1"));
        assertEquals("70", env.getBoardPower("2"));
        assertEquals("", env.getBoardTemp("3"));
        assertEquals("working", env.getPowerSupply("top"));
        assertEquals("present", env.getPowerSupply("bottom"));
        assertEquals("on", env.getFan(4));
        assertEquals("400", env.getMaxPower());
        assertEquals("180", env.getUsedPower());

        Collector delta = new Collector(LEDeltaFactory.GetFactory());
        pm.startDelta(196608, 2);
        LEDeltaModemsMessage d = (LEDeltaModemsMessage)delta.next();
        assertEquals("2", d.getBoard());
        assertEquals(8, d.getState());
        assertTrue(d.getRXCountChanged());
        assertTrue(d.getRXCount() >= 61220);
        pm.disconnect();
    }

    @Test
    public void testCommandsAndConnectionStatus()
        throws Exception
    {
        Collector status = new Collector(LEStatusFactory.GetFactory());
        LEDSSPortMaster pm = connect();
        assertEquals(1, status.nextStatus());

        assertTrue(pm.command("reset S10").getStatus());
        LEPMCommand c = pm.command("reset S99");
        assertFalse(c.getStatus());
        assertTrue(c.getResult().contains("S99"));
        assertTrue(pm.command("save all").getStatus());
        assertFalse(pm.command("no such command").getStatus());

        // A reboot answers, then the router drops the connection: it is lost.
        assertTrue(pm.command("reboot").getStatus());
        assertEquals(4, status.nextStatus());
        assertFalse(pm.isConnected());
        c = pm.command("save all");
        assertFalse(c.getStatus());
        assertNotNull(c.getResult());

        pm.connect("admin", PASSWORD);
        assertEquals(1, status.nextStatus());
        pm.disconnect();
        assertEquals(2, status.nextStatus());
        assertFalse(pm.isConnected());
        pm.disconnect();
        assertTrue(status.m_queue.isEmpty());
    }

    @Test
    public void testDebugAndUpload()
        throws Exception
    {
        LEDSSPortMaster pm = connect();
        Collector debug = new Collector(LEPMDebug.GetFactory());
        pm.setDebug(new int[] { 131072, 1048576 }, new int[] { 1, 9 });
        assertTrue(((String)debug.next()).contains("131072"));
        String line = (String)debug.next();
        assertTrue(line, line.contains("1048576") && line.contains("9"));

        // More than one chunk of image.
        byte[] image = new byte[40000];
        image[39999] = (byte)0xff;
        assertEquals(40000, pm.upload(image));
        pm.disconnect();
    }

    @Test
    public void testIsReboot()
    {
        assertTrue(LEPMCommand.IsReboot("reboot"));
        assertTrue(LEPMCommand.IsReboot("  Reboot "));
        assertFalse(LEPMCommand.IsReboot(""));
        assertFalse(LEPMCommand.IsReboot("# reboot"));
        assertFalse(LEPMCommand.IsReboot("save all"));
        assertFalse(LEPMCommand.IsReboot("rebooting"));
    }
}
