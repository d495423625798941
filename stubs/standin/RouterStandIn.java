// Part of the router stand-in: the router device is not available on these machines, so this
// small server answers the console's protocol in its place.
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A router on 127.0.0.1 that serves the DSS protocol to several clients at once, answering from
 * a data file (see stubs/pm4-router.txt for its format) and from the commands applied since.
 * Usage: RouterStandIn <data file> [port] (port 1643 unless given; 0 picks a free port).
 */
public class RouterStandIn
{
    public static final int DEFAULT_PORT = 1643;

    final ConfigStore m_store = new ConfigStore();
    String m_password = "";
    String m_hardware = "";
    String m_version = "";
    /** Seconds between monitor pushes. */
    int m_interval = 5;
    /** Instances per entity get chunk: the default, and per entity (0: all in one chunk). */
    int m_chunk = 1;
    final Map<Integer, Integer> m_chunks = new HashMap<Integer, Integer>();
    final Map<String, String> m_texts = new HashMap<String, String>();
    final List<Monitor> m_monitors = new ArrayList<Monitor>();

    final ServerSocket m_server;
    final List<RouterSession> m_sessions = new ArrayList<RouterSession>();
    int m_nextCorrelator = 1;
    /** Pushes made so far: each counter grows by its step on every one. */
    volatile long m_tick = 0;
    Thread m_acceptor;

    public static void main(String[] args)
        throws Exception
    {
        if (args.length < 1) {
            System.err.println("usage: RouterStandIn <data file> [port]");
            System.exit(2);
        }
        RouterStandIn r = new RouterStandIn(args[0],
            args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT);
        System.out.println("listening on " + r.getPort());
        System.out.flush();
        r.start();
        r.m_acceptor.join();
    }

    /**
     * Loads the data file and binds the port; start() begins serving.
     */
    public RouterStandIn(String dataFile, int port)
        throws IOException
    {
        load(dataFile);
        m_server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public int getPort()
    {
        return m_server.getLocalPort();
    }

    public void start()
    {
        m_acceptor = new Thread("router accept") {
            public void run() {
                accept();
            }
        };
        m_acceptor.setDaemon(true);
        m_acceptor.start();
        Thread ticker = new Thread("router ticker") {
            public void run() {
                tick();
            }
        };
        ticker.setDaemon(true);
        ticker.start();
    }

    /**
     * Stops serving and drops every client.
     */
    public void close()
    {
        try {
            m_server.close();
        }
        catch (IOException e) {
            // Already closed.
        }
        dropAll();
    }

    void accept()
    {
        while (!m_server.isClosed()) {
            try {
                Socket s = m_server.accept();
                RouterSession session = new RouterSession(this, s);
                synchronized (m_sessions) {
                    m_sessions.add(session);
                }
                Thread t = new Thread(session, "router session " + s.getPort());
                t.setDaemon(true);
                t.start();
            }
            catch (IOException e) {
                if (!m_server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    void tick()
    {
        while (!m_server.isClosed()) {
            try {
                Thread.sleep(m_interval * 1000L);
            }
            catch (InterruptedException e) {
                return;
            }
            m_tick++;
            for (RouterSession s : sessions()) {
                s.pushAll();
            }
        }
    }

    List<RouterSession> sessions()
    {
        synchronized (m_sessions) {
            return new ArrayList<RouterSession>(m_sessions);
        }
    }

    void removed(RouterSession s)
    {
        synchronized (m_sessions) {
            m_sessions.remove(s);
        }
    }

    /**
     * Drops every client connection, as a reboot does.
     */
    void dropAll()
    {
        for (RouterSession s : sessions()) {
            s.close();
        }
    }

    synchronized int nextCorrelator()
    {
        return m_nextCorrelator++;
    }

    /**
     * The text the data file gives for key, with {0}, {1}... replaced by args.
     */
    String text(String key, Object... args)
    {
        String t = m_texts.get(key);
        if (t == null) {
            t = key;
        }
        for (int i = 0; i < args.length; i++) {
            t = t.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return t;
    }

    int chunkSize(int entity)
    {
        Integer n = m_chunks.get(entity);
        return (n == null) ? m_chunk : n.intValue();
    }

    /**
     * A monitored instance: its class code, name and attributes.
     */
    static class Monitor
    {
        int classCode;
        String instance;
        List<Attr> attrs = new ArrayList<Attr>();

        /** The value of the board attribute 275, or null when the instance has none. */
        String board()
        {
            for (Attr a : attrs) {
                if (a.index == 275) {
                    return a.value;
                }
            }
            return null;
        }
    }

    /**
     * One attribute; a counter grows by step on every push.
     */
    static class Attr
    {
        int index;
        String value;
        long step;
        /** Sent in every delta push, changed or not. */
        boolean always;

        String current(long tick)
        {
            return (step == 0) ? value : Long.toString(Long.parseLong(value) + step * tick);
        }
    }

    /**
     * One token: a quoted string (quotes removed) or a bare word.
     */
    static class Token
    {
        String text;
        boolean quoted;

        Token(String text, boolean quoted)
        {
            this.text = text;
            this.quoted = quoted;
        }
    }

    /**
     * Splits text into tokens separated by white space; strings in double quotes may hold \" and
     * \\. With comments, a '#' outside quotes ends the text.
     */
    static List<Token> tokens(String text, boolean comments)
    {
        List<Token> list = new ArrayList<Token>();
        int i = 0;
        int n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            }
            else if (c == '#' && comments) {
                break;
            }
            else if (c == '"') {
                StringBuilder b = new StringBuilder();
                i++;
                while (i < n && text.charAt(i) != '"') {
                    if (text.charAt(i) == '\\' && i + 1 < n) {
                        i++;
                    }
                    b.append(text.charAt(i++));
                }
                if (i >= n) {
                    throw new IllegalArgumentException("unterminated string");
                }
                i++;
                list.add(new Token(b.toString(), true));
            }
            else {
                int start = i;
                while (i < n && !Character.isWhitespace(text.charAt(i))) {
                    i++;
                }
                list.add(new Token(text.substring(start, i), false));
            }
        }
        return list;
    }

    /**
     * The string in double quotes, with " and \ escaped.
     */
    static String quote(String s)
    {
        StringBuilder b = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                b.append('\\');
            }
            b.append(c);
        }
        return b.append('"').toString();
    }

    /**
     * Reads the data file; see stubs/pm4-router.txt for its format.
     */
    void load(String path)
        throws IOException
    {
        BufferedReader in = new BufferedReader(
            new InputStreamReader(new FileInputStream(path), "ISO-8859-1"));
        List<Pair> instance = null;
        Monitor monitor = null;
        List<List<Pair>> entity = null;
        int lineNo = 0;
        try {
            String line;
            while ((line = in.readLine()) != null) {
                lineNo++;
                List<Token> t = tokens(line, true);
                if (t.isEmpty()) {
                    continue;
                }
                String word = t.get(0).text;
                int first = 1;
                if (word.equals("password")) {
                    m_password = t.get(1).text;
                    continue;
                }
                else if (word.equals("hardware")) {
                    m_hardware = t.get(1).text;
                    continue;
                }
                else if (word.equals("version")) {
                    m_version = t.get(1).text;
                    continue;
                }
                else if (word.equals("interval")) {
                    m_interval = Integer.parseInt(t.get(1).text);
                    continue;
                }
                else if (word.equals("chunk")) {
                    m_chunk = Integer.parseInt(t.get(1).text);
                    continue;
                }
                else if (word.equals("text")) {
                    m_texts.put(t.get(1).text, t.get(2).text);
                    continue;
                }
                else if (word.equals("entity")) {
                    int id = Integer.parseInt(t.get(1).text);
                    entity = new ArrayList<List<Pair>>();
                    m_store.records.put(id, entity);
                    if (t.size() > 2) {
                        String n = t.get(2).text;
                        m_chunks.put(id, n.equals("all") ? 0 : Integer.parseInt(n));
                    }
                    instance = null;
                    monitor = null;
                    continue;
                }
                else if (word.equals("instance")) {
                    instance = new ArrayList<Pair>();
                    entity.add(instance);
                    monitor = null;
                }
                else if (word.equals("monitor")) {
                    monitor = new Monitor();
                    monitor.classCode = Integer.parseInt(t.get(1).text);
                    monitor.instance = t.get(2).text;
                    m_monitors.add(monitor);
                    instance = null;
                    first = 3;
                }
                else {
                    // A line of pairs continues the instance or monitor above it.
                    first = 0;
                }
                readPairs(t, first, instance, monitor);
            }
        }
        catch (RuntimeException e) {
            throw new IOException(path + ":" + lineNo + ": " + e, e);
        }
        finally {
            in.close();
        }
    }

    /**
     * Reads `<field> "<value>"` pairs from t[i...] into the instance, or into the monitor, where
     * a value may be followed by "+<step>" (a counter) and "*" (sent in every delta push).
     */
    static void readPairs(List<Token> t, int i, List<Pair> instance, Monitor monitor)
    {
        if (instance == null && monitor == null && i < t.size()) {
            throw new IllegalArgumentException("pairs outside an instance or monitor");
        }
        while (i < t.size()) {
            int field = Integer.parseInt(t.get(i++).text);
            Token v = t.get(i++);
            if (!v.quoted) {
                throw new IllegalArgumentException("value of " + field + " not quoted");
            }
            if (instance != null) {
                instance.add(new Pair(field, v.text));
                continue;
            }
            Attr a = new Attr();
            a.index = field;
            a.value = v.text;
            while (i < t.size() && !t.get(i).quoted &&
                   (t.get(i).text.startsWith("+") || t.get(i).text.equals("*"))) {
                String m = t.get(i++).text;
                if (m.equals("*")) {
                    a.always = true;
                }
                else {
                    a.step = Long.parseLong(m.substring(1));
                    Long.parseLong(a.value);
                }
            }
            monitor.attrs.add(a);
        }
    }
}
