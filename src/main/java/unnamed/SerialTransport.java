/*
 * Transport backed by a ConnectionHandler: connect opens the given URL, send writes bytes through
 * it and disconnect closes it. Connection state comes from the handler.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;

public class SerialTransport extends Transport {
	private ConnectionHandler link;
	private String port = "";
	private String baudRate = "";
	private String url = null;

	public void close() {
	}

	public SerialTransport() {
		this.link = new ConnectionHandler();
	}

	public SerialTransport(PacketReceiver receiver) {
		this.link = new ConnectionHandler(receiver);
	}

	public void connect(String url) throws Exception {
		this.link.connect(url);
	}

	public void disconnect() {
		this.link.disconnect();
	}

	public void send(byte[] data) {
		this.link.send(data);
	}

	public void configure(String thePort, String theBaudRate) {
		this.port = thePort;
		this.baudRate = theBaudRate;
		// For port "COM1" and rate "9600" this gives
		// "comm:COM1;baudrate=9600;bitsperchar=8;stopbits=1;parity=none;blocking=off;autocts=off;autorts=off".
		this.url = "comm:" + thePort + ";baudrate=" + theBaudRate
				+ ";bitsperchar=8;stopbits=1;parity=none;blocking=off;autocts=off;autorts=off";
	}

	public boolean hasDevices() {
		return false;
	}

	public boolean isConnected() {
		return this.link.isConnected();
	}

	public ChoiceGroup getOptions() {
		return null;
	}

	public String getUrl() {
		return this.url;
	}

	/**
	 * The index is ignored; every call returns the URL built by configure, or null before
	 * configure has run.
	 */
	public String getUrlAt(int index) {
		return getUrl();
	}
}
