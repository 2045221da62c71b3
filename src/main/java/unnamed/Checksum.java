/*
 * Checks and digests of plain values, computed with the same CRC-8 as PacketCipher: compute gives
 * the checksum of a unit's serial number that seeds the cipher sequence, and isValid tells whether
 * a registration key may be stored.
 */
package unnamed;

public abstract class Checksum
{
    /**
     * CRC-8 of all the bytes, starting at 0x7f with polynomial 0xa3; the result is 0..0x7f.
     */
    public static int compute(byte[] data)
    {
        byte checksum = (byte)0x7f;
        for(int i=0; i<data.length; i++)
        {
            checksum = PacketCipher.crc8Step(data[i], checksum);
        }
        return checksum & 0xff;
    }

    /**
     * A registration key holds 1 to 16 plain characters.
     */
    public static boolean isValid(byte[] regNum)
    {
        return regNum.length >= 1 && regNum.length <= 16
                && StringCodec.isPlainText(new String(regNum));
    }
}
