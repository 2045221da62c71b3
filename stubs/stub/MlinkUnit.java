/*
 * STAND-IN for the M-Link unit (a device we do not have). A plain simulated unit that answers the
 * app's frames as shared/PROTOCOL.md describes: a byte memory for register reads and writes, and
 * per-function state (login, status, phone records, the 0x13/0x14 block, control, GPS, timers,
 * siren, location number, reset number, code change). It never sends a frame unasked.
 * Settings (system properties): mlink.serial (registration key, default 1234), mlink.master
 * (default 1234), mlink.user (default 5678), mlink.deviceId (three hex bytes, default 11 22 33),
 * mlink.data (a file of "key=hex bytes" lines; default the unit.txt shipped beside this class).
 */
package stub;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import unnamed.Checksum;

public class MlinkUnit {
    /** function codes that set the master / user code (AuthCodeChangeForm) */
    public static final int SET_MASTER = 0x03, SET_USER = 0x04;
    /** control bytes of function 0x15 (BlockStateForm) and the learn / clear codes */
    static final int ARM = 4, DISARM = 2, PARTIAL = 8, BLOCK = 9, UNBLOCK = 10;
    static final int LEARN_RC = 5, LEARN_INT = 6, LEARN_EXT = 7, CLEAR_RC = 1, CLEAR_INT = 2, CLEAR_EXT = 3;

    public final byte[] mem = new byte[65536];
    public final byte[] status = new byte[8];
    public final byte[] block = new byte[15];
    public final byte[] gps = new byte[20];
    public final byte[][] phones = new byte[10][];
    public String masterCode, userCode;
    public int siren;
    public byte[] locationNumber = new byte[0];
    /** while set, the unit answers nothing (out of range) */
    public volatile boolean silent;
    /** how many frames the unit has answered */
    public volatile int answered;
    /** the last request frame the unit received, from its F4 byte on */
    public volatile byte[] lastFrame;
    /** relay times in 0.1 s as set, and when they were set */
    private int relayA, relayB;
    private long relaySetAt;
    private final int s;
    private final byte[] deviceId = new byte[4];

    public MlinkUnit() throws IOException {
        String serial = System.getProperty("mlink.serial", "1234");
        masterCode = System.getProperty("mlink.master", "1234");
        userCode = System.getProperty("mlink.user", "5678");
        s = Checksum.compute(serial.getBytes()) & 0xFF;
        byte[] id = hex(System.getProperty("mlink.deviceId", "11 22 33"));
        deviceId[0] = (byte) s;
        System.arraycopy(id, 0, deviceId, 1, 3);
        for (int i = 0; i < mem.length; i++) mem[i] = (byte) 0xFF;
        for (int n = 1; n <= 9; n++) phones[n] = new byte[] {(byte) n, (byte) 0xE0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        String file = System.getProperty("mlink.data");
        load(file != null ? new FileInputStream(file) : MlinkUnit.class.getResourceAsStream("/unit.txt"));
    }

    private void load(InputStream in) throws IOException {
        BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        for (String line; (line = r.readLine()) != null;) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) continue;
            String key = line.substring(0, line.indexOf('=')).trim();
            byte[] data = hex(line.substring(line.indexOf('=') + 1));
            if (key.equals("status")) System.arraycopy(data, 0, status, 0, data.length);
            else if (key.equals("block")) System.arraycopy(data, 0, block, 0, data.length);
            else if (key.equals("gps")) System.arraycopy(data, 0, gps, 0, data.length);
            else if (key.startsWith("phone")) phones[Integer.parseInt(key.substring(5))] = data;
            else System.arraycopy(data, 0, mem, Integer.parseInt(key, 16), data.length);
        }
        r.close();
    }

    static byte[] hex(String text) {
        String[] parts = text.trim().split("\\s+");
        if (parts.length == 1 && parts[0].length() == 0) return new byte[0];
        byte[] out = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) out[i] = (byte) Integer.parseInt(parts[i], 16);
        return out;
    }

    /** Serves one link until its input ends: reads 00 F4 frames and writes one reply to each. */
    public void serve(InputStream in, OutputStream out) throws IOException {
        int prev = -1;
        for (int c; (c = in.read()) != -1; prev = c) {
            if (c != 0xF4 || prev != 0) continue;
            byte[] head = new byte[4];
            head[0] = (byte) 0xF4;
            if (!readFully(in, head, 1, 3)) return;
            byte[] frame = new byte[12 + (head[3] & 0xFF)];
            System.arraycopy(head, 0, frame, 0, 4);
            if (!readFully(in, frame, 4, frame.length - 4)) return;
            byte[] reply = answer(frame);
            if (reply != null) {
                answered++;
                out.write(reply);
                out.flush();
            }
            c = -1;
        }
    }

    private static boolean readFully(InputStream in, byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            int n = in.read(b, off, len);
            if (n < 0) return false;
            off += n;
            len -= n;
        }
        return true;
    }

    /** The wire bytes (00 + frame) answering one request frame, or null for no answer. */
    public synchronized byte[] answer(byte[] frame) {
        lastFrame = frame;
        if (silent || Checksum.compute(frame) != 0) return null;
        int end = frame.length - 1;
        int[][] records = parse(frame, 12, end);
        byte[] payload = new byte[256];
        int p = 0;
        for (int r = 0; r < records.length; r++) {
            int off = records[r][0], len = records[r][1];
            int type = frame[off] & 0xC0, addr = ((frame[off + 1] & 0xFF) << 8) | (frame[off + 2] & 0xFF);
            byte[] data = new byte[len];
            System.arraycopy(frame, off + 3, data, 0, len);
            byte[] outData;
            if (type == 0x00) {
                outData = new byte[len];
                System.arraycopy(mem, addr, outData, 0, Math.min(len, mem.length - addr));
            } else if (type == 0x40) {
                System.arraycopy(data, 0, mem, addr, Math.min(len, mem.length - addr));
                outData = data;
            } else {
                outData = function(addr, data);
                if (outData == null) return null;
            }
            payload[p++] = frame[off];
            payload[p++] = frame[off + 1];
            payload[p++] = frame[off + 2];
            System.arraycopy(outData, 0, payload, p, len);
            p += len;
        }
        if (p < 9) {
            payload[p++] = (byte) 0x81;
            payload[p++] = 0;
            payload[p++] = 2;
            payload[p++] = 0;
        }
        p = Math.min(p, 126);
        byte[] out = new byte[1 + 12 + p + 1];
        out[1] = (byte) 0xF4;
        out[4] = (byte) (p + 1);
        System.arraycopy(deviceId, 0, out, 5, 4);
        out[11] = 1;
        out[12] = frame[11];
        System.arraycopy(payload, 0, out, 13, p);
        byte[] reply = new byte[out.length - 1];
        System.arraycopy(out, 1, reply, 0, reply.length);
        out[out.length - 1] = (byte) Checksum.compute(reply);
        return out;
    }

    /** Offsets and data lengths of the records between start and end. */
    private static int[][] parse(byte[] frame, int start, int end) {
        int count = 0;
        for (int i = start; i + 3 <= end; i += 3 + (frame[i] & 0x3F)) count++;
        int[][] records = new int[count][];
        int i = start;
        for (int r = 0; r < count; r++) {
            records[r] = new int[] {i, Math.min(frame[i] & 0x3F, end - i - 3)};
            i += 3 + (frame[i] & 0x3F);
        }
        // a record of 64 or more bytes arrives with a wrapped length; it is then the frame's only one
        if (i != end && count > 0) records = new int[][] {{start, end - start - 3}};
        return records;
    }

    private byte[] function(int code, byte[] data) {
        byte[] out = (byte[]) data.clone();
        switch (code) {
            case 0x01: {
                String typed = code(data);
                int mode = typed.equals(masterCode) ? 2 : typed.equals(userCode) ? 1 : 0;
                if (mode == 0) return null;
                java.util.Arrays.fill(out, (byte) 0);
                out[0] = (byte) mode;
                System.arraycopy(deviceId, 0, out, 1, Math.min(4, out.length - 1));
                break;
            }
            case SET_MASTER:
                masterCode = code(data);
                break;
            case SET_USER:
                userCode = code(data);
                break;
            case 0x10:
                fill(out, status);
                break;
            case 0x11:
                fill(out, phones[data[0]]);
                break;
            case 0x12:
                phones[data[0]] = (byte[]) data.clone();
                break;
            case 0x13:
                fill(out, block);
                break;
            case 0x14:
                for (int i = 0; i < block.length && i < data.length; i++) {
                    int hi = (data[i] & 0xF0) == 0xA0 ? block[i] & 0xF0 : data[i] & 0xF0;
                    int lo = (data[i] & 0x0F) == 0x0A ? block[i] & 0x0F : data[i] & 0x0F;
                    block[i] = (byte) (hi | lo);
                }
                fill(out, block);
                break;
            case 0x15:
                control(data[0]);
                break;
            case 0x16:
                siren = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
                break;
            case 0x17:
                locationNumber = (byte[]) data.clone();
                break;
            case 0x18:
                clear(data[0]);
                break;
            case 0x19:
                status[6] = data[1];
                break;
            case 0x20:
                fill(out, gps);
                break;
            case 0x22:
                timers(data, out);
                break;
            default:
                break;
        }
        return out;
    }

    private static void fill(byte[] out, byte[] value) {
        System.arraycopy(value, 0, out, 0, Math.min(out.length, value.length));
    }

    /** The code of a login-encoded payload: 0A, count, then each character and a 0. */
    private static String code(byte[] data) {
        StringBuffer b = new StringBuffer();
        for (int i = 2; i < data.length; i += 2) b.append((char) data[i]);
        return b.toString();
    }

    private void control(int c) {
        switch (c) {
            case ARM: status[0] |= 1; break;
            case DISARM: status[0] &= ~0x21; break;
            case PARTIAL: status[0] |= 0x20; break;
            case BLOCK: status[0] |= 2; break;
            case UNBLOCK: status[0] &= ~2; break;
            case LEARN_RC: status[4] = (byte) ((status[4] & 0xF0) | Math.min(15, (status[4] & 0x0F) + 1)); break;
            case LEARN_INT:
            case LEARN_EXT: status[4] = (byte) ((status[4] & 0x0F) | Math.min(15, ((status[4] >> 4) & 0x0F) + 1) << 4); break;
            default: break;
        }
    }

    private void clear(int c) {
        switch (c) {
            case CLEAR_RC: status[4] &= 0xF0; break;
            case CLEAR_INT:
            case CLEAR_EXT: status[4] &= 0x0F; break;
            default: break;
        }
    }

    /** Relay A and B in 0.1 s, little-endian; 0xFFFF keeps a time. Answers the remaining times. */
    private void timers(byte[] data, byte[] out) {
        int a = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8), b = (data[2] & 0xFF) | ((data[3] & 0xFF) << 8);
        int[] left = relaysLeft();
        relayA = a == 0xFFFF ? left[0] : a;
        relayB = b == 0xFFFF ? left[1] : b;
        relaySetAt = System.currentTimeMillis();
        out[0] = (byte) relayA;
        out[1] = (byte) (relayA >> 8);
        out[2] = (byte) relayB;
        out[3] = (byte) (relayB >> 8);
    }

    /** Remaining relay A and B times in 0.1 s. */
    public synchronized int[] relaysLeft() {
        int gone = (int) ((System.currentTimeMillis() - relaySetAt) / 100);
        return new int[] {Math.max(0, relayA - gone), Math.max(0, relayB - gone)};
    }
}
