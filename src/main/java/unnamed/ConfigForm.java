/*
 * Form for editing an APN, a name and a password that are read from and written to a device
 * through RelaySession register reads and writes. Work alternates between UI callbacks and short
 * worker threads: commandAction starts run() for a save, and handlePacket, called with each reply
 * packet, starts run() again with pendingCommand null to carry out the next phase. secondReadPhase
 * and passPending choose which phase run() performs. Reading fills the APN from one packet and the
 * name and password from a second one. Writing sends the APN first and the name and password once
 * the device answers.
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

public class ConfigForm extends Form implements CommandListener, PacketListener, ItemStateListener, Runnable
{
    private final MlinkMIDlet midlet;
    private final MenuScreen previousScreen;
    private final RelaySession protocol;
    private final Command backCommand;
    private byte[] packet = new byte[19];
    /**
     * Set by itemStateChanged on any edit and not cleared in this class; while false, Save writes
     * nothing and just returns to the previous screen.
     */
    private boolean dirty = false;
    private boolean secondReadPhase = false; // 2-phase data reading
    private boolean passPending = false; // 2-phase data write

    private final TextField apnField;
    private final TextField nameField;
    private final TextField passField;
    private final Command saveCommand;
    /**
     * Command that run() acts on; null means run() continues a read or write phase chosen by
     * secondReadPhase and passPending.
     */
    private Command pendingCommand;
    /**
     * Reference to the running phase thread, set to null under this form's lock when a phase ends,
     * when the user stops waiting, or when the form is left.
     */
    private Thread worker;

    public ConfigForm(MlinkMIDlet midlet, MenuScreen previousScreen, RelaySession protocol)
    {
        super(LocaleBundle.getString(LocaleBundle.localeClassName, "PM_CAPTION"));

        this.midlet = midlet;
        this.previousScreen = previousScreen;
        this.protocol = protocol;

      // create the text fields
        apnField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "PM_APN"), "", 49, TextField.ANY);
        nameField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "PM_NAME"), "", 19, TextField.ANY);
        passField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "PM_PASS"), "", 19, TextField.ANY);

        // create commands
        saveCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_SAVE"), Command.OK, 2);
        backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"), Command.CANCEL, 1);

        addCommand(backCommand);
        // Save is added only while the midlet is online; offline the form offers Back alone and
        // cannot write to the device.
        if (midlet.isOffline() == false) addCommand(saveCommand);

        // set-up listener for GUI events
        setItemStateListener(this);
        setCommandListener(this);
    }

    /**
     * Clears the form before appending, so it can run after every completed read without
     * duplicating items; a failure becomes an alert instead of propagating.
     */
    private void rebuildItems()
    {
        try
        {
            deleteAll();
            setTicker(midlet.getTicker());
            append(apnField);
            append(nameField);
            append(passField);
        }
        catch (Exception e)
        {
            midlet.showAlert("PCC: " + LocaleBundle.getString(LocaleBundle.localeClassName, "AL_CREAT_MNU") + e.toString());
        }
    }

    // opustit formular
    private void goBack()
    {
        // Wakes whatever waits on the session (online only), hands packet delivery back to the
        // previous screen, shows that screen and empties the password field for the next visit.
        if (midlet.isOffline() == false) {
            protocol.wakeWaiter();
        }
        protocol.setListener(previousScreen);
        Display.getDisplay(midlet).setCurrent(previousScreen);
        passField.setString(""); // reset password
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
            // thread is not interrupted here and may still finish its register call.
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
            // The wait screen covers the form while run() talks to the device on the new worker
            // thread.
            WaitForm wfrmDATA = new WaitForm(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "", this);
            Display.getDisplay(midlet).setCurrent(wfrmDATA);

            pendingCommand = c;
            synchronized (this)
            {
                worker = new Thread(this);
            }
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
        // A reply shorter than 8 bytes is treated as invalid: the form is left and an alert shown,
        // and the phase flags keep their values.
        if (packet.length < 8)
        {
            // neplatny paket
            goBack();
            midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_RECE_PACK"));
            return;
        }

        // The top two bits of byte 0 select the reply kind: 0x00 carries read data, 0x40 is
        // handled as the answer to a write, anything else is ignored; the low six bits serve below
        // as a length.
        switch(packet[0] & 0xC0)
        {
            case 0x00:
                try {
                    if (!secondReadPhase) {
                        StringBuffer sb = new StringBuffer();
                        // odparsovat APN adresu z nactenych dat
                        for (int offset = 3; ((offset < packet.length) && (offset < 53)) && (packet[offset] >= 0x20) && (packet[offset] <= 0x7F); offset++) {
                            sb.append((char)packet[offset]);
                        }
                        apnField.setString(sb.toString());


                        // now read name and password; offline the menu hands in the stored ones
                        secondReadPhase = true;

                        if (!midlet.isOffline()) {
                            pendingCommand = null; // run() then continues with the register read
                            worker = new Thread(this);
                            worker.start();
                        }
                        } else { // druha faze - jmeno a heslo vracene v jednom paketu
                            secondReadPhase = false;
                            DebugLog.logMessage("\n[PCO]: second read phase in progress..." + packet.length, 1);
                            // parse name
                            StringBuffer sb = new StringBuffer();
                            // The name runs from offset 3 over the first record's length in the
                            // low six bits of byte 0, never past offset 22; with byte 0 = 0x0B it
                            // reads offsets 3..13, eleven characters.
                            for(int offset = 3; ((offset < 3 + (packet[0] & (byte)0x3F)) && (offset < 23)) && (packet[offset] >= 0x20) && (packet[offset] <= 0x7F); offset++) {
                                sb.append((char)packet[offset]);
                            }
                            nameField.setString(sb.toString());

                            sb = new StringBuffer();
                            DebugLog.logMessage("\n[PCO]: pass begin: " + Integer.toHexString(packet[3 + (packet[0] & 0x3F)]), 1);
                            // The password starts at 3 + L + 3, where L is the low six bits of
                            // byte 0, and its length is the low six bits of the second record's
                            // header byte packet[3 + L]; with L = 11 it starts at offset 17 and ends
                            // before 17 plus packet[14] & 0x3F.
                            for (int offset = 3 + (packet[0] & 0x3F) + 3;
                            (offset < (packet[3 + (packet[0] & 0x3F)] & 0x3F) + 3 + (packet[0] & 0x3F) + 3) &&
                            (packet[offset] >= 0x20) && (packet[offset] <= 0x7F); offset++) {
                                sb.append((char)packet[offset] );
                            }
                            DebugLog.logMessage("\n[PCO]pass length: " + sb.length(), 1);
                            passField.setString(sb.toString());

                            // Items are appended only after both read phases have filled the
                            // fields, and then the form replaces the wait screen.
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
            // The first write answer finds passPending true and starts the name and password
            // write; run() clears the flag before that write, so its answer takes the else branch
            // and leaves the form.
            if (passPending) {
                pendingCommand = null; // run() then continues with the name/password write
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
        // With pendingCommand set to Save it validates and writes the APN; with it null it runs
        // the phase picked by secondReadPhase or passPending. At most one phase thread is expected
        // at a time.
        if (pendingCommand == saveCommand)
        {
            byte[] serialNumber = new byte[0];
            int    serialNumberOffset = 0;
            int[] regIDs;
            byte[][]  regData;

            // odeslat formular - zapsat do modulu zapsanou APN adresu
            if (dirty)
            {
                // apn
                if ((apnField.getString() == null) || (apnField.getString().length() <= 0))
                {
                    // An empty APN aborts the save, putting the form back on screen with an alert
                    // instead of writing anything.
                    Display.getDisplay(midlet).setCurrent(this);
                    midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_WR_APN"));
                    return;
                }

                try { // bylo stisknuto tlacitko pro zapis dat do telefonu

                    // The APN text is encoded to ASCII bytes and sent as the only register of this
                    // write.
                    serialNumber = StringCodec.encodeAscii(apnField.getString());

                    regIDs = new int[1];
                    regData = new byte[1][];

                    regIDs[0] = 0x14D; // APN_ID
                    regData[0] = serialNumber;

                    // Set before the write so that handlePacket already sees it when the write
                    // answer comes back.
                    passPending = true;
                    protocol.writeRegisters(regIDs, regData);

                    regIDs = null;
                    regData = null;

                }
                catch (Exception e)
                {
                    // sending failed
                    DebugLog.logMessage("[PCC] exception by sending APN address" + e.toString(), 1);
                    passPending = false;
                    midlet.showAlertNext(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_SEND_PACK"), this);
                }
            } else {
                // Nothing was edited, so the form is left without any write.
                goBack();
            }


        }
        else // command == null -> continuation of a read or write phase
        {
            // After the APN has been read, one request reads both name and password as two 20-byte
            // registers; the reply reaches handlePacket with secondReadPhase still true.
            if (secondReadPhase) {
                int[] regIDs;
                int[] regLen;

                regIDs = new int[2];
                regLen = new int[2];

                regIDs[0] = 0x125; // username
                regLen[0] = 20;
                regIDs[1] = 0x139; // heslo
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
                if(passPending) {
                    passPending = false;

                    // Name and password are written together, each as its own register in one
                    // request.
                    byte[] name = StringCodec.encodeAscii(nameField.getString());
                    byte[] pass = StringCodec.encodeAscii(passField.getString());
                    int[] regIDs = new int[2];
                    byte [][]regData = new byte[2][];

                    regIDs[0] = 0x125; // Username address
                    regData[0] = name;
                    regIDs[1] = 0x139; // Password address
                    regData[1] = pass;

                    try
                    {
                    protocol.writeRegisters(regIDs, regData);
                    }
                    catch (Exception e)
                    {
                    midlet.showAlertNext(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_SEND_PACK"), this);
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
