package COM.welrefen.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import COM.welrefen.util.LETokenizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
        m_router.close();
    }

    LEDSSPortMaster connect()
        throws IOException
    {
        LEDSSPortMaster pm = new LEDSSPortMaster(m_host);
        pm.connect("admin", PASSWORD);
        return pm;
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
            // The length passed is that of the request text, e.g. 7 for "2555904".
            LESendResponse r = pm.send((byte)31, (short)request.length(), request, true);
            while (true) {
                assertTrue(r.successful());
                chunks[0]++;
                LETokenizer tok = r.getStreamTok();
                int field;
                // Within a chunk, field/value pairs run until field 65535; a status follows and
                // ends the chunk.
                while ((field = tok.getNextInt()) != 65535) {
                    pairs.add(new String[] { "" + field, tok.getNextQuotedString() });
                }
                int status = tok.getNextInt();
                assertFalse(tok.hasMoreTokens());
                // Status 1 means another chunk follows, fetched with recv; 0 ends the answer.
                if (status != 1) {
                    assertEquals(0, status);
                    return pairs;
                }
                r = pm.recv(true);
            }
        }
        finally {
            // In finally, so a failed assertion still ends the exchange and the next get can send.
            pm.done();
        }
    }

    /**
     * Returns the values of one field in the order they arrived, across all chunks.
     */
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
        // More than one chunk proves that recv is used and that pairs are gathered across chunks.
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
        // A request the router has no data for still answers one chunk, with no pairs.
        assertEquals(1, chunks[0]);
        pm.disconnect();
    }
}
