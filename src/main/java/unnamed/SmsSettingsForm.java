/*
 * Form for editing an SMS string made of three space-separated parts plus two phone numbers, read
 * from and written to a device through RelaySession registers. commandAction starts run() on a
 * worker thread for a save, and handlePacket, called with each reply packet, starts run() again
 * with pendingCommand null to carry out the next phase. Reading fills the SMS parts from a first
 * packet and both numbers from a second one, after which the form is built and shown. Writing
 * sends the joined SMS string first and the two numbers once the device answers. secondReadPhase
 * and sendPending hold the phase between threads, and dirty decides whether Save writes at all.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public class SmsSettingsForm extends Form implements CommandListener, PacketListener, ItemStateListener, Runnable
{
    private final MlinkMIDlet midlet;
    private final MenuScreen previousScreen;
    private final RelaySession protocol;

    private final Command backCommand;
    private byte[] packet = new byte[11];
    private boolean secondReadPhase = false; // 2-phase data reading
    /**
     * True from the SMS string write until run() begins the phone number write; handlePacket uses
     * it to tell the first write answer from the second.
     */
    private boolean sendPending = false;
    /**
     * Set by any edit and cleared by goBack, so every visit starts as unedited.
     */
    private boolean dirty = false;

    private final TextField smsPart1Field;
    private final TextField smsPart2Field;
    private final TextField smsPart3Field;
    private final TextField replyField;
    private final TextField serialNumberField;

    private final Command saveCommand;
    private int[] pendingIds = {};
    private byte[][] pendingData = {};
    private Command pendingCommand;
    private Thread worker;


    public SmsSettingsForm(MlinkMIDlet midlet, MenuScreen previousScreen, RelaySession manager)
    {
        // zavest caption formulare
        super(LocaleBundle.getString(LocaleBundle.localeClassName, "LS_CAPTION"));

        this.midlet = midlet;
        this.previousScreen = previousScreen;
        this.protocol = manager;

        // vytvorit textova pole
        smsPart1Field = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "LS_SMSSTR1"), "", 49, TextField.ANY);
        // Part 2 accepts digits only and part 3 phone-number input, matching the three parts split
        // on spaces when reading and joined with spaces when saving.
        smsPart2Field = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "LS_SMSSTR2"), "", 49, TextField.NUMERIC);
        smsPart3Field = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "LS_SMSSTR3"), "", 49, TextField.PHONENUMBER);
        serialNumberField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "LS_SERNUM"), "", 20, TextField.PHONENUMBER);
        replyField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "LS_REPLY"), "", 20, TextField.PHONENUMBER);

        // vytvorit jednotlive prikazy pro navigaci
        saveCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_SAVE"), Command.OK, 2);
        backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"), Command.CANCEL, 1);


        // Save is added only while the midlet is online; offline the form offers Back alone.
        if (midlet.isOffline() == false) addCommand(saveCommand);
        addCommand(backCommand);


        // nastavit listener na udalosti
        setItemStateListener(this);
        setCommandListener(this);
    }

    private void rebuildItems()
    {
        try
        {
            // Clears the form before appending, so repeated reads do not duplicate items; the
            // numbers are listed before the three SMS parts.
            deleteAll();
            setTicker(midlet.getTicker());
            append(serialNumberField);
            append(replyField);
            append(smsPart1Field);
            append(smsPart2Field);
            append(smsPart3Field);
        }
        catch (Exception e)
        {
            midlet.showAlert("PCO: " + LocaleBundle.getString(LocaleBundle.localeClassName, "AL_CREAT_MNU") + e.toString());
        }
    }

    // opustit formular
    private void goBack()
    {
        // Resetting dirty here means a later visit needs a fresh edit before Save writes anything.
        this.dirty = false;
        if (midlet.isOffline() == false) {
          protocol.wakeWaiter();
        }
        protocol.setListener(previousScreen);
        Display.getDisplay(midlet).setCurrent(previousScreen);
        synchronized (this)
        {
            worker = null;
        }
    }

    public void commandAction(Command c, Displayable s)
    {
        if (c == backCommand)
        {
            goBack();
            return;
        }
        else if (c == WaitForm.stopCommand)
        {
            // Stop on the wait screen returns to this form and drops the worker reference; the
            // thread is not interrupted here.
            Display.getDisplay(midlet).setCurrent(this);
            synchronized (this)
            {
                worker = null;
            }
            return;
        }
        // zahajit operaci
        else if (c == saveCommand)
        {
            WaitForm wfrmDATA = new WaitForm(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "", this);
            Display.getDisplay(midlet).setCurrent(wfrmDATA);

            pendingCommand = c;
            worker = new Thread(this);
            worker.start();
        }
    }

    public void itemStateChanged(Item item)
    {
        dirty = true;
    }

    // zpracovat data nactena z modulu
    public void handlePacket(byte[] packet)
    {
        // A reply shorter than 6 bytes is treated as invalid: the form is left and an alert shown.
        if (packet.length < 6)
        {
            // neplatny paket
            goBack();
            midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_RECE_PACK"));
            return;
        }
        // The top two bits of byte 0 select the reply kind: 0x00 carries read data, 0x40 is
        // handled as a write answer, anything else is ignored.
        switch(packet[0] & 0xC0)
        {
            case 0x00: // SMS string
                try {
                    if (!secondReadPhase) {
                    StringBuffer sb = new StringBuffer();
                    // odparsovat SMS string z nactenych dat
                    // jednotlive casti jsou oddeleny mezerou (0x20)
                    int i = 3;
                    // Part 1 runs from offset 3 up to the first space, a byte outside 0x20..0x7F,
                    // the packet end or offset 53; i is left on the byte that stopped it.
                    while((i < packet.length) && (packet[i] != 0x20) && ((i < 53)) && (packet[i] >= 0x20) && (packet[i] <= 0x7F)) {
                        sb.append((char)packet[i]);
                        i++;
                    }
                    smsPart1Field.setString(sb.toString());

                    // nyni dekoduj druhou a treti cast SMS stringu (budou-li vyplneny)
                    StringBuffer sb2 = new StringBuffer();
                    // A stopping byte of 0 means the string ended after part 1, and parts 2 and 3
                    // keep their previous text; otherwise the separator is skipped and parts 2 and
                    // 3 are read alike. For "ON 5 123" part 1 is offsets 3..4, part 2 offset 6 and
                    // part 3 offsets 8..10.
                    if ((i < packet.length) && (packet[i] != 0x00)) {
                        i++;
                        while((i < packet.length) && (packet[i] != 0x20) && ((i < 53)) && (packet[i] >= 0x20) && (packet[i] <= 0x7F)) {
                            sb2.append((char)packet[i]);
                            i++;
                        }
                        smsPart2Field.setString(sb2.toString());

                        sb2 = new StringBuffer();
                        i++;
                        while((i < packet.length) && (packet[i] != 0x20) && ((i < 53)) && (packet[i] >= 0x20) && (packet[i] <= 0x7F)) {
                            sb2.append((char)packet[i]);
                            i++;
                        }
                        smsPart3Field.setString(sb2.toString());
                    }
                    // Set in both branches so the next worker asks for the two numbers; offline the
                    // menu hands in the stored numbers next, so nothing is requested.
                    secondReadPhase = true;

                    if (!midlet.isOffline()) {
                        pendingCommand = null; // run() then continues with the register read
                        worker = new Thread(this);
                        worker.start();
                    }
                    } else { // druha faze - obe telefonni cisla vracena v jednom paketu
                    secondReadPhase = false;
                    // parse telefonni cisla
                    StringBuffer sb = new StringBuffer();
                    // The first number takes as many characters as the low six bits of byte 0,
                    // from offset 3 and never past offset 22; with byte 0 = 0x05 it reads offsets
                    // 3..7.
                    for(int i = 3;  ((i < 3 + (packet[0] & (byte)0x3F)) && (i < 23)) && (packet[i] >= 0x20) && (packet[i] <= 0x7F); i++) {
                        sb.append((char)packet[i]);
                    }

                    serialNumberField.setString(sb.toString());

                    // to samo pro druhe cislo
                    sb = new StringBuffer();
                    // The second number starts at 3 + L + 3, which is 11 for L = 5, and runs to
                    // the packet end or the first byte outside 0x20..0x7F, with no length byte
                    // used.
                    for(int i = 3 + (packet[0] & (byte)0x3F) + 3; (i < packet.length) && (packet[i] >= 0x20) && (packet[i] <= 0x7F); i++) {
                        sb.append((char)packet[i]);
                    }

                    replyField.setString(sb.toString());

                    // The form is built and shown only after both read phases have filled the
                    // fields.
                    rebuildItems();
                    Display.getDisplay(midlet).setCurrent(this);
                    }
                }
                catch(Exception e)
                {
                    DebugLog.logMessage("\n[PCO]:data error!\n" + e.toString(), 1);
                }
                break;

            case 0x40:
              // The first write answer finds sendPending true and starts the number write; run()
              // clears the flag before that write, so its answer leaves the form.
              if (sendPending) {
                pendingCommand = null; // run() then continues with the phone number write
                worker = new Thread(this);
                worker.start();
              } else
                goBack();
            break;

            default: break;
        }
    }

    // odeslat data zapsana do formulare do modulu
    // rezim pro zapis dat a jejich cteni je vzdy jen jeden - je vzdy aktivni pouze jeden formular
    public void run()
    {
        // With pendingCommand set to Save it validates the fields and writes the SMS string; with
        // it null it runs the phase picked by secondReadPhase or sendPending.
        if (pendingCommand == saveCommand)
        {
            byte[] str = new byte[0];
            byte[] reply = new byte[6];
            int    replyOffset = 0;
            int[] regIDs;
            byte[][]  regData;

            // odeslat formular - zapsat do modulu zapsany SMS string (je jeden) a dva telefony
            if (dirty)
            {
                // sms string
                if ((smsPart1Field.getString() == null) || (smsPart1Field.getString().length() <= 0))
                {
                    // An empty part 1 aborts the save with an alert and the form back on screen;
                    // an empty first number does the same below.
                    Display.getDisplay(midlet).setCurrent(this);
                    midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_WR_SMS"));
                    return;
                }

                // telefony
                if ((serialNumberField.getString() == null) || (serialNumberField.getString().length() <= 0))
                {
                    Display.getDisplay(midlet).setCurrent(this);
                    midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_WR_PHONE"));
                    return;
                }

                // An empty reply number is stored as an empty string, so unlike the SMS string and
                // the first number it is optional.
                if ((replyField.getString() == null) || (replyField.getString().length() <= 0))
                {
                    replyField.setString("");
                }

                try { // bylo stisknuto tlacitko pro zapis dat do telefonu

                    // spojit casti SMS stringu mezerami, jsou-li druha a treti cast vyplneny
                    String smsString = "";
                    // The parts are joined with single spaces only when both part 2 and part 3 are
                    // filled; if either is empty, only part 1 is sent. Parts ON, 5 and 123 give
                    // "ON 5 123".
                    if ((smsPart2Field.getString().length() != 0) && (smsPart3Field.getString().length() != 0))
                    {
                      smsString = smsPart1Field.getString() + ' ' + smsPart2Field.getString() + ' ' + smsPart3Field.getString();
                                  DebugLog.logMessage("\n[LS]sms1 + sms2 + sms3", 1);
                    }
                    else
                    {
                      smsString = smsPart1Field.getString();
                      DebugLog.logMessage("\n[LS]sms1", 1);
                    }
                    // Passed 50, the same number of characters handlePacket reads back at most,
                    // from offsets 3 to 52.
                    str = StringCodec.encodeAsciiPrefix(smsString, 50);

                    regIDs = new int[1];
                    regData = new byte[1][];

                    regIDs[0] = 0xC9; // SMS string register
                    regData[0] = str;

                    // Set before the write so that handlePacket already sees it when the write
                    // answer arrives.
                    sendPending = true;
                    protocol.writeRegisters(regIDs, regData);

                    regIDs = null;
                    regData = null;

                }
                catch (Exception e)
                {
                    // sending failed
                    DebugLog.logMessage("[LCS] exception when sending SMS string" + e.toString(), 1);
                    sendPending = false;
                    midlet.showAlertNext(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_SEND_PACK"), this);
                }
            } else {
              // Nothing was edited, so the form is left without any write.
              goBack();
            }
        }
        else // command == null -> continuation of a read or write phase
        {
            // After the SMS string has been read, one request reads both numbers as two 20-byte
            // registers; the reply reaches handlePacket with secondReadPhase still true.
            if (secondReadPhase) {
                int[] regIDs;
                int[] regLen;

                regIDs = new int[2];
                regLen = new int[2];

                regIDs[0] = 0xB4; // sernum rgstr-addr
                regLen[0] = 20;
                regIDs[1] = 0x1BE; // reply rgstr-addr
                regLen[1] = 20;

                try {
                    protocol.readRegisters(regIDs, regLen);
                    regIDs = null;
                    regLen = null;
                }
                catch(Exception e) {
                    goBack();
                    midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_SEND_PACK"));
                }
            } else {
                if(sendPending) {
                    sendPending = false;

                    // Both numbers go out in one request, each as its own register, the reply
                    // number possibly empty.
                    byte[] serialNumber = StringCodec.encodeAscii(serialNumberField.getString());

                    byte[] reply = StringCodec.encodeAscii(replyField.getString());

                    int[] regIDs = new int[2];
                    byte[][]  regData = new byte[2][];

                    regIDs[0] = 0xB4; // sernum rgstr-addr
                    regData[0] = serialNumber;

                    regIDs[1] = 0x1BE; // reply rgstr-addr
                    regData[1] = reply;

                    try {
                        protocol.writeRegisters(regIDs, regData);
                    }
                    catch (Exception e) {
                        DebugLog.logMessage("[LCS] exception when sending phone nrs:" + e.toString(), 1);
                    }
                }
            }
        }
        // Cleared under the same lock used by commandAction and goBack.
        synchronized (this)
        {
            worker = null;
        }
    }
}
