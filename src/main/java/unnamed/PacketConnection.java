/*
 * Opens a stream connection to a URL and reads framed packets from it on its own thread, handing
 * each one to a PacketReceiver. The constructor stores the URL in the static address, shared by
 * all instances, and calls open, which starts run. run opens both streams, discards stale input,
 * marks the link connected and loops reading frames until stop is called. send writes on the
 * caller's thread through the output stream that run opened, so it does nothing until that has
 * happened.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class PacketConnection implements Runnable {
	private Thread worker = null;
	private boolean stopRequested = false;
	/**
	 * True while waiting for a frame start. It is cleared once 0xF4 follows 0x00, so that every
	 * later byte is stored, and reset after each frame.
	 */
	private boolean synced = true;
	public static String address = "";
	private volatile boolean connected = false;
	private boolean started = false;
	private boolean failed = false;
	private byte[] outBuffer;
	private boolean running = true;
	private DataInputStream input = null;
	private DataOutputStream output = null;
	private PacketReceiver listener;
	private StreamConnection connection = null;

	public PacketConnection(String connectUrl, PacketReceiver packetListener)
			throws Exception {
		this.listener = packetListener;
		address = connectUrl;
		this.stopRequested = false;
		open();
	}

	public void send(byte[] packet) {
		if (this.output == null) {
			return;
		}
		// Each packet goes out with a single zero byte in front, so three bytes become four.
		this.outBuffer = new byte[packet.length + 1];
		this.outBuffer[0] = 0;
		for (int i = 0; i < packet.length; i++) {
			this.outBuffer[(i + 1)] = packet[i];
		}
		DebugLog.logMessage("<" + this.outBuffer.length + "|", 1);
		try {
			this.output.write(this.outBuffer);
		} catch (Exception e) {
			DebugLog.logMessage("\n[RASM]:Sending packet throws an exception:"
					+ e.toString(), 1);
		} finally {
			try {
				this.output.flush();
			} catch (IOException e) {
			}
		}
	}

	public boolean isConnected() {
		return this.connected;
	}

	private void open() throws Exception {
		synchronized (this) {
			// A running reader thread means the connection is already open, so a second call does
			// nothing.
			if (this.worker != null) {
				return;
			}
		}
		// Timeouts are off.
		this.connection = (StreamConnection) Connector.open(address,
				Connector.READ_WRITE, false);
		this.worker = new Thread(this);
		this.worker.start();
	}

	public void stop() {
		this.stopRequested = true;
		this.connected = false;
	}

	public void run() {
		try {
			this.input = this.connection.openDataInputStream();
			this.output = this.connection.openDataOutputStream();
			// After a 200 ms pause, any bytes already waiting are skipped so the first frame
			// starts clean.
			Thread.sleep(200L);
			this.input.skip(this.input.available());
		} catch (Exception e) {
			DebugLog.logMessage("\n[RASM]data streams opening failed", 1);
			return;
		}
		try {
			if (address != null) {
				if (this.connection != null) {
					Thread.sleep(1000L);
					this.connected = true;
					ByteArrayOutputStream bos = new ByteArrayOutputStream(512);
					while (!this.stopRequested) {
						int prevC = -1;
						int sync = 0;
						int preFrame = -1;
						int packetLength = -1;
						// A frame starts at 0x00 followed by 0xF4; the byte three
						// positions later gives the remaining length
						while ((packetLength != 0) && (!this.stopRequested)
								&& (sync < 140)) {
							if (preFrame > 0) {
								preFrame--;
							}
							if (packetLength > 0) {
								packetLength--;
							}
							// Reading polls available() rather than blocking. When nothing is
							// waiting it sleeps 250 ms, or 1 s for btspp URLs, and tries once
							// more, leaving c at -1 if the stream is still empty.
							int c = this.input.available() > 0 ? this.input
									.read() : -1;
							if (c == -1) {
								try {
									if (address.toLowerCase().startsWith(
											"btspp")) {
										Thread.sleep(750L);
									}
									Thread.sleep(250L);
									if (this.input.available() > 0) {
										c = this.input.read();
									} else {
										c = -1;
									}
								} catch (InterruptedException ie) {
									DebugLog.logMessage("\n[RASM]:sleeping interrupted:"
											+ ie.toString(), 1);
								}
							}
							// The frame is captured from the 0xF4 byte on; the zero before it is
							// not stored. preFrame -1 means no frame yet, 3 down to 0 count the
							// header bytes, and -2 stops the start test from firing again inside
							// the frame.
							if (((c == 244) && (prevC == 0) && (preFrame == -1))
									|| (!this.synced)) {
								this.synced = false;
								if (preFrame == -1) {
									preFrame = 3;
								}
								sync++;
								if (c != -1) {
									bos.write(c);
								}
							}
							if (preFrame == 0) {
								// With a length byte of 20, packetLength becomes 28, so the loop
								// runs 28 more passes. A frame read without gaps then holds 32
								// bytes: 0xF4, three header bytes and 28 more. sync caps any frame
								// at 140 passes.
								packetLength = c + 7 + 1;
								preFrame = -2;
								System.err.print("\nplen: " + packetLength + "\n");
							}
							prevC = c;
						}
						this.synced = true;
						bos.flush();
						// Buffers under 20 bytes, including passes that ended without a frame, are
						// dropped. Listener exceptions are logged so the loop keeps reading.
						if (bos.toByteArray().length >= 20) {
							DebugLog.logMessage("\n[RASM]:received "
									+ bos.toByteArray().length + "b", 1);
							try {
								DebugLog.logMessage("-<rP>-", 1);
								this.listener.receivePacket(bos.toByteArray());
							} catch (Exception e) {
								DebugLog.logMessage("\n[RASM]listener throws:"
										+ e.toString(), 1);
							}
						}
						bos = new ByteArrayOutputStream(0);
					}
				} else {
					this.connected = false;
				}
			} else {
				this.connected = false;
			}
		} catch (Exception e) {
			DebugLog.logMessage("\n[RASM]:Thread throws: " + e.toString(), 1);
		} finally {
			// On any exit the streams and connection are closed and cleared, stop marks the link
			// disconnected, and the worker reference is released.
			if (this.connection != null) {
				try {
					if (this.input != null) {
						this.input.close();
					}
					if (this.output != null) {
						this.output.close();
					}
					this.connection.close();
					this.input = null;
					this.output = null;
					this.connection = null;
					DebugLog.logMessage("\n[RASM]:Connection closed", 1);
				} catch (IOException ioe) {
					DebugLog.logMessage(
							"\n[RASM]:Closing connection throws an exception:"
									+ ioe.toString(), 1);
				}
			}
			stop();
		}
		synchronized (this) {
			this.worker = null;
		}
	}
}
