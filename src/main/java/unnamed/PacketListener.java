/*
 * Callback through which a received packet is handed to whichever screen is listening.
 */
package unnamed;

public interface PacketListener
{

    public abstract void handlePacket(byte packet[]);
}
