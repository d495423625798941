package COM.welrefen.backend;

import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LETokenizer;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * A DSS session with one router over TCP. Every frame is 1 byte type, 2 bytes length (big-endian,
 * unsigned) and that many bytes of ASCII payload. A reader thread reads every frame: monitor and
 * delta data (type 40) goes to the factory registered for its correlator, debug output (type 41)
 * to LEPMDebug.GetFactory(), and any other frame is the reply to the exchange in progress.
 * An exchange starts with send, which holds the connection until done(); recv returns its
 * further replies. Connection changes are announced through LEStatusFactory under the host name.
 */
public class LEDSSPortMaster
{
    /**
     * Used when the host name has no port, or a port that does not parse.
     */
    public static final int DSS_PORT = 1643;
    /**
     * One byte per character in both directions, so a payload's byte length equals its character
     * length.
     */
    static final String CHARSET = "ISO-8859-1";
    /** The error text of a refused login. */
    static final String AUTH = "auth";
    static final int LOGIN = 1;
    static final int COMMAND = 32;
    static final int MONITOR_START = 33;
    static final int MONITOR_STOP = 34;
    static final int DELTA_START = 35;
    static final int DELTA_STOP = 36;
    static final int DEBUG_SET = 37;
    static final int UPLOAD = 38;
    static final int PUSH_DATA = 40;
    static final int PUSH_DEBUG = 41;
    /**
     * Both are milliseconds: 15 s to open the socket and 60 s for each reply.
     */
    static final int CONNECT_TIMEOUT = 15000;
    static final int REPLY_TIMEOUT = 60000;
    /** Image bytes per upload chunk; their hex text fits in one frame. */
    static final int UPLOAD_CHUNK = 16384;

    String       m_hostname;
    String       m_host;
    int          m_port = DSS_PORT;
    String       m_hardwareType;

    /** The open connection, null while not connected. */
    Socket       m_socket;
    OutputStream m_out;
    /** The reader thread of the open connection. */
    Thread       m_reader;
    /** The thread whose exchange holds the connection, or null. */
    Thread       m_owner;
    /** Replies of the exchange in progress not yet taken by recv. */
    LinkedList   m_replies = new LinkedList();
    /** correlator (Integer) -> LEEntityFactory of each monitor or delta started. */
    Hashtable    m_correlators = new Hashtable();
    /** Pushes waiting for the event thread, and that thread once started. */
    LinkedList   m_events = new LinkedList();
    Thread       m_eventThread;

    /**
     * No I/O happens here. The host name may carry a port, "host:port".
     */
    public LEDSSPortMaster(String hostname)
    {
        m_hostname = hostname;
        m_host = hostname;
        // "router:2000" gives host "router" and port 2000. A colon at index 0 is not taken as a
        // separator.
        int colon = hostname.lastIndexOf(':');
        if (colon > 0) {
            try {
                m_port = Integer.parseInt(hostname.substring(colon + 1));
                m_host = hostname.substring(0, colon);
            }
            catch (NumberFormatException e) {
                // The default port is used, and the whole string stays the host.
                m_port = DSS_PORT;
            }
        }
    }

    public String getHardwareType()
    {
        return m_hardwareType;
    }

    public synchronized boolean isConnected()
    {
        return m_socket != null;
    }

    /**
     * Connects and logs in, or reconnects when connected before. Status 1 is announced once the
     * router accepted the login.
     * @throws LEDSSPMAuthFailureException when the router refuses the password.
     */
    public void connect(String user, String password)
        throws IOException
    {
        // This clears m_socket first, so the old reader's lost() finds another socket and
        // announces nothing.
        close();
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(m_host, m_port), CONNECT_TIMEOUT);
        }
        catch (IOException e) {
            closeSocket(s);
            throw new IOException("Cannot connect to " + m_hostname + ": " + e.getMessage());
        }
        // The reader is built before the fields are set but started after them, so its first frame
        // finds m_socket == s and the login reply is kept.
        Reader reader = new Reader(s, s.getInputStream());
        synchronized (this) {
            m_socket = s;
            m_out = new BufferedOutputStream(s.getOutputStream());
            m_reader = reader;
            // Correlators of a previous connection do not apply to this one.
            m_correlators.clear();
        }
        reader.start();

        // A missing user or password is sent as an empty quoted string.
        String login = LETokenizer.Quote(user == null ? "" : user) + " " +
            LETokenizer.Quote(password == null ? "" : password);
        try {
            LESendResponse response = send((byte)LOGIN, (short)login.length(), login, true);
            if (!response.successful()) {
                String err = response.getText();
                // This is itself an IOException, so the catch below ends the exchange and closes
                // the connection.
                if (err.equals(AUTH)) {
                    throw new LEDSSPMAuthFailureException("Login to " + m_hostname + " refused");
                }
                throw new IOException(m_hostname + ": " + err);
            }
            LETokenizer tok = response.getStreamTok();
            m_hardwareType = tok.getNextQuotedString();
        }
        catch (RuntimeException e) {
            // A reply that fails to parse gets the same cleanup and is reported as an IOException.
            done();
            close();
            throw new IOException("Bad login reply from " + m_hostname);
        }
        catch (IOException e) {
            done();
            close();
            throw e;
        }
        done();
        LEStatusFactory.Notify(m_hostname, LEStatusMessage.CONNECTED);
    }

    /**
     * Closes the connection; status 2 is announced when there was one.
     */
    public void disconnect()
    {
        // Only an open connection is announced, so repeated calls announce once.
        if (close()) {
            LEStatusFactory.Notify(m_hostname, LEStatusMessage.DISCONNECTED);
        }
    }

    /**
     * Closes the connection without announcing it; true when there was one.
     */
    boolean close()
    {
        Socket s;
        synchronized (this) {
            s = m_socket;
            m_socket = null;
            m_out = null;
            m_reader = null;
            // This wakes the threads waiting in recv and acquire; recv then finds no socket and
            // throws.
            notifyAll();
        }
        // The socket is closed outside the lock. The reader's read then fails, and its lost() no
        // longer finds its socket current.
        closeSocket(s);
        return s != null;
    }

    static void closeSocket(Socket s)
    {
        if (s != null) {
            try {
                s.close();
            }
            catch (IOException e) {
                LEDebug.getLog().logln(20, e);
            }
        }
    }

    /**
     * Starts an exchange (or continues the calling thread's own) and writes one request frame.
     * The exchange holds the connection until done(). Any failure ends the exchange.
     * @param length the payload length, that of data.
     * @param wait true to wait for the first reply and return it; false returns null.
     */
    public LESendResponse send(byte type, short length, String data, boolean wait)
        throws IOException
    {
        // This reenters the caller's own exchange, so several requests can share one, as upload
        // does.
        acquire();
        try {
            byte[] payload = data.getBytes(CHARSET);
            OutputStream out;
            synchronized (this) {
                // m_out is read under the lock but written outside it, so the reader can queue
                // replies during the write.
                out = m_out;
            }
            if (out == null) {
                throw new IOException("Not connected to " + m_hostname);
            }
            out.write(type);
            // write(int) keeps only the low 8 bits, so a 300-byte payload gives the length bytes
            // 0x01 0x2C.
            out.write(payload.length >> 8);
            out.write(payload.length);
            out.write(payload);
            out.flush();
            return wait ? recv(true) : null;
        }
        catch (IOException e) {
            // Only an I/O failure ends the exchange here. On a normal return the caller must call
            // done().
            done();
            throw e;
        }
    }

    /**
     * The next reply of the calling thread's exchange; null when wait is false and none came yet.
     */
    public synchronized LESendResponse recv(boolean wait)
        throws IOException
    {
        // Only the owning thread may take replies, so a reply never reaches another exchange.
        if (m_owner != Thread.currentThread()) {
            throw new IOException("No exchange in progress with " + m_hostname);
        }
        // The deadline is fixed before any wait, so wakeups never stretch it past 60 s in total.
        long end = System.currentTimeMillis() + REPLY_TIMEOUT;
        while (m_replies.isEmpty()) {
            // This is checked before the wait flag, so a non-waiting call on a lost connection
            // also throws.
            if (m_socket == null) {
                throw new IOException("Connection to " + m_hostname + " lost");
            }
            long left = end - System.currentTimeMillis();
            if (!wait) {
                return null;
            }
            if (left <= 0) {
                throw new IOException("No reply from " + m_hostname);
            }
            try {
                // wait releases the lock, which lets the reader queue the reply.
                wait(left);
            }
            catch (InterruptedException e) {
                throw new IOException("Interrupted waiting for " + m_hostname);
            }
        }
        return (LESendResponse)m_replies.removeFirst();
    }

    /**
     * Ends the calling thread's exchange, if it has one, and lets the next one start.
     */
    public synchronized void done()
    {
        if (m_owner == Thread.currentThread()) {
            m_owner = null;
            // Unread replies are dropped here so the next exchange never sees them.
            m_replies.clear();
            notifyAll();
        }
    }

    /**
     * Waits until the connection is free and claims it for the calling thread.
     */
    synchronized void acquire()
        throws IOException
    {
        Thread me = Thread.currentThread();
        // The reader thread delivers the replies, so it cannot wait for one.
        if (me == m_reader) {
            throw new IOException("No exchange from the reader of " + m_hostname);
        }
        // A thread that already owns the exchange passes straight through.
        while (m_owner != null && m_owner != me) {
            try {
                wait();
            }
            catch (InterruptedException e) {
                throw new IOException("Interrupted waiting for " + m_hostname);
            }
        }
        if (m_owner == null) {
            m_owner = me;
            m_replies.clear();
        }
    }

    /**
     * One exchange of one request and one reply; a failure reply throws with its text.
     */
    LETokenizer request(int type, String data)
        throws IOException
    {
        try {
            // The finally ends the exchange on success too, so a request never keeps the
            // connection held.
            LESendResponse r = send((byte)type, (short)data.length(), data, true);
            if (!r.successful()) {
                throw new IOException(m_hostname + ": " + r.getText());
            }
            return r.getStreamTok();
        }
        finally {
            done();
        }
    }

    /**
     * Runs one command line (type 32). Never throws: an I/O failure gives status false and its
     * text.
     */
    public LEPMCommand command(String line)
    {
        try {
            LESendResponse r = send((byte)COMMAND, (short)line.length(), line, true);
            if (!r.successful()) {
                return new LEPMCommand(false, r.getText());
            }
            LETokenizer tok = r.getStreamTok();
            // Only status 1 counts as success. The text is optional and defaults to "".
            boolean status = tok.getNextInt() == 1;
            return new LEPMCommand(status, tok.hasMoreTokens() ? tok.getNextQuotedString() : "");
        }
        catch (Exception e) {
            // Runtime failures such as an unparsable reply are caught too, so the caller gets
            // status false.
            LEDebug.getLog().logln(20, e);
            return new LEPMCommand(false, e.getMessage());
        }
        finally {
            done();
        }
    }

    /**
     * Starts monitoring an entity on a board (-1: all boards). The data the router pushes for
     * it reaches LEMonitorFactory's observers under the host name.
     */
    public void startMonitor(int entity, int board)
        throws IOException
    {
        request(MONITOR_START, entity + " " + board);
    }

    public void stopMonitor(int entity, int board)
        throws IOException
    {
        request(MONITOR_STOP, entity + " " + board);
    }

    /**
     * Starts delta updates of an entity on a board (-1: all boards), delivered to
     * LEDeltaFactory's observers under the host name.
     */
    public void startDelta(int entity, int board)
        throws IOException
    {
        request(DELTA_START, entity + " " + board);
    }

    public void stopDelta(int entity, int board)
        throws IOException
    {
        request(DELTA_STOP, entity + " " + board);
    }

    /**
     * Sets the router's debug options: entities[i] with flags[i].
     */
    public void setDebug(int[] entities, int[] flags)
        throws IOException
    {
        StringBuffer b = new StringBuffer();
        // Pairing stops at the shorter array: entities {3, 5} with flags {1, 0} give "3 1 5 0".
        // Empty arrays send an empty payload.
        for (int i = 0; i < entities.length && i < flags.length; i++) {
            if (i > 0) {
                b.append(' ');
            }
            b.append(entities[i]).append(' ').append(flags[i]);
        }
        request(DEBUG_SET, b.toString());
    }

    /**
     * Sends an image to the router as hex text chunks; an empty chunk ends it.
     * @return the size in bytes the router stored.
     */
    public long upload(byte[] image)
        throws IOException
    {
        try {
            // Each chunk reenters this thread's exchange, and the finally ends it once. An empty
            // image sends only the closing empty chunk.
            for (int pos = 0; pos < image.length; pos += UPLOAD_CHUNK) {
                int end = Math.min(image.length, pos + UPLOAD_CHUNK);
                StringBuffer hex = new StringBuffer((end - pos) * 2);
                for (int i = pos; i < end; i++) {
                    // The mask keeps the right nibble for negative bytes too: byte -89 (0xA7)
                    // gives "a7".
                    hex.append(Character.forDigit((image[i] >> 4) & 0xf, 16));
                    hex.append(Character.forDigit(image[i] & 0xf, 16));
                }
                uploadChunk(hex.toString());
            }
            // A size that does not parse becomes the IOException below.
            return Long.parseLong(uploadChunk("").getNextQuotedString());
        }
        catch (RuntimeException e) {
            throw new IOException("Bad upload reply from " + m_hostname);
        }
        finally {
            done();
        }
    }

    LETokenizer uploadChunk(String hex)
        throws IOException
    {
        // This does not end the exchange; upload's finally does.
        LESendResponse r = send((byte)UPLOAD, (short)hex.length(), hex, true);
        if (!r.successful()) {
            throw new IOException(m_hostname + ": " + r.getText());
        }
        return r.getStreamTok();
    }

    /**
     * Handles one frame read from the connection s.
     */
    void received(Socket s, int type, String payload)
    {
        if (type == PUSH_DATA) {
            LETokenizer tok = new LETokenizer(payload);
            // This runs on the reader thread. A payload without a leading number throws to the
            // reader, which logs it and keeps reading.
            int correlator = tok.getNextInt();
            LEEntityFactory f = (LEEntityFactory)m_correlators.get(new Integer(correlator));
            if (f == null) {
                LEDebug.getLog().logln(20, "Data for unknown correlator: " + correlator);
                return;
            }
            // The tokenizer is handed over as is; the reader does not touch it again.
            final LEEntityFactory factory = f;
            final int corr = correlator;
            final LETokenizer data = tok;
            post(new Runnable() {
                    public void run()
                    {
                        factory.dispatch(m_hostname, corr, data);
                    }
                });
            return;
        }
        if (type == PUSH_DEBUG) {
            final String line = new LETokenizer(payload).getNextQuotedString();
            post(new Runnable() {
                    public void run()
                    {
                        LEPMDebug.GetFactory().notifyObservers(m_hostname, line);
                    }
                });
            return;
        }
        // A start reply registers its correlator before the data that follows it is read.
        if (type == MONITOR_START || type == DELTA_START) {
            LEEntityFactory f = (LEEntityFactory)((type == MONITOR_START) ?
                LEMonitorFactory.GetFactory() : LEDeltaFactory.GetFactory());
            m_correlators.put(new Integer(new LETokenizer(payload).getNextInt()), f);
        }
        else if (type == MONITOR_STOP || type == DELTA_STOP) {
            // Pushes that arrive later for this correlator are logged and dropped.
            m_correlators.remove(new Integer(new LETokenizer(payload).getNextInt()));
        }
        synchronized (this) {
            // A reply from an old connection, or one arriving with no exchange in progress, is
            // dropped.
            if (m_socket == s && m_owner != null) {
                m_replies.addLast(new LESendResponse(type, payload));
                notifyAll();
            }
        }
    }

    /**
     * Pushes reach their observers on an event thread of their own, in the order they arrived, so
     * that an observer may start an exchange while the reader goes on reading the replies.
     */
    void post(Runnable r)
    {
        synchronized (m_events) {
            m_events.addLast(r);
            m_events.notifyAll();
            // There is one event thread per port master. It starts at the first push and is kept
            // across reconnects.
            if (m_eventThread == null) {
                m_eventThread = new Thread("DSS events " + m_hostname) {
                        public void run()
                        {
                            deliver();
                        }
                    };
                m_eventThread.setDaemon(true);
                m_eventThread.start();
            }
        }
    }

    /**
     * The event thread: runs the pushes posted to it, one at a time.
     */
    void deliver()
    {
        while (true) {
            Runnable r;
            synchronized (m_events) {
                while (m_events.isEmpty()) {
                    try {
                        m_events.wait();
                    }
                    catch (InterruptedException e) {
                        // An interrupt is the only way this loop ends.
                        return;
                    }
                }
                r = (Runnable)m_events.removeFirst();
            }
            try {
                r.run();
            }
            catch (RuntimeException e) {
                // A failing observer does not stop the others.
                LEDebug.getLog().logln(20, e);
            }
        }
    }

    /**
     * The reader of connection s has stopped: unless the connection was closed on purpose, it is
     * lost (status 4).
     */
    void lost(Socket s)
    {
        boolean lost;
        synchronized (this) {
            // A deliberate close has already cleared m_socket, so only an unexpected end counts as
            // lost.
            lost = (m_socket == s);
            if (lost) {
                m_socket = null;
                m_out = null;
                m_reader = null;
                // Waiting recv calls then throw "lost".
                notifyAll();
            }
        }
        closeSocket(s);
        if (lost) {
            LEStatusFactory.Notify(m_hostname, LEStatusMessage.LOST);
        }
    }

    /**
     * Reads the frames of one connection until it ends.
     */
    class Reader extends Thread
    {
        Socket          m_sock;
        DataInputStream m_in;

        Reader(Socket s, InputStream in)
        {
            super("DSS " + m_hostname);
            setDaemon(true);
            m_sock = s;
            m_in = new DataInputStream(in);
        }

        public void run()
        {
            try {
                int type;
                // read() returns -1 at a clean end. A stream that ends inside a frame throws
                // EOFException from readFully.
                while ((type = m_in.read()) >= 0) {
                    // The length is 0..65535, so a zero-length frame gives an empty payload.
                    byte[] b = new byte[m_in.readUnsignedShort()];
                    m_in.readFully(b);
                    try {
                        received(m_sock, type, new String(b, CHARSET));
                    }
                    catch (RuntimeException e) {
                        // A bad frame or a failing observer does not end the connection.
                        LEDebug.getLog().logln(20, e);
                    }
                }
            }
            catch (IOException e) {
                // Errors from a connection closed on purpose are not logged.
                if (m_sock == m_socket) {
                    LEDebug.getLog().logln(20, e);
                }
            }
            // This runs after a clean end and after an I/O error alike.
            lost(m_sock);
        }
    }
}
