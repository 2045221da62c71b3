/*
 * STAND-IN for the phone's serial port. MicroEmulator looks this class up for comm: URLs; each
 * open returns a CommConnection wired to the simulated unit attached to the named port (for
 * example COM1), which serves the link on its own thread until the connection is closed.
 */
package org.microemu.cldc.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.microedition.io.CommConnection;

import org.microemu.microedition.io.ConnectionImplementation;

import stub.MlinkUnit;

/**
 * Stands in for a comm: serial port with in-memory wiring: openConnection looks the port name up
 * among units registered with attach, starts a daemon thread that serves that unit over two Pipe
 * queues, and returns a Port holding the phone-side ends.
 */
public class Connection implements ConnectionImplementation {
    private static final Hashtable units = new Hashtable();

    /** Puts a unit on a port. */
    public static void attach(String port, MlinkUnit unit) {
        units.put(port, unit);
    }

    public javax.microedition.io.Connection openConnection(String url, int mode, boolean timeouts) throws IOException {
        int end = url.indexOf(';');
        // Only the port name between ':' and the first ';' is used; any URL parameters after it,
        // such as baudrate, are dropped.
        String port = url.substring(url.indexOf(':') + 1, end < 0 ? url.length() : end);
        final MlinkUnit unit = (MlinkUnit) units.get(port);
        if (unit == null) throw new IOException("no such port: " + port);
        final Pipe toUnit = new Pipe(), toPhone = new Pipe();
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    unit.serve(toUnit.input, toPhone.output);
                } catch (IOException e) {
                    // link closed
                }
            }
        }, "unit on " + port);
        t.setDaemon(true);
        t.start();
        return new Port(toPhone, toUnit);
    }

    /** The phone's end of the line. */
    static class Port implements CommConnection {
        private final Pipe in, out;

        Port(Pipe in, Pipe out) {
            this.in = in;
            this.out = out;
        }

        public InputStream openInputStream() { return in.input; }
        public DataInputStream openDataInputStream() { return new DataInputStream(in.input); }
        public OutputStream openOutputStream() { return out.output; }
        public DataOutputStream openDataOutputStream() { return new DataOutputStream(out.output); }
        public int getBaudRate() { return 9600; }
        /**
         * The requested rate is ignored, so the port always reports 9600.
         */
        public int setBaudRate(int baudrate) { return 9600; }

        public void close() {
            in.close();
            out.close();
        }
    }

    /** A byte queue: what is written to output can be read from input; reads block until data or close. */
    static class Pipe {
        private byte[] buffer = new byte[1024];
        private int head, count;
        private boolean closed;

        final InputStream input = new InputStream() {
            public int read() throws IOException {
                synchronized (Pipe.this) {
                    while (count == 0 && !closed) {
                        try {
                            Pipe.this.wait();
                        } catch (InterruptedException e) {
                            throw new IOException(e.toString());
                        }
                    }
                    if (count == 0) return -1;
                    int b = buffer[head] & 0xFF;
                    head = (head + 1) % buffer.length;
                    count--;
                    return b;
                }
            }

            public int read(byte[] b, int off, int len) throws IOException {
                if (len == 0) return 0;
                int c = read();
                if (c < 0) return -1;
                b[off] = (byte) c;
                int n = 1;
                synchronized (Pipe.this) {
                    while (n < len && count > 0) b[off + n++] = (byte) read();
                }
                return n;
            }

            public int available() {
                synchronized (Pipe.this) {
                    return count;
                }
            }

            public void close() {
                Pipe.this.close();
            }
        };

        final OutputStream output = new OutputStream() {
            public void write(int b) throws IOException {
                synchronized (Pipe.this) {
                    if (closed) throw new IOException("closed");
                    if (count == buffer.length) {
                        byte[] bigger = new byte[buffer.length * 2];
                        for (int i = 0; i < count; i++) bigger[i] = buffer[(head + i) % buffer.length];
                        buffer = bigger;
                        head = 0;
                    }
                    buffer[(head + count) % buffer.length] = (byte) b;
                    count++;
                    Pipe.this.notifyAll();
                }
            }

            public void write(byte[] b, int off, int len) throws IOException {
                synchronized (Pipe.this) {
                    for (int i = 0; i < len; i++) write(b[off + i]);
                }
            }

            public void close() {
                Pipe.this.close();
            }
        };

        synchronized void close() {
            closed = true;
            notifyAll();
        }
    }
}
