/*
 * Builds outgoing frames in a 1024-byte buffer: appendRecord adds records after a 12-byte header
 * area, and takePacket pads short frames, advances the sequence number, fills in the header and
 * hands out a copy. The length then goes back to 12, so each frame starts empty while the sequence
 * continues from the last one.
 */
package unnamed;

import java.util.Random;

public class PacketBuilder
{

    private byte buffer[];
    private int deviceId[] =
    {
        0, 0, 0, 0
    };
    /**
     * Starts at a random value and wraps as a byte with each packet taken.
     */
    private byte sequence;
    private int length;
    public static final byte nameBytes[] =
    {
        127, 6, 77, 0, 65, 0, 83, 0, 84, 0,
        69, 0, 82, 0
    };
    public static final byte CODE_1[] =
    {
        1
    };
    public static final byte CODE_2[] =
    {
        2
    };
    public static final byte CODE_3[] =
    {
        3
    };
    public static final byte CODE_4[] =
    {
        4
    };
    public static final byte CODE_5[] =
    {
        5
    };
    public static final byte CODE_6[] =
    {
        6
    };
    public static final byte CODE_7[] =
    {
        7
    };
    public static final byte CODE_8[] =
    {
        8
    };
    public static final byte CODE_9[] =
    {
        9
    };
    public static final byte CODE_1B[] =
    {
        1
    };
    public static final byte CODE_2B[] =
    {
        2
    };
    public static final byte CODE_3B[] =
    {
        3
    };
    public static final byte CODE_4B[] =
    {
        4
    };
    public static final byte CODE_5B[] =
    {
        5
    };
    public static final byte CODE_6B[] =
    {
        6
    };
    public static final byte CODE_7B[] =
    {
        7
    };
    public static final byte CODE_8B[] =
    {
        8
    };
    public static final byte CODE_9B[] =
    {
        9
    };
    public static final byte CODE_10[] =
    {
        10
    };
    public static final byte FLAG_ON[] =
    {
        1
    };
    public static final byte FLAG_OFF[] =
    {
        0
    };
    public static final byte PAD20[] = new byte[20];
    public static final byte FILL_FF4[] =
    {
        -1, -1, -1, -1
    };
    public static final byte FILL_AA15[] =
    {
        -86, -86, -86, -86, -86, -86, -86, -86, -86, -86,
        -86, -86, -86, -86, -86
    };
    public static final byte CODE_1C[] =
    {
        1
    };
    public static final byte CODE_2C[] =
    {
        2
    };
    public static final byte CODE_3C[] =
    {
        3
    };

    public PacketBuilder()
    {
        buffer = new byte[1024];
        sequence = (byte)(new Random()).nextInt();
        length = 12;
    }

    private byte nextSequence()
    {
        return ++sequence;
    }

    private void buildHeader()
    {
        buffer[0] = -12;
        buffer[1] = 0;
        buffer[2] = 0;
        // The length byte is the payload size after the header plus one.
        buffer[3] = (byte)((length - 12) + 1);
        buffer[4] = (byte)deviceId[0];
        buffer[5] = (byte)deviceId[1];
        buffer[6] = (byte)deviceId[2];
        buffer[7] = (byte)deviceId[3];
        buffer[8] = 0;
        buffer[9] = 0;
        buffer[10] = 1;
        buffer[11] = sequence;
    }

    /**
     * Keeps at most 16 characters; the second byte is half the kept length, so "HELLO" gives a
     * 7-byte result whose second byte is 2.
     */
    public byte[] buildTextPacket(String text)
    {
        int l = text.length();
        l = l <= 16 ? l : 16;
        byte buf[] = new byte[2 + l];
        byte textBytes[] = text.getBytes();
        buf[0] = 10;
        buf[1] = (byte)((l / 2) & 0xff);
        for (int i = 0; i < l; i++)
        {
            buf[i + 2] = textBytes[i];
        }

        return buf;
    }

    public void appendRecord(int type, int address, byte data[])
    {
        // The first byte holds the type in its top bits and the data length in the low six,
        // followed by the address high byte first: type 128, address 2 and 5 data bytes give 0x85,
        // 0x00, 0x02.
        buffer[length + 0] = (byte)(type | data.length & 0x3f);
        buffer[length + 1] = (byte)((0xff00 & address) >> 8);
        buffer[length + 2] = (byte)(255 & address);
        for (int i = 0; i < data.length; i++)
        {
            buffer[(length + 3) + i] = data[i];
        }

        length += 3 + data.length;
    }

    /**
     * Arrays whose length is not 4 are ignored; otherwise the given array itself is kept.
     */
    public void setDeviceId(int id[])
    {
        if (id.length != 4)
        {
            return;
        } else
        {
            deviceId = id;
            return;
        }
    }

    public byte[] takePacket()
    {
        // Pads a frame shorter than 20 bytes with a zero-filled record: an empty frame at length
        // 12 gets 8 zero data bytes and grows to 23.
        if (length < 20)
        {
            appendRecord(128, 2, new byte[20 - length]);
        }
        nextSequence();
        buildHeader();
        // The copy is one byte longer than the frame, and its last byte is left at zero.
        byte b[] = new byte[length + 1];
        for (int i = 0; i < length; i++)
        {
            b[i] = buffer[i];
        }

        length = 12;
        return b;
    }

}
