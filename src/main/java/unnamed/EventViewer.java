/*
 * Shows the unit's event log. The menu reads the event count at EVENT_COUNT_REGISTER; the reply
 * arrives in handlePacket, which starts a worker that reads the newest events (at most MAX_EVENTS
 * records of EVENT_SIZE bytes from EVENT_BASE) in one request. The second reply builds the form,
 * newest event first. Back, or an empty packet, hands the listener and the display back to the
 * menu.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class EventViewer extends Form implements CommandListener, PacketListener, Runnable {
    /** two bytes, little-endian: number of stored events */
    public static final int EVENT_COUNT_REGISTER = 0xDFFE;
    /** first event record; event i starts at EVENT_BASE + EVENT_SIZE * i, the newest is the last */
    public static final int EVENT_BASE = 0xE000;
    /** year-2000, month, day, hour (UTC), minute, second, event code, cause code */
    public static final int EVENT_SIZE = 8;
    public static final int MAX_EVENTS = 7;

    private final MlinkMIDlet midlet;
    private final MenuScreen menu;
    private final RelaySession session;
    private final Command backCommand;
    /** index of the first event read and how many are read */
    private int firstEvent;
    private int eventCount;

    public EventViewer(MlinkMIDlet midlet, MenuScreen menu, WaitForm waitScreen, RelaySession session) {
        super(LocaleBundle.getString(LocaleBundle.localeClassName, "EV_CAPTION"));
        this.midlet = midlet;
        this.menu = menu;
        this.session = session;
        backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"), Command.BACK, 2);
        setTicker(midlet.getTicker());
        addCommand(backCommand);
        setCommandListener(this);
    }

    private void goBack() {
        if (!midlet.isOffline()) {
            session.wakeWaiter();
        }
        session.setListener(menu);
        Display.getDisplay(midlet).setCurrent(menu);
    }

    public void commandAction(Command cmd, Displayable d) {
        if (cmd == backCommand) {
            goBack();
        }
    }

    public void handlePacket(byte[] packet) {
        if (packet.length == 0) {
            goBack();
            midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_RECE_PACK"));
            return;
        }
        try {
            int address = ((packet[1] & 0xFF) << 8) | (packet[2] & 0xFF);
            if (address == EVENT_COUNT_REGISTER) {
                int count = (packet[3] & 0xFF) | ((packet[4] & 0xFF) << 8);
                DebugLog.logMessage("\n[EV]events stored:" + count, 1);
                if (count == 0) {
                    append(new StringItem("", LocaleBundle.getString(LocaleBundle.localeClassName, "EV_N/A")));
                    Display.getDisplay(midlet).setCurrent(this);
                    return;
                }
                eventCount = count < MAX_EVENTS ? count : MAX_EVENTS;
                firstEvent = count - eventCount;
                // the next request must not go out from the connection's thread
                new Thread(this).start();
            } else if (address == EVENT_BASE + EVENT_SIZE * firstEvent) {
                for (int i = eventCount - 1; i >= 0; i--) {
                    appendEvent(packet, 3 + EVENT_SIZE * i);
                }
                Display.getDisplay(midlet).setCurrent(this);
            }
        } catch (Exception e) {
            DebugLog.logMessage("\n[EV]:responseReceived throws:" + e.toString(), 1);
        }
    }

    /** Appends time, event and cause of the record at offset as three items. */
    private void appendEvent(byte[] packet, int offset) {
        String time = packet[offset + 2] + ". " + StringCodec.eventName(packet[offset + 1])
                + " 20" + (packet[offset] < 10 ? "0" : "") + Integer.toString(packet[offset]);
        int hours = packet[offset + 3] + midlet.getTimeZone();
        if (hours < 0) hours += 24; else if (hours > 23) hours -= 24;
        time += " " + (hours < 10 ? "0" : "") + hours + ":";
        time += (packet[offset + 4] < 10 ? "0" : "") + packet[offset + 4] + ":";
        time += (packet[offset + 5] < 10 ? "0" : "") + packet[offset + 5];
        append(new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "EV_TIME"), time));
        append(new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "EV_EVENT"), text("EV_U" + (packet[offset + 6] & 0xFF))));
        append(new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "EV_CAUSE"), text("EV_Z" + (packet[offset + 7] & 0xFF))));
    }

    private static String text(String key) {
        String value = LocaleBundle.getString(LocaleBundle.localeClassName, key);
        return value != null ? value : LocaleBundle.getString(LocaleBundle.localeClassName, "EV_N/A");
    }

    /** Reads the newest events. */
    public void run() {
        try {
            session.readRegisters(EVENT_BASE + EVENT_SIZE * firstEvent, EVENT_SIZE * eventCount);
        } catch (Exception e) {
            session.setListener(menu);
            midlet.showAlertNext(e.getMessage(), menu);
        }
    }
}
