/*
 * Declares a callback that receives one incoming packet as a byte array.
 */
package unnamed;

public interface PacketReceiver
{
    void receivePacket(byte[] data);
}
