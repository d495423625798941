// Part of the router stand-in: the router device is not available on these machines, so this
// small server answers the console's protocol in its place.
package standin;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One client connection of the router stand-in. Frames are 1 byte type, 2 bytes big-endian
 * length and an ASCII payload; each request gets replies of its own type, or type 0 with the
 * error text. Monitor data goes out as type 40 and debug output as type 41.
 */
class RouterSession implements Runnable
{
    static final String CHARSET = "ISO-8859-1";
    static final int END = 65535;
    /** The login refusal the client recognises. */
    static final String AUTH = "auth";

    final RouterStandIn m_router;
    final Socket m_socket;
    OutputStream m_out;
    boolean m_loggedIn = false;
    final List<Subscription> m_subs = new ArrayList<Subscription>();
    final ByteArrayOutputStream m_upload = new ByteArrayOutputStream();

    /**
     * One monitor or delta started by the client.
     */
    static class Subscription
    {
        int correlator;
        int entity;
        int board;
        boolean delta;
        /** The values last sent of each monitored instance (delta only). */
        Map<RouterStandIn.Monitor, Map<Integer, String>> last =
            new HashMap<RouterStandIn.Monitor, Map<Integer, String>>();
    }

    RouterSession(RouterStandIn router, Socket socket)
        throws IOException
    {
        m_router = router;
        m_socket = socket;
        m_out = new BufferedOutputStream(socket.getOutputStream());
    }

    public void run()
    {
        try {
            DataInputStream in = new DataInputStream(m_socket.getInputStream());
            int type;
            while ((type = in.read()) >= 0) {
                byte[] b = new byte[in.readUnsignedShort()];
                in.readFully(b);
                String payload = new String(b, CHARSET);
                try {
                    handle(type, payload);
                }
                catch (RuntimeException e) {
                    write(0, RouterStandIn.quote(m_router.text("malformed", payload)));
                }
            }
        }
        catch (IOException e) {
            // The client went away.
        }
        close();
    }

    void close()
    {
        try {
            m_socket.close();
        }
        catch (IOException e) {
            // Already closed.
        }
        m_router.removed(this);
    }

    synchronized void write(int type, String payload)
        throws IOException
    {
        byte[] b = payload.getBytes(CHARSET);
        if (b.length > 0xffff) {
            throw new IOException("frame of " + b.length + " bytes");
        }
        m_out.write(type);
        m_out.write(b.length >> 8);
        m_out.write(b.length);
        m_out.write(b);
        m_out.flush();
    }

    void error(String key, Object... args)
        throws IOException
    {
        write(0, RouterStandIn.quote(m_router.text(key, args)));
    }

    void handle(int type, String payload)
        throws IOException
    {
        List<RouterStandIn.Token> t = RouterStandIn.tokens(payload, false);
        if (type == 1) {
            m_loggedIn = t.get(1).text.equals(m_router.m_password);
            if (m_loggedIn) {
                write(1, RouterStandIn.quote(m_router.m_hardware) + " " +
                      RouterStandIn.quote(m_router.m_version));
            }
            else {
                write(0, RouterStandIn.quote(AUTH));
            }
            return;
        }
        if (!m_loggedIn) {
            error("login-first");
            return;
        }
        switch (type) {
        case 31:
            get(t);
            break;
        case 32:
            command(payload.trim());
            break;
        case 33:
        case 35:
            start(type, Integer.parseInt(t.get(0).text), Integer.parseInt(t.get(1).text));
            break;
        case 34:
        case 36:
            stop(type, Integer.parseInt(t.get(0).text), Integer.parseInt(t.get(1).text));
            break;
        case 37:
            // Each setting is echoed as a debug output line before the reply.
            for (int i = 0; i + 1 < t.size(); i += 2) {
                write(41, RouterStandIn.quote(m_router.text("debug", t.get(i).text,
                                                            t.get(i + 1).text)));
            }
            write(37, "");
            break;
        case 38:
            upload(payload.trim());
            break;
        default:
            error("bad-request", type);
        }
    }

    /**
     * Entity get: `<entity>` or `<entity> <field> <value>...`, where the instances sent are those
     * holding every pair given. Chunks end with 65535 1, the last with 65535 0.
     */
    void get(List<RouterStandIn.Token> t)
        throws IOException
    {
        int entity = Integer.parseInt(t.get(0).text);
        List<String> texts = new ArrayList<String>();
        synchronized (m_router.m_store) {
            List<List<Pair>> instances = m_router.m_store.records.get(entity);
            if (instances != null) {
                for (List<Pair> inst : instances) {
                    if (matches(inst, t)) {
                        StringBuilder b = new StringBuilder();
                        for (Pair p : inst) {
                            b.append(p.field).append(' ')
                                .append(RouterStandIn.quote(p.value)).append(' ');
                        }
                        texts.add(b.toString());
                    }
                }
            }
        }
        int size = m_router.chunkSize(entity);
        if (size <= 0) {
            size = Math.max(1, texts.size());
        }
        int i = 0;
        do {
            StringBuilder chunk = new StringBuilder();
            int end = Math.min(texts.size(), i + size);
            for (; i < end; i++) {
                chunk.append(texts.get(i));
            }
            chunk.append(END).append(i < texts.size() ? " 1" : " 0");
            write(31, chunk.toString());
        } while (i < texts.size());
    }

    static boolean matches(List<Pair> inst, List<RouterStandIn.Token> filter)
    {
        for (int i = 1; i + 1 < filter.size(); i += 2) {
            int field = Integer.parseInt(filter.get(i).text);
            String value = filter.get(i + 1).text;
            boolean found = false;
            for (Pair p : inst) {
                found |= (p.field == field && p.value.equals(value));
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    void command(String line)
        throws IOException
    {
        List<RouterStandIn.Token> w = RouterStandIn.tokens(line, false);
        String first = w.isEmpty() ? "" : w.get(0).text.toLowerCase();
        if (w.size() == 1 && first.equals("reboot")) {
            write(32, "1 " + RouterStandIn.quote(m_router.text("reboot")));
            m_router.dropAll();
        }
        else if (w.size() == 2 && first.equals("reset")) {
            String port = w.get(1).text;
            if (portExists(port)) {
                write(32, "1 " + RouterStandIn.quote(m_router.text("reset-done", port)));
            }
            else {
                write(32, "0 " + RouterStandIn.quote(m_router.text("reset-unknown", port)));
            }
        }
        else if (w.size() == 2 && first.equals("save") && w.get(1).text.equalsIgnoreCase("all")) {
            write(32, "1 " + RouterStandIn.quote(m_router.text("saved")));
        }
        else {
            String[] r = ConfigCommands.apply(m_router.m_store, line);
            write(32, r[0] + " " + RouterStandIn.quote(r[1] == null ? "" : r[1]));
        }
    }

    /**
     * True when a port record (entity 262144) is keyed (field 1) by that name.
     */
    boolean portExists(String name)
    {
        synchronized (m_router.m_store) {
            List<List<Pair>> ports = m_router.m_store.records.get(262144);
            if (ports != null) {
                for (List<Pair> inst : ports) {
                    for (Pair p : inst) {
                        if (p.field == 1 && p.value.equals(name)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    void start(int type, int entity, int board)
        throws IOException
    {
        Subscription s = new Subscription();
        s.correlator = m_router.nextCorrelator();
        s.entity = entity;
        s.board = board;
        s.delta = (type == 35);
        synchronized (m_subs) {
            m_subs.add(s);
        }
        write(type, Integer.toString(s.correlator));
        push(s);
    }

    void stop(int type, int entity, int board)
        throws IOException
    {
        boolean delta = (type == 36);
        Subscription found = null;
        synchronized (m_subs) {
            for (Subscription s : m_subs) {
                if (s.entity == entity && s.board == board && s.delta == delta) {
                    found = s;
                }
            }
            m_subs.remove(found);
        }
        if (found == null) {
            error("no-monitor", entity, board);
        }
        else {
            write(type, Integer.toString(found.correlator));
        }
    }

    /**
     * Pushes every monitor and delta started; on a write failure the connection is dropped.
     */
    void pushAll()
    {
        List<Subscription> subs;
        synchronized (m_subs) {
            subs = new ArrayList<Subscription>(m_subs);
        }
        try {
            for (Subscription s : subs) {
                push(s);
            }
        }
        catch (IOException e) {
            close();
        }
    }

    /**
     * Pushes the current values of the instances of s: one frame each, `<correlator> <class>
     * "<instance>" <index> "<value>"... 65535 0`. A delta sends only the values that changed
     * since its last push, the board and those marked to go always, and skips an instance
     * where nothing changed.
     */
    void push(Subscription s)
        throws IOException
    {
        synchronized (s) {
            long tick = m_router.m_tick;
            for (RouterStandIn.Monitor m : m_router.m_monitors) {
                String board = m.board();
                if (m.classCode != s.entity ||
                    (s.board != -1 && board != null && !board.equals(Integer.toString(s.board)))) {
                    continue;
                }
                Map<Integer, String> last = s.last.get(m);
                if (last == null) {
                    last = new HashMap<Integer, String>();
                    s.last.put(m, last);
                }
                StringBuilder b = new StringBuilder();
                b.append(s.correlator).append(' ').append(m.classCode).append(' ')
                    .append(RouterStandIn.quote(m.instance));
                boolean changed = false;
                for (RouterStandIn.Attr a : m.attrs) {
                    String v = a.current(tick);
                    boolean isNew = !v.equals(last.get(a.index));
                    if (!s.delta || isNew || a.always || a.index == 275) {
                        b.append(' ').append(a.index).append(' ').append(RouterStandIn.quote(v));
                    }
                    changed |= isNew;
                    if (s.delta) {
                        last.put(a.index, v);
                    }
                }
                if (!s.delta || changed) {
                    write(40, b.append(' ').append(END).append(" 0").toString());
                }
            }
        }
    }

    /**
     * One upload chunk of hex text; the empty chunk ends the upload and replies the image's
     * size, the others reply the bytes received so far.
     */
    void upload(String hex)
        throws IOException
    {
        if (hex.length() == 0) {
            int size = m_upload.size();
            m_upload.reset();
            write(38, Integer.toString(size));
            return;
        }
        if (hex.length() % 2 != 0) {
            m_upload.reset();
            error("bad-hex");
            return;
        }
        for (int i = 0; i < hex.length(); i += 2) {
            int hi = Character.digit(hex.charAt(i), 16);
            int lo = Character.digit(hex.charAt(i + 1), 16);
            if (hi < 0 || lo < 0) {
                m_upload.reset();
                error("bad-hex");
                return;
            }
            m_upload.write((hi << 4) | lo);
        }
        write(38, Integer.toString(m_upload.size()));
    }
}
