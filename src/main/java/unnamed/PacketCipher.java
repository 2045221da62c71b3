/*
 * Stamps outgoing packets with a rolling 16-bit key and an 8-bit checksum, and checks incoming
 * packets. encode writes key[0..1] into bytes 1 and 2 and stores the checksum in the last byte.
 * decode checks the length and the sequence, may advance the key from the packet, then runs the
 * same checksum over the declared length. Every caller shares the static key, sequence and
 * firstSequence fields.
 */
package unnamed;

public abstract class PacketCipher
{
    //initial rolling key bytes, device specific
    public static       byte[] key = {(byte)0x00, (byte)0x00, (byte)0x00};
    /**
     * Sequence byte that decode requires to find in pck[4].
     */
    public static       byte sequence = 0;
    /**
     * Zero means not yet latched. decode latches it from byte 1 of the first packet that passes
     * the checks.
     */
    public static       byte firstSequence = 0;
    
    public static void setSequence(int v)
    {
        // Only the low 8 bits are kept, so 300 becomes 44.
        sequence = (byte)(v&0xff);
    }

    public static void encode(byte[] pck, int size)
    {
        try
        {
            pck[1] = key[0];
            pck[2] = key[1];
            // The last byte is zeroed first because computeChecksum feeds it in too before
            // overwriting it with the result.
            pck[size-1] = (byte)0x00;
            computeChecksum(pck, size);
        }
        catch (Exception e)
        {
            DebugLog.logMessage("\n[ENC]:encoding throws:"+e.toString(), 1);
        }
    }
    
    //returns the computed checksum byte (zero for a valid packet) or a negative error code
    public static int decode(byte[] pck, int size)
    {
        byte[] part = null;
        byte   result;
        try
        {
            // Byte 3 gives a payload length and 12 bytes are added for the rest of the packet. A
            // value of 8 gives 20, the smallest length accepted below.
            final int pckSize = (12 + (0xff&pck[3]));
            DebugLog.logMessage("\n[DEC]:proper length:"+pckSize+"b", 1);
            if( size < pckSize )
            {
                return -1;
            }
            else if( pckSize < 20 )
            {
                return -2;
            }
            else if( (0xff&pck[4])!= (0xff&sequence) )
            {
                return -3;
            }
            else
            {
                // A packet whose byte 1 is one more than the latched value is treated as carrying
                // the latched value.
                firstSequence = (firstSequence==0?pck[1]:firstSequence);
                pck[1] = (pck[1]==firstSequence+1 ? firstSequence : pck[1]);
                int received   = (((0xff&pck[2])<<8) + (0xff&pck[1]));
                int actualKey  = (((0xff&key[1])<<8) + (0xff&key[0]));
                // The key advances only to a counter between 1 and 15 steps ahead. With a key of
                // 0x0100, the counters 0x0101..0x010F are adopted, while 0x0110 or anything not
                // above the key is not.
                if( received > actualKey &&
                    received < actualKey+16 )
                {
                    key[0] = pck[1];
                    key[1] = pck[2];
                }
                // The checksum runs on a copy trimmed to pckSize, so bytes past the declared
                // length are ignored. Copying the bytes back leaves the computed checksum in byte
                // pckSize-1 of pck.
                part = new byte[pckSize];
                for(int i=0; i<part.length; i++) part[i] = pck[i];
                result = computeChecksum(part, part.length);
                for(int i=0; i<part.length; i++) pck[i] = part[i];
            }
        }
        catch (Exception e)
        {
            DebugLog.logMessage("\n[ENC]:decoding throws:"+e.toString(), 1);
            result = -2;
        }
        return result;
    }
    
    //computes and sets the checksum to the packet, returns the checksum byte
    private static byte computeChecksum(byte[] pck, int size)
    {
        int i;
        // Starts from 0x7f and feeds in every byte, including the last one, before that byte is
        // overwritten.
        byte checksum = (byte)0x7f;
        int end = size;
        for(i=0; i<end; i++)
        {
            checksum = crc8Step(pck[i], checksum);
        }
        pck[end-1] = checksum;
        return checksum;
    }
    
    static byte crc8Step(byte b, byte checksum)
    {
        int j;
        for(j=0; j<8; j++)
        {
            // Each of b's 8 bits is shifted into the register, high bit first. Whenever bit 7 of
            // the register becomes set, it is reduced by xor with 0xa3.
            checksum <<=1;
            if( (b&0x80) > 0 ) ++checksum;
            if( (checksum & 0x80) > 0 ) checksum ^= (byte)0xa3;
            b <<=1;
        }
        return checksum;
    }
}
