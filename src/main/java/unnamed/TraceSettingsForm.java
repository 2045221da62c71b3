/*
 * Provides a form for viewing and editing a device's reporting periods, three option flags, and a
 * server IP address and TCP port. Values arrive through handlePacket: a read packet fills the
 * controls and rebuilds the form, and an error packet returns to the menu. itemStateChanged
 * records edits in two dirty flags. Save shows a WaitForm and starts a thread whose run()
 * encodes only the changed groups as register blocks and passes them to store.writeRegisters.
 * exit() clears the dirty flags, gives the store's listener back to the menu screen and shows any
 * collected warnings. The worker field is cleared under this object's lock on every path that ends
 * the thread's work.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class TraceSettingsForm
        extends Form
        implements
        CommandListener, PacketListener, ItemStateListener, ItemCommandListener, Runnable {

    private final MlinkMIDlet midlet;
    private final MenuScreen returnScreen;
    private final RelaySession store;
    private final Command backCommand;
    private byte[] buffer = new byte[15];
    /**
     * Allocated only when a read packet is handled, then reused by run() as the target of
     * getSelectedFlags, so a read packet has to arrive before a save with changed settings.
     */
    private boolean[] flags;
    /**
     * Set by edits to the IP or port fields; selects whether run() writes the block at register
     * 467.
     */
    private boolean ipChanged = false;
    /**
     * Set by edits to the flag or period choices; selects whether run() writes the block at
     * register 474.
     */
    private boolean settingsChanged = false;
    private final ChoiceGroup flagsGroup;
    private final StringItem noticeItem;
    private final TextField ipField;
    private final TextField portField;
    private final ChoiceGroup normalPeriodGroup;
    private final ChoiceGroup roamingPeriodGroup;
    private final Command saveCommand;
    /**
     * Parallel arrays: addresses[i] is the register where blocks[i] is written; appendBlock grows
     * both together.
     */
    private int[] addresses = new int[0];
    private byte[][] blocks = new byte[0][];
    private int blockCount = 0;
    private Command pendingCommand;
    private Thread worker;
    private StringBuffer warnings;

    public TraceSettingsForm(final MlinkMIDlet midlet, final MenuScreen returnScreen,
            final RelaySession store) {
        // The form starts empty; its items are appended by buildItems only after a read packet has
        // filled them.
        super(LocaleBundle.getString(LocaleBundle.localeClassName, "TR_CAPTION"));

        this.midlet = midlet;
        this.returnScreen = returnScreen;
        this.store = store;
        warnings = new StringBuffer();

        ipField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "PM_IPADDR"), "", 15, TextField.ANY);
        portField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "PM_PORT"), "", 5, TextField.NUMERIC);

        flagsGroup = new ChoiceGroup("", ChoiceGroup.MULTIPLE,
                new String[]{
                    LocaleBundle.getString(LocaleBundle.localeClassName, "TR_TRENA"),
                    LocaleBundle.getString(LocaleBundle.localeClassName, "TR_NFOIGNOFF"),
                    LocaleBundle.getString(LocaleBundle.localeClassName, "TR_ROAMGPRS")}, null);

        normalPeriodGroup = new ChoiceGroup(LocaleBundle.getString(LocaleBundle.localeClassName, "TR_PERIOD"), ChoiceGroup.POPUP,
                new String[]{"15s", "30s", "1min", "5min", "10min",
                    "15min", "30min", "45min", "1h"
                }, null);

        roamingPeriodGroup = new ChoiceGroup(LocaleBundle.getString(LocaleBundle.localeClassName, "TR_PERIODR"), ChoiceGroup.POPUP,
                new String[]{"15s", "30s", "1min", "5min", "10min",
                    "15min", "30min", "45min", "1h"
                }, null);

        noticeItem = new StringItem("", LocaleBundle.getString(LocaleBundle.localeClassName, "PW_NOTICE"));

        flagsGroup.setFitPolicy(ChoiceGroup.TEXT_WRAP_ON);

        saveCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_SAVE"), Command.OK, 2);

        backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"), Command.CANCEL, 1);

        // Without a connection no Save command exists, so the write path in run() can only start
        // while online.
        if (!midlet.isOffline()) {
            this.addCommand(saveCommand);
        }

        addCommand(backCommand);

        setItemStateListener(this);
        setCommandListener(this);
    }

    private void buildItems() {

        try {
            // Clears the form first so that repeated read packets do not append the same items
            // twice.
            deleteAll();
            setTicker(midlet.getTicker());

            append(normalPeriodGroup);
            append(roamingPeriodGroup);

            append(flagsGroup);

            append(ipField);
            append(portField);
        } catch (Exception ex) {

            midlet.showAlert("TR: " + LocaleBundle.getString(LocaleBundle.localeClassName, "AL_CREAT_MNU") + ex.toString());
        }
    }

    private void exit() {

        ipChanged = false;
        settingsChanged = false;

        // The store is woken only when online, matching the constructor, which adds Save only in
        // that case.
        if (!midlet.isOffline()) {
            store.wakeWaiter();
        }

        // The listener is switched before the menu is shown, so packets that follow go to the menu
        // rather than to this form.
        store.setListener(this.returnScreen);
        Display.getDisplay(midlet).setCurrent(this.returnScreen);
        // Warnings come from periods clamped in run(); the PW_OW text is added as a suffix before
        // they are shown.
        if (warnings.length() > 0) {
            warnings.append(LocaleBundle.getString(LocaleBundle.localeClassName, "PW_OW"));
            midlet.showAlert(warnings.toString());
        }
        synchronized (this) {
            this.worker = null;
        }

    }

    public void commandAction(final Command command, final Displayable displayable) {
        if (command == backCommand) {
            exit();
        } else if (command == WaitForm.stopCommand) {
            Display.getDisplay(midlet).setCurrent(this);
            synchronized (this) {
                this.worker = null;
            }
        } else if (command == saveCommand) {
            // The wait screen gets this form as its listener, so its stop command comes back
            // through this method.
            final WaitForm waitScreen = new WaitForm(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "", this);
            Display.getDisplay(midlet).setCurrent(waitScreen);
            // run() reads pendingCommand to decide what to do, so it is set before the thread
            // starts.
            pendingCommand = command;
            worker = new Thread(this);
            worker.start();
        }
    }

    public void commandAction(final Command command, final Item item) {
        // Item commands are forwarded to the screen handler with this form as the displayable.
        commandAction(command, this);
    }

    public void itemStateChanged(final Item item) {
        // Flags and periods share register 474, while IP and port share register 467, so each
        // group has its own dirty flag.
        if (item.equals(flagsGroup) || item.equals(normalPeriodGroup) || item.equals(roamingPeriodGroup)) {
            settingsChanged = true;
        } else if (item.equals(ipField) || item.equals(portField)) {
            ipChanged = true;
        }
    }

    public void handlePacket(final byte[] data) {

        // The top two bits of the first byte select the packet kind: 0 is a read reply, 0x40 is an
        // error, and all other values are ignored.
        switch (data[0] & 0xc0) {

            /*  read data packet - must be at least 15 bytes long
             
             byte   meaning
             
             3      settings flags: 0x01 tr ena, 0x02 night off, 0x08 roam gprs
             4      normal period
             5      roaming period
             9-12   4 bytes - ip address
             13-14  2 bytes - tcp port        
             */
            case 0:
                if (data.length < 15) {
                    // Leaves first so that the alert is shown over the menu rather than over this
                    // form.
                    exit();
                    midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_RECE_PACK"));                //wrong data
                    return;
                }
                try {
                    flags = new boolean[flagsGroup.size()];
                    // Bits 0x01, 0x02 and 0x08 of byte 3 map to choices 0, 1 and 2; for example,
                    // byte 0x09 selects the first and third choices.
                    flags[0] = (data[3] & 0x01) > 0 ? true : false;
                    flags[1] = (data[3] & 0x02) > 0 ? true : false;
                    flags[2] = (data[3] & 0x08) > 0 ? true : false;
                    flagsGroup.setSelectedFlags(flags);

                    if ((data[9] & data[10] & data[11] & data[12] & 0xff) < 0xff) {
                        ipField.setString((data[9] & 0xff) + "." + (data[10] & 0xff) + "." + (data[11] & 0xff) + "." + (data[12] & 0xff));
                    }
                    if ((data[14] & data[13] & 0xff) < 0xff) {
                        // The port is big-endian: bytes 0x1F and 0x90 give (0x1F << 8) + 0x90 =
                        // 8080. Bytes 0xFF 0xFF count as unset.
                        portField.setString(Integer.toString(((data[13] & 0xff) << 8) + (data[14] & 0xff)));
                    }

                    new StringBuffer();

                    // Both periods are skipped only when both bytes are 0xff; otherwise each is
                    // mapped to the nearest longer choice.
                    if ((data[4] & data[5] & 0xff) < 0xff) {
                        int period = data[4] & 0xff;
                        int roamingPeriod = data[5] & 0xff;
                        DebugLog.logMessage("\n[TR]:" + "p=" + period + " pr=" + roamingPeriod, 1);
                        normalPeriodGroup.setSelectedIndex(periodToIndex(period), true);
                        roamingPeriodGroup.setSelectedIndex(periodToIndex(roamingPeriod), true);

                    }
                } catch (Exception ex) {
                    DebugLog.logMessage("\n[TR]:" + "data error!" + ex.toString(), 1);
                }

                // This packet is what first fills the form and brings it on screen.
                buildItems(); //ui again
                Display.getDisplay(midlet).setCurrent(this);
                break;
            case 64: // -- on error
                exit();
                break;
            default:
        }
    }

    public void run() {

        if (pendingCommand == saveCommand) { // save changed settings

            byte[] ipData = new byte[6];
            int count = 0;
            // Only this save's blocks are written, also after an earlier save that failed.
            addresses = new int[0];
            blocks = new byte[0][];

            // Each changed group adds one block, so a save can write 474 only, 467 only, or both
            // in that order.
            if (settingsChanged) {
                DebugLog.logMessage("\n[TR]settings changed", 1);

                byte flags;
                byte settingsNormalPeriod;
                byte settingsRoamPeriod;

                flags = (byte) 0;
                flagsGroup.getSelectedFlags(this.flags);
                // Packs the three choices back into the same bit positions that handlePacket
                // reads: 1, 2 and 8.
                flags |= (this.flags[0] ? (byte) 1 : (byte) 0);
                flags |= (this.flags[1] ? (byte) 2 : (byte) 0);
                flags |= (this.flags[2] ? (byte) 8 : (byte) 0);
                DebugLog.logMessage("\n[TR]settings parsed", 1);

                int value;

                try {
                    value = indexToPeriod(normalPeriodGroup.getSelectedIndex());
                } catch (NumberFormatException nfex) {
                    Display.getDisplay(midlet).setCurrent(this);
                    midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_INV_NUM"));

                    synchronized (this) {
                        this.worker = null;
                    }
                    return;
                }

                // Periods travel in one unsigned byte with 0xff meaning unset, so anything above
                // 254 is capped and named in the warnings.
                if (value > 254) {
                    value = 254;
                    warnings.append(LocaleBundle.getString(LocaleBundle.localeClassName, "TR_PERIOD").toLowerCase());
                }

                settingsNormalPeriod = (byte) (value & 0xff);

                DebugLog.logMessage("\n[TR]normal period=" + settingsNormalPeriod, 1);

                try {
                    value = indexToPeriod(roamingPeriodGroup.getSelectedIndex());
                } catch (NumberFormatException nfex) {
                    Display.getDisplay(midlet).setCurrent(this);
                    midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_INV_NUM"));

                    synchronized (this) {
                        this.worker = null;
                    }
                    return;
                }

                if (value > 254) {
                    value = 254;
                    warnings.append(warnings.length() > 0 ? ", " : "").append(LocaleBundle.getString(LocaleBundle.localeClassName, "TR_PERIODR").toLowerCase());
                }

                settingsRoamPeriod = (byte) (value & 0xff);

                DebugLog.logMessage("\n[TR]roaming period=" + settingsRoamPeriod, 1);

                // The block is three bytes: flags, normal period, roaming period.
                appendBlock(474, new byte[]{flags, settingsNormalPeriod, settingsRoamPeriod});
            }

            if (ipChanged) {

                DebugLog.logMessage("\n[TR]IP changed", 1);

                String ip = ipField.getString();
                String port = portField.getString();

                if (ip == null || ip.length() == 0) {
                    ip = "0.0.0.0";
                }

                if (port == null || port.length() == 0) {
                    port = "0";
                }

                String str = ip;
                int val;

                try {
                    // Walks the first three dot-separated parts and then the rest. A missing dot
                    // makes indexOf return -1 and substring throw, and a non-number or a part
                    // outside 0 to 255 (a port outside 0 to 65535) throws; all end in the AL_WR_IP
                    // alert.
                    for (int i = 0; i < 3; i++) {
                        DebugLog.logMessage("+", 1);
                        val = Integer.parseInt(ip.substring(0, ip.indexOf('.')));
                        if (val < 0 || val > 255) throw new NumberFormatException();

                        ip = ip.substring(ip.indexOf('.') + 1);
                    }
                    DebugLog.logMessage("+", 1);
                    val = Integer.parseInt(ip);
                    if (val < 0 || val > 255) throw new NumberFormatException();

                    val = Integer.parseInt(port);
                    if (val < 0 || val > 65535) throw new NumberFormatException();

                } catch (Exception ex) {
                    Display.getDisplay(midlet).setCurrent(this);
                    midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_WR_IP"));

                    synchronized (this) {
                        this.worker = null;
                    }
                    return;
                }
                DebugLog.logMessage(" IP checked", 1);

                // Parses again from the untouched copy in str, because the check above consumed
                // ip. Each part fits in 8 bits.
                val = Integer.parseInt(str.substring(0, str.indexOf('.')));
                ipData[0] = (byte) (val & 0xff);
                DebugLog.logMessage(" +", 1);

                str = str.substring(str.indexOf('.') + 1);
                val = Integer.parseInt(str.substring(0, str.indexOf('.')));
                ipData[1] = (byte) (val & 0xff);
                DebugLog.logMessage("+", 1);

                str = str.substring(str.indexOf('.') + 1);
                val = Integer.parseInt(str.substring(0, str.indexOf('.')));
                ipData[2] = (byte) (val & 0xff);
                DebugLog.logMessage("+", 1);

                str = str.substring(str.indexOf('.') + 1);
                val = Integer.parseInt(str);
                ipData[3] = (byte) (val & 0xff);
                DebugLog.logMessage("+", 1);

                DebugLog.logMessage("|" + ((ipData[0] & 0xff)) + "." + (ipData[1] & 0xff) + "." + (ipData[2] & 0xff) + "." + (ipData[3] & 0xff), 1);

                // Port is stored high byte first, matching how handlePacket decodes bytes 13 and
                // 14: 8080 gives 0x1F then 0x90.
                ipData[4] = (byte) (Integer.parseInt(port) >> 8 & 0xff);
                ipData[5] = (byte) (Integer.parseInt(port) & 0xff);
                DebugLog.logMessage(":" + ((ipData[5] & 0xff) << 8 + ipData[4] & 0xff), 1);

                // The block is six bytes: four address bytes, then two port bytes.
                appendBlock(467, ipData);

            }

            if (ipChanged || settingsChanged) {

                try {
                    DebugLog.logMessage("\n[TR]writting to memory", 1);
                    // A failed write is logged and shown over this form; otherwise run() does not
                    // change the display after writing.
                    store.writeRegisters(addresses, blocks);
                } catch (Exception ex) {
                    DebugLog.logMessage("[TR]:" + "write to memory throws:" + ex.toString(), 1);
                    midlet.showAlertNext(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_SEND_PACK"), this);
                }
                synchronized (this) {
                    this.worker = null;
                }
            } else {
                // With nothing changed, Save just leaves the form without writing.
                exit();
            }
        }
    }

    /**
     * Appends one register block to the list of blocks to be written.
     *
     * @param addr register address of the block
     * @param adata block data
     */
    private void appendBlock(final int addr, final byte[] adata) {

        int ind = 0;

        DebugLog.logMessage("\n[TR]" + ">addr:" + addresses.length + " >data:" + blocks.length, 1);

        try {
            int[] addrn = new int[addresses.length + 1];
            byte[][] blockn = new byte[blocks.length + 1][];

            for (ind = 0; ind < addresses.length; ind++) {
                addrn[ind] = addresses[ind];
                blockn[ind] = blocks[ind];
            }

            addrn[ind] = addr;
            blockn[ind] = adata;

            addresses = new int[addrn.length];
            blocks = new byte[blockn.length][];

            for (ind = 0; ind < addresses.length; ind++) {
                addresses[ind] = addrn[ind];
                blocks[ind] = blockn[ind];
            }

        } catch (Exception e) {
            DebugLog.logMessage(e.toString(), 1);
        }

        DebugLog.logMessage(" addr>:" + addresses.length + " data>:" + blocks.length, 1);
        DebugLog.logMessage("\n[TR]" + "ind:" + ind + " addr[0]:" + addresses[0], 1);

    }

    // period values count in 15 s steps; maps a period to the nearest choice index
    private int periodToIndex(final int value) {
        int index;

        // Each threshold is the period of its own choice, so values between two choices go to the
        // longer one. For example, 30 steps (7.5 min) fails 20 and passes 40, giving index 4,
        // "10min". Values above 180, including 0xff, give index 8.
        if (value <= 1) {
            index = 0;
        } else if (value <= 2) {
            index = 1;
        } else if (value <= 4) {
            index = 2;
        } else if (value <= 20) {
            index = 3;
        } else if (value <= 40) {
            index = 4;
        } else if (value <= 60) {
            index = 5;
        } else if (value <= 120) {
            index = 6;
        } else if (value <= 180) {
            index = 7;
        } else {
            index = 8;
        }

        return index;
    }

    // maps a choice index back to a period in 15 s steps
    private int indexToPeriod(final int value) {
        int period;

        // Inverse of periodToIndex for indices 0 to 8; for example, index 3 gives 20 steps, which
        // is 5 min. An index of -1, as getSelectedIndex returns with nothing selected, falls into
        // the first branch and gives 1.
        if (value <= 0) {
            period = 1;
        } else if (value <= 1) {
            period = 2;
        } else if (value <= 2) {
            period = 4;
        } else if (value <= 3) {
            period = 20;
        } else if (value <= 4) {
            period = 40;
        } else if (value <= 5) {
            period = 60;
        } else if (value <= 6) {
            period = 120;
        } else if (value <= 7) {
            period = 180;
        } else {
            period = 240;
        }

        return period;
    }
}
