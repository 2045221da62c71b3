/*
 * Abstract link for device communication: implementations connect, send bytes, report connection
 * state and supply a connection URL built from a port and baud rate.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;

public abstract class Transport {
	public abstract void close();

	public abstract void connect(String url) throws Exception;

	public abstract void disconnect();

	public abstract void send(byte[] data);

	public abstract void configure(String port, String baudRate);

	public abstract boolean hasDevices();

	public abstract boolean isConnected();

	public abstract ChoiceGroup getOptions();

	public abstract String getUrl();

	public abstract String getUrlAt(int index);
}
