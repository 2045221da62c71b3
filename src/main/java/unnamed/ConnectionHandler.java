/*
 * Opens a PacketConnection to a named port, polls it until it reports a connection or the timeout
 * passes, and then starts a background thread on this object that checks the link every 50 ms
 * until it drops. The connected flag is shared by the caller's thread, the polling thread and
 * disconnect(). Clearing it from either side ends the polling loop, which then stops the
 * connection. connect() must run before send(), because send() uses the connection that connect()
 * creates.
 */
package unnamed;

public class ConnectionHandler implements Runnable
{
    private PacketConnection connection;
    static private String pendingLine = "";
    private int retryLimit = 20;
    private int connectTimeout = 10; // number of seconds to establish the connection
    private boolean connected = false;
    private boolean stopped = false;
    private boolean timedOut = false;
    private boolean closing = false;
    private PacketReceiver transport; // passed on to the packet connection

    public ConnectionHandler()
    {
    }

    public ConnectionHandler(PacketReceiver bt)
    {
        transport = bt;
    }

    public void connect(String portIn) throws Exception
    {
        DebugLog.logMessage("\n[SC]Connection to:" + portIn, 1);
        connection = new PacketConnection(portIn, transport);
        // Time is kept in whole seconds, so with connectTimeout 10 the wait ends only once the
        // truncated difference exceeds 10, that is at 11.
        long startTimer = System.currentTimeMillis() / 1000;
        boolean exit = false;

        // Spins without sleeping until isConnected() turns true or the timeout sets exit; timedOut
        // records that the second case happened.
        while (!connected && !exit)
        {
            connected = connection.isConnected();
            if ((System.currentTimeMillis() / 1000 - startTimer) > connectTimeout)
            {
                timedOut = true;
                exit = true;
            }
        }

        // once connected, start the thread that watches the connection
        if (connection.isConnected())
        {
            startReader();
            DebugLog.logMessage("\n[SC]Connected", 1);
        }
        else
        {
            DebugLog.logMessage("\n[SC]Connection stopped", 1);
        }
    }

    private void startReader()
    {
        // The thread runs run() on this same instance, so it shares the connected flag with
        // connect() and disconnect().
        Thread r = new Thread(this);
        r.start();
    }

    // Called from outside to terminate the Reader thread
    public void disconnect()
    {
        // Clearing connected ends the loop in run() within one 50 ms sleep; the connection is
        // stopped here and again at the end of run().
        closing = true;
        pendingLine = null;
        connected = false;

        synchronized(this)
        {
            this.notify();
        }
        if (connection != null)
        {
            connection.stop();
        }
    }

    public void send(byte [] out)
    {
        // connection is assigned only in connect(), so calling this first throws
        // NullPointerException.
        connection.send(out);
    }

    public boolean isConnected()
    {
        return connected;
    }

    public void run()
    {
        while(connected)
        {
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e) {}

            connected = connection.isConnected(); // connection may report a communication failure
        }

        // terminate
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        DebugLog.logMessage("\n[SC]ReadContent thread is going down...", 1);
        connection.stop();
    }
}
