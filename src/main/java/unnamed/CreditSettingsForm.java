/*
 * Edits one block of device settings: a short text, a period, a limit, a one-based position and a
 * phone number. Packets passed to handlePacket fill the fields and keep a 24-byte copy of the
 * received block in packetBuffer. Save starts a worker thread that writes the edited values back
 * over that copy and sends the phone number as a separate function call. Back, and a type-64
 * reply, return control to the menu screen and hand packet delivery back to it.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class CreditSettingsForm extends Form implements CommandListener, PacketListener, Runnable
{
    private final TextField posField;
    private final TextField telField;
    private final RelaySession link;
    /**
     * Mirror of the settings block, indexed from the packet's fourth byte: 0–1 limit, 2 period, 3
     * position, 4 onward the text; bytes the form does not edit keep their received values when
     * saved.
     */
    private byte[] packetBuffer;
    private final TextField limitField;
    private final TextField periodField;
    private final TextField smsField;
    private final Command backCommand;
    private final Command saveCommand;
    private final MenuScreen backScreen;
    private final MlinkMIDlet midlet;
    private Command pendingCommand;
    private Thread worker;

    public CreditSettingsForm(MlinkMIDlet midlet, MenuScreen backScreen, RelaySession link) {
        super(LocaleBundle.getString(LocaleBundle.localeClassName, "DS_CAPTION"));
        packetBuffer = new byte[24];
        this.midlet = midlet;
        this.backScreen = backScreen;
        this.link = link;
        limitField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "DS_LIMIT"), "", 5, TextField.NUMERIC);
        periodField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "DS_PERIOD"), "", 3, TextField.NUMERIC);
        posField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "DS_POS"), "", 3, TextField.NUMERIC);
        smsField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "DS_SMS"), "", 19, TextField.NON_PREDICTIVE);
        telField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "DS_TELU"), "", 19, TextField.PHONENUMBER);
        saveCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_SAVE"), Command.OK, 2);
        backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"), Command.CANCEL, 1);
        // Save is offered only while the midlet is online; offline the form can only be viewed and
        // left.
        if (!midlet.isOffline()) {
            addCommand(saveCommand);
        }
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * Rebuilds the item list from scratch, so calling it again does not duplicate fields; the
     * ticker is refreshed from the midlet each time.
     */
    private void refreshForm() {
        try {
            deleteAll();
            setTicker(midlet.getTicker());
            append(smsField);
            append(periodField);
            append(limitField);
            append(posField);
            append(telField);
        } catch (Exception e) {
            midlet.showAlert("CDS: " + LocaleBundle.getString(LocaleBundle.localeClassName, "AL_CREAT_MNU") + e.toString());
        }
    }

    /**
     * Stops the transfer only when online, then makes backScreen the packet listener before
     * showing it, so replies that arrive later go to the menu rather than this form.
     */
    private void returnToMain() {
        if (!midlet.isOffline()) {
            link.wakeWaiter();
        }
        link.setListener(backScreen);
        Display.getDisplay(midlet).setCurrent(backScreen);
        synchronized (this) {
            worker = null;
        }
    }

    public void commandAction(Command c, Displayable s) {
        if (c == backCommand) {
            returnToMain();
        } else if (c == WaitForm.stopCommand) {
            Display.getDisplay(midlet).setCurrent(this);
            synchronized (this) {
                worker = null;
            }
        } else if (c == saveCommand) {
            WaitForm wf = new WaitForm(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "", this);
            Display.getDisplay(midlet).setCurrent(wf);
            pendingCommand = c;
            worker = new Thread(this);
            worker.start();
        }
    }

    /**
     * Any packet shorter than 8 bytes aborts editing and returns to the menu with an alert.
     */
    public void handlePacket(byte[] pkt) {
        if (pkt.length < 8) {
            returnToMain();
            midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_RECE_PACK"));
            return;
        }
        // The packet type is held in the top two bits of the first byte.
        switch (pkt[0] & 0xc0) {
            case 0:
                // Copies up to 24 bytes starting at pkt[3] into the mirror buffer, stopping early
                // if the packet is shorter.
                for (int i = 0; i < packetBuffer.length && i + 3 < pkt.length; i++) {
                    packetBuffer[i] = pkt[i + 3];
                }

                try {
                    String value = "";
                    int l;
                    // The limit is two bytes, low byte first; a 255/255 pair shows as an empty
                    // field, otherwise for example bytes 0x10, 0x02 give 0x0210 = 528.
                    if ((pkt[3] & 0xff) == 255 && (pkt[4] & 0xff) == 255) {
                        value = "";
                    } else {
                        l = pkt[3] & 0xff | (pkt[4] & 0xff) << 8;
                        value = Integer.toString(l);
                    }
                    limitField.setString(value);
                    if ((pkt[5] & 0xff) == 255) {
                        value = "";
                    } else {
                        value = Integer.toString(pkt[5] & 0xff);
                    }
                    periodField.setString(value);
                    // The position is stored zero-based and shown one-based: a stored 0 displays
                    // as 1, and 255 displays as empty.
                    if ((pkt[6] & 0xff) == 255) {
                        value = "";
                    } else {
                        value = Integer.toString((pkt[6] + 1) & 0xff);
                    }
                    posField.setString(value);
                    StringBuffer s = new StringBuffer();
                    // Reads text from pkt[7] up to pkt[25], at most 19 characters to match the
                    // field, stopping at a zero byte or any byte outside 32–127; bytes of 128 and
                    // above are negative here and also stop it.
                    for (l = 7; l < 26 && l < pkt.length && pkt[l] != 0 && pkt[l] >= 32 && pkt[l] <= 127; l++) {
                        s.append((char) pkt[l]);
                    }

                    smsField.setString(s.toString());
                } catch (Exception e) {
                    DebugLog.logMessage("\n[CDS]:data error!\n" + e.toString(), 1);
                }
                // Only this case rebuilds and shows the form, so the settings screen appears once
                // the main block has arrived.
                refreshForm();
                Display.getDisplay(midlet).setCurrent(this);
                break;

            case 128:
                // The low six bits of the first byte give the payload length; the digits start at
                // pkt[3] and are decoded into the phone field without rebuilding the form.
                int len = pkt[0] & 0x3f;
                int offset = 3;
                byte digits[] = new byte[len];
                for (int i = offset; i < pkt.length && i - offset < len; i++) {
                    digits[i - offset] = pkt[i];
                }

                telField.setString(StringCodec.decodeDigits(digits));
                break;

            case 64:
                if (pkt.length < 8) {
                    midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_RECE_PACK"));
                    return;
                }
                // A type-64 packet ends editing and returns to the menu.
                returnToMain();
                break;
        }
    }

    public void run() {
        if (pendingCommand == saveCommand) {
            int limit;
            // An empty or non-numeric field parses as 0.
            try {
                limit = Integer.parseInt(limitField.getString());
            } catch (Exception e) {
                limit = 0;
            }
            // Clamping to 65534 keeps the written pair below 255/255, which the reader shows as an
            // empty field.
            if (limit > 65534) {
                limit = 65534;
            }
            DebugLog.logMessage("\n" + limit, 1);
            packetBuffer[0] = (byte) (limit & 0xff);
            packetBuffer[1] = (byte) ((limit >> 8) & 0xff);
            int period;
            try {
                period = Integer.parseInt(periodField.getString());
            } catch (Exception e) {
                period = 0;
            }
            DebugLog.logMessage("\n" + period, 1);
            // Only the low byte is kept, so 300 is written as 44.
            packetBuffer[2] = (byte) (period & 0xff);
            int position;
            try {
                position = Integer.parseInt(posField.getString());
            } catch (Exception e) {
                position = 0;
            }
            // Converts the one-based display back to zero-based: 5 becomes 4, while 0 or a
            // negative value becomes 0.
            position = position <= 0 ? 0 : position - 1;
            DebugLog.logMessage("\n" + position, 1);
            packetBuffer[3] = (byte) (position & 0xff);
            String sms = smsField.getString();
            DebugLog.logMessage("\n" + sms, 1);
            int i;
            // Each character is narrowed to its low 8 bits and written from index 4 for as long as
            // the text and the buffer last.
            for (i = 4; i < packetBuffer.length && (i - 4) < sms.length(); i++) {
                packetBuffer[i] = (byte) sms.charAt(i - 4);
            }

            packetBuffer[i] = 0;
            byte[] phoneBytes = StringCodec.encodeDigits(telField.getString());
            phoneBytes[0] = 9;
            // The register block is written before the phone function is sent; a failure in either
            // brings the form back with an alert.
            try {
                link.writeRegisters(390, packetBuffer);
                link.sendFunction(18, phoneBytes);
            } catch (Exception ex) {
                midlet.showAlertNext(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_SEND_PACK"), this);
            }
        }
        synchronized (this) {
            worker = null;
        }
    }
}
