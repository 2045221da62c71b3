/*
 * Holds one device entry and converts it to and from the byte array that is stored as a record.
 * toBytes writes a fixed sequence: name, serial number, type, URL, password, slot, the
 * enabled flag, then seventeen data blocks. Each block is written as a two-byte length followed by
 * its bytes. fromBytes reads the same sequence back in the same order, so both methods must change
 * together. The two string constructors choose the device type, and the byte-array constructor
 * rebuilds every field from stored bytes.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DeviceRecord {

    /**
     * Stored as a plain int; fromBytes accepts any value without checking it against these two.
     */
    public static final int DEVICERECORDTYPE_BLUETOOTH = 0;
    public static final int DEVICERECORDTYPE_SERIAL = 1;

    private String name;

    private String serialNumber;

    private int type;

    /**
     * The field defaults only survive for fields a constructor does not set: password "0", enabled
     * false, and for the serial constructor slot -1.
     */
    private String url = "000000000000";

    private String password = "0";

    private int slot = -1;

    private boolean enabled = false;

    /**
     * Blocks start as empty arrays, so toBytes writes a zero length for them. With all blocks
     * empty, the tail of the record is 17 × 2 = 34 bytes of zero prefixes.
     */
    private byte dataBlock1[] = new byte[] {};
    private byte dataBlock2[] = new byte[] {};
    private byte dataBlock3[] = new byte[] {};
    private byte dataBlock4[] = new byte[] {};

    private byte dataBlock5[] = new byte[] {};
    private byte dataBlock6[] = new byte[] {};
    private byte dataBlock7[] = new byte[] {};

    private byte dataBlock8[] = new byte[] {};
    private byte dataBlock9[] = new byte[] {};
    private byte dataBlock10[] = new byte[] {};
    private byte dataBlock11[] = new byte[] {};
    private byte dataBlock12[] = new byte[] {};
    private byte dataBlock13[] = new byte[] {};
    private byte dataBlock14[] = new byte[] {};
    private byte dataBlock15[] = new byte[] {};
    private byte dataBlock16[] = new byte[] {};
    private byte dataBlock17[] = new byte[] {};

    /**
     * Used for bluetooth devices and carries an explicit slot.
     */
    public DeviceRecord(String name, String serialNumber, String url, int slot) {
        this.name = name;
        this.serialNumber = serialNumber;
        this.url = url;
        this.slot = slot;

        this.type = DEVICERECORDTYPE_BLUETOOTH;
    }

    /**
     * Used for serial port devices; slot keeps its default of -1.
     */
    public DeviceRecord(String name, String serialNumber, String url) {
        this.name = name;
        this.serialNumber = serialNumber;
        this.url = url;

        this.type = DEVICERECORDTYPE_SERIAL;
    }

    /**
     * The field initializers run first, then fromBytes overwrites every field, so none of the
     * defaults remain.
     */
    public DeviceRecord(byte[] b) throws IOException {
        this.fromBytes(b);
    }

    /**
     * Gets human-readable name of the device.
     */
    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Gets serial number of the device.
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Gets the type of the device, one of DEVICERECORDTYPE_*
     */
    public int getType() {
        return type;
    }

    /**
     * Gets the connection URL.
     */
    public String getUrl() {
        return url;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Encode this device record as byte array. The array can be saved to RMS.
     */
    public byte[] toBytes() throws IOException {
        // The order of writes below is the stored format.
        ByteArrayOutputStream baos;
        DataOutputStream dos;

        baos = new ByteArrayOutputStream();
        dos = new DataOutputStream(baos);

        // writeUTF throws on a null string, so name, serial number, URL and password
        // must all be set before encoding.
        dos.writeUTF(name);
        dos.writeUTF(serialNumber);
        dos.writeInt(type);
        dos.writeUTF(url);
        dos.writeUTF(password);
        dos.writeInt(slot);

        dos.writeBoolean(enabled);

        // The length is written with writeShort while fromBytes reads it with the signed
        // readShort. Any block of 32768 bytes or more reads back as a negative size and fails, so
        // blocks must stay below that.
        dos.writeShort(dataBlock1.length);
        dos.write(dataBlock1);

        dos.writeShort(this.getDataBlock2().length);
        dos.write(this.getDataBlock2());

        dos.writeShort(this.getDataBlock3().length);
        dos.write(this.getDataBlock3());

        dos.writeShort(this.getDataBlock4().length);
        dos.write(this.getDataBlock4());

        dos.writeShort(this.getDataBlock5().length);
        dos.write(this.getDataBlock5());

        dos.writeShort(this.getDataBlock6().length);
        dos.write(this.getDataBlock6());

        dos.writeShort(this.getDataBlock7().length);
        dos.write(this.getDataBlock7());

        dos.writeShort(this.getDataBlock8().length);
        dos.write(this.getDataBlock8());

        dos.writeShort(this.getDataBlock9().length);
        dos.write(this.getDataBlock9());

        dos.writeShort(this.getDataBlock10().length);
        dos.write(this.getDataBlock10());

        dos.writeShort(this.getDataBlock11().length);
        dos.write(this.getDataBlock11());

        dos.writeShort(this.getDataBlock12().length);
        dos.write(this.getDataBlock12());

        dos.writeShort(this.getDataBlock13().length);
        dos.write(this.getDataBlock13());

        dos.writeShort(this.getDataBlock14().length);
        dos.write(this.getDataBlock14());

        dos.writeShort(this.getDataBlock15().length);
        dos.write(this.getDataBlock15());

        dos.writeShort(this.getDataBlock16().length);
        dos.write(this.getDataBlock16());

        dos.writeShort(this.getDataBlock17().length);
        dos.write(this.getDataBlock17());

        dos.flush();

        // The stream is flushed first so every buffered byte is included in the returned array.
        return baos.toByteArray();
    }

    public void fromBytes(byte[] b) throws IOException {
        ByteArrayInputStream bais;
        DataInputStream dis;
        short l;

        bais = new ByteArrayInputStream(b);
        dis = new DataInputStream(bais);

        // A truncated or reordered array makes these reads throw IOException (EOFException for
        // short input) instead of returning partial data.
        name = dis.readUTF();
        serialNumber = dis.readUTF();
        type = dis.readInt();
        url = dis.readUTF();
        password = dis.readUTF();
        slot = dis.readInt();

        enabled = dis.readBoolean();

        l = dis.readShort();
        // A fresh array of the stored length is installed before readFully fills it, so each block
        // gets its own storage.
        setDataBlock1(new byte[l]);
        dis.readFully(getDataBlock1(), 0, l);

        l = dis.readShort();
        setDataBlock2(new byte[l]);
        dis.readFully(getDataBlock2(), 0, l);

        l = dis.readShort();
        setDataBlock3(new byte[l]);
        dis.readFully(getDataBlock3(), 0, l);

        l = dis.readShort();
        setDataBlock4(new byte[l]);
        dis.readFully(getDataBlock4(), 0, l);

        l = dis.readShort();
        setDataBlock5(new byte[l]);
        dis.readFully(getDataBlock5(), 0, l);

        l = dis.readShort();
        setDataBlock6(new byte[l]);
        dis.readFully(getDataBlock6(), 0, l);

        l = dis.readShort();
        setDataBlock7(new byte[l]);
        dis.readFully(getDataBlock7(), 0, l);

        l = dis.readShort();
        setDataBlock8(new byte[l]);
        dis.readFully(getDataBlock8(), 0, l);

        l = dis.readShort();
        setDataBlock9(new byte[l]);
        dis.readFully(getDataBlock9(), 0, l);

        l = dis.readShort();
        setDataBlock10(new byte[l]);
        dis.readFully(getDataBlock10(), 0, l);

        l = dis.readShort();
        setDataBlock11(new byte[l]);
        dis.readFully(getDataBlock11(), 0, l);

        l = dis.readShort();
        setDataBlock12(new byte[l]);
        dis.readFully(getDataBlock12(), 0, l);

        l = dis.readShort();
        setDataBlock13(new byte[l]);
        dis.readFully(getDataBlock13(), 0, l);

        l = dis.readShort();
        setDataBlock14(new byte[l]);
        dis.readFully(getDataBlock14(), 0, l);

        l = dis.readShort();
        setDataBlock15(new byte[l]);
        dis.readFully(getDataBlock15(), 0, l);

        l = dis.readShort();
        setDataBlock16(new byte[l]);
        dis.readFully(getDataBlock16(), 0, l);

        l = dis.readShort();
        setDataBlock17(new byte[l]);
        dis.readFully(getDataBlock17(), 0, l);
    }

    public byte[] getDataBlock1() {
        return dataBlock1;
    }

    /**
     * The array reference is stored as given, so a caller that later changes the array also
     * changes this record.
     */
    public void setDataBlock1(byte dataBlock1[]) {
        this.dataBlock1 = dataBlock1;
    }

    public byte[] getDataBlock2() {
        return dataBlock2;
    }

    public void setDataBlock2(byte dataBlock2[]) {
        this.dataBlock2 = dataBlock2;
    }

    public byte[] getDataBlock3() {
        return dataBlock3;
    }

    public void setDataBlock3(byte dataBlock3[]) {
        this.dataBlock3 = dataBlock3;
    }

    public byte[] getDataBlock4() {
        return dataBlock4;
    }

    public void setDataBlock4(byte dataBlock4[]) {
        this.dataBlock4 = dataBlock4;
    }

    public byte[] getDataBlock5() {
        return dataBlock5;
    }

    public void setDataBlock5(byte dataBlock5[]) {
        this.dataBlock5 = dataBlock5;
    }

    public byte[] getDataBlock6() {
        return dataBlock6;
    }

    public void setDataBlock6(byte dataBlock6[]) {
        this.dataBlock6 = dataBlock6;
    }

    public byte[] getDataBlock7() {
        return dataBlock7;
    }

    public void setDataBlock7(byte dataBlock7[]) {
        this.dataBlock7 = dataBlock7;
    }

    public byte[] getDataBlock8() {
        return dataBlock8;
    }

    public void setDataBlock8(byte dataBlock8[]) {
        this.dataBlock8 = dataBlock8;
    }

    public byte[] getDataBlock9() {
		return dataBlock9;
	}

	public void setDataBlock9(byte[] dataBlock9) {
		this.dataBlock9 = dataBlock9;
	}

	public byte[] getDataBlock10() {
		return dataBlock10;
	}

	public void setDataBlock10(byte[] dataBlock10) {
		this.dataBlock10 = dataBlock10;
	}

	public byte[] getDataBlock11() {
		return dataBlock11;
	}

	public void setDataBlock11(byte[] dataBlock11) {
		this.dataBlock11 = dataBlock11;
	}

	public byte[] getDataBlock12() {
		return dataBlock12;
	}

	public void setDataBlock12(byte[] dataBlock12) {
		this.dataBlock12 = dataBlock12;
	}

	public byte[] getDataBlock13() {
		return dataBlock13;
	}

	public void setDataBlock13(byte[] dataBlock13) {
		this.dataBlock13 = dataBlock13;
	}

	public byte[] getDataBlock14() {
		return dataBlock14;
	}

	public void setDataBlock14(byte[] dataBlock14) {
		this.dataBlock14 = dataBlock14;
	}

	public byte[] getDataBlock15() {
		return dataBlock15;
	}

	public void setDataBlock15(byte[] dataBlock15) {
		this.dataBlock15 = dataBlock15;
	}

	public byte[] getDataBlock16() {
		return dataBlock16;
	}

	public void setDataBlock16(byte[] dataBlock16) {
		this.dataBlock16 = dataBlock16;
	}

	public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public byte[] getDataBlock17() {
		return dataBlock17;
	}

	public void setDataBlock17(byte[] dataBlock17) {
		this.dataBlock17 = dataBlock17;
	}

}
