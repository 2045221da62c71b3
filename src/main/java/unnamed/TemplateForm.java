/*
 * Lets the user keep device setting templates in a record store, capture a new template by reading
 * settings from the connected device, and write a stored template back to a device. TemplateForm
 * is the list screen that opens the store, shows the template list and sends user commands to two
 * nested progress screens. ReadProgressForm and WriteProgressForm each step through fourteen
 * numbered phases. Each phase sends one request over the shared RelaySession from a worker
 * thread, and the reply arriving in handlePacket moves the phase on. At the end the read screen
 * saves the collected TemplateRecord and reloads the list, and the write screen re-enables the device;
 * both then hand the listener and display back to TemplateForm.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;
import cz.talsazo.mlink.rms.DeviceDb;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStoreException;

/**
 * The list screen for templates. It owns the record store, the list item and the name-entry form,
 * and it stands in as a do-nothing PacketListener whenever a progress screen hands the
 * connection back to it.
 */
public class TemplateForm extends Form implements CommandListener, PacketListener, Runnable {

    private final MlinkMIDlet midlet;
    private final MenuScreen parentScreen;
    private final RelaySession connection;

    private final Command backCommand;
    private final Command sendCommand;
    private final Command createCommand;
    private final Command removeCommand;
    private final Command formBackCommand;
    private final Command doneCommand;

    /**
     * This same instance is passed to ReadProgressForm, which reloads it after saving a new
     * template so that the list shows the new record.
     */
    private DeviceListChoice templateList;
    private Thread worker;
    /**
     * Stays null when opening the store fails; the constructor only shows an alert and carries on.
     */
    private DeviceDb templateDb;
    private TextField nameField;
    /**
     * A secondary screen used only to ask for a template name; this form listens to its commands
     * as well.
     */
    private Form nameForm;

    /**
     * Opens the store first so the list can be bound to it. It then builds the name form, adds
     * commands according to the online state, and fills the form. Each database failure is
     * reported with its own alert, and construction still completes.
     */
    public TemplateForm(MlinkMIDlet parentMidlet, MenuScreen parentScr, RelaySession parentConn) {
        super(LocaleBundle.getString(LocaleBundle.localeClassName, "TP_CAPTION"));

        midlet = parentMidlet;
        parentScreen = parentScr;
        connection = parentConn;
        templateList = new DeviceListChoice("");
        removeCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_REMOVE"), Command.CANCEL, 4);
        createCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "TP_CRTPL"), Command.OK, 3);
        sendCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "TP_SENDTPL"), Command.OK, 2);
        backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"), Command.CANCEL, 1);
        formBackCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"), Command.CANCEL, 1);
        doneCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_DONE"), Command.OK, 2);

        try {
            templateDb = new DeviceDb("mlink.templates");
        } catch (Exception e) {
            midlet.showAlert("TP: " + LocaleBundle.getString(LocaleBundle.localeClassName, "AL_ACCESS_DB") + e.toString());
        }//catch

        try {
            // Bound after the store is opened, so the list reads its records from templateDb; each
            // exception type gets a differently prefixed alert.
            templateList.setDeviceDb(templateDb);
        } catch (RecordStoreException rse) {
            midlet.showAlert("TP(RecordStoreException): " + LocaleBundle.getString(LocaleBundle.localeClassName, "AL_ACCESS_DB") + rse.toString());
        } catch (IOException ie) {
            midlet.showAlert("TP(IOException): " + LocaleBundle.getString(LocaleBundle.localeClassName, "AL_ACCESS_DB") + ie.toString());
        }

        // The TextField maximum size of 12 caps template names at 12 characters.
        nameField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "TP_NAME"), "", 12, TextField.ANY);

        nameForm = new Form(LocaleBundle.getString(LocaleBundle.localeClassName, "TP_NAME"), new Item[] {nameField});
        nameForm.addCommand(formBackCommand);
        nameForm.addCommand(doneCommand);
        nameForm.setCommandListener(this);


        //if is online then possibility to send (write template to device)
        if (!midlet.isOffline()) {
            // Both send and create need a live connection, so offline the screen offers only
            // Remove and Back.
            this.addCommand(sendCommand);
        }

        //if is online then possibility to create template (read template from device)
        if (!this.midlet.isOffline()) {
            this.addCommand(createCommand);
        }

        this.addCommand(removeCommand);
        this.addCommand(backCommand);

        // Fills the form before the listener is attached, so the list is visible as soon as the
        // screen is shown.
        refreshList();
        this.setCommandListener(this);

    }//TemplateForm()


    /**
     * Clears every item and re-appends the single list item; a failure is reported as an alert
     * rather than thrown.
     */
    private void refreshList() {
        try {
            this.deleteAll();
            this.append(templateList);
        } catch (Exception e) {
            midlet.showAlert("TP: " + LocaleBundle.getString(LocaleBundle.localeClassName, "AL_CREAT_MNU") + e.toString());
        }
    }//refreshList()


    /**
     * Wakes the connection's waiter only when online. It then hands packet delivery back to the
     * device menu before showing it, so replies go to the screen that is visible.
     */
    private void returnToParent() {
        if (!midlet.isOffline()) {
            connection.wakeWaiter();
        }
        connection.setListener(parentScreen);
        Display.getDisplay(midlet).setCurrent(parentScreen);
        synchronized (this) {
            worker = null;
        }
    }


    /**
     * Single dispatcher for commands from this form and from nameForm; the two Back commands are
     * separate objects, so they can be told apart by identity.
     */
    public void commandAction(Command c, Displayable d) {

        if (c == backCommand) {
            returnToParent();
        } else if (c == WaitForm.stopCommand) {
            Display.getDisplay(midlet).setCurrent(this);
            synchronized(this) {
                worker = null;
            }
        } else if (c == sendCommand) {
            //send template to device
            TemplateRecord setupTemplate = null;
            try {
                // Loads the selected record from the store and wraps it in a TemplateRecord; a missing
                // selection or read error lands in the catch below.
                setupTemplate = new TemplateRecord(templateDb.getDevice(templateList.getSelectedRecordId()));
                // The constructor shows the progress form and starts its worker by itself, so the
                // local reference is not used after this.
                WriteProgressForm prgForm = new WriteProgressForm(midlet, this, connection, setupTemplate);
            } catch (Exception e) {
                midlet.showAlertNext("TP: " + e.getMessage(), this);
            }
        } else if (c == removeCommand) {
            //remove template from list
            if (templateList.getSelectedRecordId() >= 0) {
                try {
                    // Runs only when an entry is selected, i.e. the selected record id is 0 or
                    // more.
                    templateDb.deleteDevice(templateList.getSelectedRecordId());
                } catch (Exception e) {
                    midlet.showAlert("TP: " + LocaleBundle.getString(LocaleBundle.localeClassName, "AL_CANT_REMV") + e.getMessage());
                } finally {
                    // The list is reloaded whether or not the delete succeeded, so it always
                    // mirrors the store's current contents.
                    try {
                        templateList.reload();
                    } catch (RecordStoreException rse) {
                        midlet.showAlert("TP: " + rse.getMessage());
                    } catch (IOException ie) {
                        midlet.showAlert("TP: " + ie.getMessage());
                    }
                }//finally
            }
        } else if (c == createCommand) {
            //read template from device
            //ask user for template name
            nameField.setString("");
            // The field is cleared first so that a name from an earlier capture does not carry
            // over.
            Display.getDisplay(midlet).setCurrent(nameForm);
        } else if (c == formBackCommand) {
            Display.getDisplay(midlet).setCurrent(this);
        } else if (c == doneCommand) {
            //create ReadProgressForm with name
            TemplateRecord templ = new TemplateRecord(nameField.getString());
            // The name is taken as typed, including an empty one. The constructor starts reading
            // at once and receives the list so it can reload it when the template is saved.
            ReadProgressForm rpForm = new ReadProgressForm(midlet, this, connection, templ, templateDb, templateList);
        }

    }//commandAction


    /**
     * Reads a template from the device one phase at a time. run() sends the request for the
     * current phase, and handlePacket checks the reply, stores its data in the TemplateRecord, picks the
     * next pending phase and starts a new worker. Phase 13 sends nothing; it either loops back to
     * a pending phase or saves the template.
     */
    class ReadProgressForm extends Form implements CommandListener, PacketListener, Runnable {

        private final MlinkMIDlet midlet;
        private final TemplateForm parentScreen;
        private final RelaySession connection;
        private final Command stopCommand;
        private final Gauge progressGauge;
        private final StringItem statusItem;
        /**
         * Phases 0 to 12 send requests and phase 13 is the end phase; the gauge maximum and the
         * phase < phaseCount - 1 checks both depend on this value.
         */
        private final int phaseCount = 14;
        private int phase;
        /**
         * Set by cancel(); a worker that starts afterwards skips all work, so the sequence ends
         * once the screen is left.
         */
        private boolean cancelled;
        /**
         * Set once the end phase has gone back to a failed phase; a request that fails after that
         * ends the read.
         */
        private boolean retrying;
        /**
         * A true entry means that phase has not yet received a matching reply; handlePacket sets
         * it false once the reply matches.
         */
        private boolean[] phaseDone = new boolean[phaseCount];
        /**
         * Only one worker runs at a time; handlePacket joins the previous one before starting the
         * next.
         */
        private Thread worker;
        private TemplateRecord template;
        private DeviceDb templateDb;
        private DeviceListChoice templateList;


        public ReadProgressForm(MlinkMIDlet parentMidlet, TemplateForm parentScr, RelaySession parentConn, TemplateRecord templ, DeviceDb templDb, DeviceListChoice tmpList) {
            super(LocaleBundle.getString(LocaleBundle.localeClassName, "MM_P_CAPTION"));
            midlet = parentMidlet;
            parentScreen = parentScr;
            connection = parentConn;
            template = templ;
            templateDb = templDb;
            templateList = tmpList;
            cancelled = false;
            stopCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_STOP"), Command.CANCEL, 1);
            // A non-interactive gauge from 0 to 13 that shows the current phase number.
            progressGauge = new Gauge("", false, phaseCount-1, 0);
            statusItem = new StringItem("", "");
            phase = 0;

            this.setCommandListener(this);
            buildUi();
            // Shows the progress screen before the worker starts, so Stop can be reached while
            // requests are in flight.
            if (Display.getDisplay(midlet).getCurrent() != this)
                Display.getDisplay(midlet).setCurrent(this);

            //set up phases completion matrix (all phases)
            for (int i=0; i< phaseCount; i++) {
                // Marks every phase, including the end phase 13, as pending.
                phaseDone[i] = true;
            }

            // Registered before the first request is sent, so the reply to phase 0 reaches this
            // form and not the list screen.
            connection.setListener(this);

            // The first worker runs phase 0; every later worker is started from handlePacket or
            // run().
            worker = new Thread(this);
            worker.start();
        }//ReadProgressForm()


        private void buildUi() {
            this.append(statusItem);
            this.append(progressGauge);
            this.addCommand(stopCommand);
            this.setCommandListener(this);
        }


        /**
         * Sets the flag before switching, so any worker that starts later does nothing. Because
         * TemplateForm's handlePacket is empty, replies that arrive after this are dropped.
         */
        private void cancel() {
            cancelled = true;
            connection.setListener(parentScreen);
            Display.getDisplay(midlet).setCurrent(parentScreen);
        }


        public void commandAction(Command c, Displayable d) {
            if (c == stopCommand) {
                cancel();
            }
        }


        /**
         * Receives each reply for the current phase. A reply counts for a phase only when its
         * identifying bytes match that phase's request. A reply that does not match leaves the
         * phase pending, and the search below then lands on the same phase, whose own reply is
         * still awaited.
         */
        public void handlePacket(byte[] data) {
            try {
                //check whether the incoming data answers the request of the current phase
                //not looking at the response status
                switch (phase) {
                    case 0:
                        // Phase 0 sent function 19, so byte 2 must be 19.
                        if ((data[2] & 0xff) == 19) {
                            phaseDone[phase] = false;
                            //save data
                            template.setDataBlock1(data);
                        }
                        break;
                    case 1:
                        // Text phases match on function 17 plus the first index of the batch in
                        // byte 3: 1 here, then 4 and 7 in phases 2 and 3.
                        if ((data[2] & 0xff) == 17 && (data[3] & 0xff) == 1) {
                            phaseDone[phase] = false;
                            //save data
                            template.setDataBlock2(data);
                        }
                        break;
                    case 2:
                        if ((data[2] & 0xff) == 17 && (data[3] & 0xff) == 4) {
                            phaseDone[phase] = false;
                            //save data
                            template.setDataBlock3(data);
                        }
                        break;
                    case 3:
                        if ((data[2] & 0xff) == 17 && (data[3] & 0xff) == 7) {
                            phaseDone[phase] = false;
                            //save data
                            template.setDataBlock4(data);
                        }
                        break;
                    case 4:
                        // Register phases match the first register requested, split into high byte
                        // (data[1]) and low byte (data[2]): 474 = 1*256 + 218.
                        if ((data[1] & 0xff) == 1 && (data[2] & 0xff) == 218) {
                            phaseDone[phase] = false;
                            //save data
                            template.setDataBlock5(data);
                        }
                        break;
                    case 5:
                        if ((data[1] & 0xff) == 0 && (data[2] & 0xff) == 168) {
                            phaseDone[phase] = false;
                            //save data
                            template.setDataBlock6(data);
                        }
                        break;
                    case 6:
                        if ((data[1] & 0xff) == 0 && (data[2] & 0xff) == 173) {
                            phaseDone[phase] = false;
                            //save data
                            template.setDataBlock7(data);
                        }
                        break;
                    case 7:
                        if ((data[1] & 0xff) == 1 && (data[2] & 0xff) == 77) {
                            phaseDone[phase] = false;
                            //save data
                            template.setDataBlock8(data);
                        }
                        break;
                    case 8:
                        if ((data[1] & 0xff) == 1 && (data[2] & 0xff) == 37) {
                            phaseDone[phase] = false;
                            //save data
                            template.setDataBlock9(data);
                        }
                        break;
                    case 9:
                        if ((data[1] & 0xff) == 1 && (data[2] & 0xff) == 134) {
                            phaseDone[phase] = false;
                            //save data
                            template.setDataBlock10(data);
                        }
                        break;
                    case 10:
                        if ((data[1] & 0xff) == 0 && (data[2] & 0xff) == 201) {
                            phaseDone[phase] = false;
                            //save data
                            template.setDataBlock11(data);
                        }
                        break;
                    case 11:
                        if ((data[1] & 0xff) == 0 && (data[2] & 0xff) == 180) {
                            phaseDone[phase] = false;
                            //save data
                            template.setDataBlock12(data);
                        }
                        break;
                    case 12:
                        // 33570 = 131*256 + 34, so the single register read in phase 12 is matched
                        // as 131 and 34.
                        if ((data[1] & 0xff) == 131 && (data[2] & 0xff) == 34) {
                            phaseDone[phase] = false;
                            //save data
                            template.setDataBlock13(data);
                        }
                        break;
                    default:
                        break;
                }//switch

                // A reply that did not match, such as an extra reply to a batch, starts no worker:
                // the phase's own reply still comes, and resending here would multiply requests.
                if (phaseDone[phase]) {
                    return;
                }

                //look for other not-yet-resolved phase
                for (int j=phase; j < phaseCount; j++) {
                    // Starts at the current phase, which was just resolved on a match. For
                    // example, after phase 3 resolves with phase 4 still pending, phase becomes 4.
                    // Phase 13 stays pending until run() clears it, so the search always stops by
                    // 13.
                    if (phaseDone[j]) {
                        phase = j;
                        break;
                    }//if
                }//for

                // Skips phase 13, so the gauge only ever shows 0 to 12.
                if (phase < phaseCount - 1) {
                    progressGauge.setValue(phase);
                }

                //wait for the previous worker before starting the next phase
                try {
                    // Waits for the previous worker's run() to return so that two requests never
                    // overlap.
                    Thread previous = worker;
                    if (previous != null) {
                        previous.join();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                worker = new Thread(this);
			    worker.start();

            } catch (Exception e) {
                // Any failure, such as a packet shorter than the bytes read above or a store
                // error, is logged and the current phase is sent again.
                DebugLog.logMessage("\n[TP] EXCEPTION by saving template", 1);
                worker = new Thread(this);
                worker.start();
            }

        }//handlePacket()


        /**
         * Shows a status caption and issues the request for one phase. The replies are matched in
         * handlePacket by the function number or by the first register number used here.
         * Exceptions go back to run(), which skips to the next phase.
         */
        public void runPhase(int phase) throws Exception {

            int[] functions = new int[3];
            byte[][] payload = new byte[3][];
            int[] regsRead;
            int[] readLengths;

            switch (phase) {
                case 0:
                    //product data -> function
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "HF_CAPTION") + "+" + LocaleBundle.getString(LocaleBundle.localeClassName, "DP_CAPTION") + "+" + LocaleBundle.getString(LocaleBundle.localeClassName, "SE_CAPTION"));
                    // Function 19 uses a default payload from PacketBuilder, since reading needs no
                    // template data.
                    connection.sendFunction(19, PacketBuilder.FILL_AA15, 3000, 5);
                    break;

                case 1:
                    //user texts 1-3
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PH_CAPTION"));
                    // Sends three function-17 requests in one call. Each payload is 12 bytes, with
                    // the 1-based text index in byte 0 and zeros after it.
                    for (int i=0; i<3; i++) {
                        functions[i] = 17;
                        payload[i] = new byte[12];
                        payload[i][0] = (byte)((i+1) & 0xff);
                        for (int j=1; j<12; j++) {
                            payload[i][j] = 0;
                        }
                    }
                    connection.sendFunction(functions, payload, 3000, 5);
                    break;

                case 2:
                    //user texts 4-6
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PH_CAPTION"));
                    // The loop runs i over 3 to 5, but the arrays use i-3, so slots 0 to 2 carry
                    // indices 4, 5 and 6.
                    for (int i=3; i<6; i++) {
                        functions[i-3] = 17;
                        payload[i-3] = new byte[12];
                        payload[i-3][0] = (byte)((i+1) & 0xff);
                        for (int j=1; j<12; j++) {
                            payload[i-3][j] = 0;
                        }
                    }
                    connection.sendFunction(functions, payload, 3000, 5);
                    break;

                case 3:
                    //user texts 7-9
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PH_CAPTION"));
                    for (int i=6; i<9; i++) {
                        functions[i-6] = 17;
                        payload[i-6] = new byte[12];
                        payload[i-6][0] = (byte)((i+1) & 0xff);
                        for (int j=1; j<12; j++) {
                            payload[i-6][j] = 0;
                        }
                    }
                    connection.sendFunction(functions, payload, 3000, 5);
                    break;

                case 4:
                    //transport settings; TR
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "TR_CAPTION"));
                    // Registers and lengths are paired by position: 3 values from 474 and 6 from
                    // 467. handlePacket matches on the first register, 474.
                    regsRead = new int[2];
                    readLengths = new int[2];
                    regsRead[0] = 474;
                    regsRead[1] = 467;
                    readLengths[0] = 3;
                    readLengths[1] = 6;
                    connection.readRegisters(regsRead, readLengths);
                    break;

                case 5:
                    //device etc; CM
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PC_CAPTION"));
                    // Four registers are read with lengths 4, 1, 6 and 20 in this order.
                    // WriteProgressForm writes them back in the same order, as records 0 to 3.
                    regsRead = new int[4];
                    readLengths = new int[4];
                    regsRead[0] = 168;
                    regsRead[1] = 172;
                    regsRead[2] = 383;
                    regsRead[3] = 251;
                    readLengths[0] = 4;
                    readLengths[1] = 1;
                    readLengths[2] = 6;
                    readLengths[3] = 20;
                    connection.readRegisters(regsRead, readLengths);
                    break;

                case 6:
                    //passwords
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PW_CAPTION"));
                    regsRead = new int[4];
                    readLengths = new int[4];
                    regsRead[0] = 173;
                    regsRead[1] = 174;
                    regsRead[2] = 176;
                    regsRead[3] = 178;
                    readLengths[0] = 1;
                    readLengths[1] = 2;
                    readLengths[2] = 2;
                    readLengths[3] = 2;
                    connection.readRegisters(regsRead, readLengths);
                    break;

                case 7:
                    //power management; PM; 0x14d
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PM_CAPTION"));
                    regsRead = new int[1];
                    readLengths = new int[1];
                    regsRead[0] = 333;
                    readLengths[0] = 50;
                    connection.readRegisters(regsRead, readLengths);
                    break;

                case 8:
                    //power management; PM
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PM_CAPTION"));
                    regsRead = new int[2];
                    readLengths = new int[2];
                    regsRead[0] = 293;
                    regsRead[1] = 313;
                    readLengths[0] = 20;
                    readLengths[1] = 20;
                    connection.readRegisters(regsRead, readLengths);
                    break;

                case 9:
                    //expert settings; DS; 0x186
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "DS_CAPTION"));
                    regsRead = new int[1];
                    readLengths = new int[1];
                    regsRead[0] = 390;
                    readLengths[0] = 24;
                    // A single register, so the overload taking one register number and one length
                    // is used.
                    connection.readRegisters(regsRead[0], readLengths[0]);
                    break;

                case 10:
                    //device states; LS; 0xc9
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "LS_CAPTION"));
                    regsRead = new int[1];
                    readLengths = new int[1];
                    regsRead[0] = 201;
                    readLengths[0] = 50;
                    connection.readRegisters(regsRead, readLengths);
                    break;

                case 11:
                    //device states; LS; 0xb4, 0x1be
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "LS_CAPTION"));
                    regsRead = new int[2];
                    readLengths = new int[2];
                    regsRead[0] = 180;
                    regsRead[1] = 446;
                    readLengths[0] = 20;
                    readLengths[1] = 20;
                    connection.readRegisters(regsRead, readLengths);
                    break;

                case 12:
                    //TZ; time, date, zone; 0x8322
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "TZ_CAPTION"));
                    regsRead = new int[1];
                    readLengths = new int[1];
                    // A single value is read from register 33570, matched as 131 and 34 in
                    // handlePacket.
                    regsRead[0] = 33570;
                    readLengths[0] = 1;
                    connection.readRegisters(regsRead, readLengths);
                    break;

                case 13:
                    //no request in this phase, leave the screen
                    cancel();
                    break;

                default:
                    break;
            }//switch

        }//runPhase()


        /**
         * Each worker runs exactly one step. Phases below 13 send their request and return to wait
         * for the reply. Phase 13 first retries any phase still pending, otherwise it saves the
         * template and leaves.
         */
        public void run() {
            DebugLog.logMessage("\n[TX]new thread is running", 1);
			if (!this.cancelled) {
			    //run the current phase
			    //last phase: restart with the first unresolved phase, if any
                try {
                    // Phase 13 never reaches runPhase, so sending stops after phase 12.
                    if (phase < phaseCount - 1) {
                        runPhase(phase);
                        DebugLog.logMessage("\n[ST] regular phase: " + phase, 1);
                    } else {
                        //end of all phases
                        phaseDone[phase] = false;

                        DebugLog.logMessage("\n[ST] end phase: " + phase, 1);
                        // Phase 13 is cleared before the scan so that the scan finds only real
                        // request phases. Example: if phase 5 failed and was skipped, phaseDone[5]
                        // is still true, so phase becomes 5, and 13 is marked pending again so
                        // that the sequence comes back here afterwards.
                        for (int n = 0; n < phaseCount; n++) {
                            if (phaseDone[n]) {
                                // Marking phase 13 pending again means the forward search in
                                // handlePacket will land on 13 once the retried phase resolves.
                                phaseDone[phase] = true;
                                phase = n;
                                retrying = true;
                                worker = new Thread(this);
                                worker.start();
                                return;
                            }
                        }

                        //set status complete
                        try {
                            // Reached only when phases 0 to 12 have all matched replies. The
                            // template is marked complete before it is stored, so the stored
                            // record carries that flag.
                            template.setEnabled(true);
                            //save template
                            templateDb.addDevice(template);
                            //refresh template list
                            TemplateForm.this.templateList.reload();
                        } catch (IOException ioe) {
                            midlet.showAlert("TP(IOException): " + LocaleBundle.getString(LocaleBundle.localeClassName, "AL_CREAT_MNU") + " " + ioe.toString());
                            DebugLog.logMessage(ioe.toString(), 1);
                        } catch (RecordStoreException rse) {
                            midlet.showAlert("TP(RecordStoreException): " + LocaleBundle.getString(LocaleBundle.localeClassName, "AL_CREAT_MNU") + " " + rse.toString());
                            DebugLog.logMessage(rse.toString(), 1);
                        } catch (Exception e) {
                            // For example no template store: reported like the store errors
                            // above, so the read still ends below.
                            midlet.showAlert("TP: " + LocaleBundle.getString(LocaleBundle.localeClassName, "AL_ACCESS_DB") + " " + e.toString());
                            DebugLog.logMessage(e.toString(), 1);
                        }
                        // Runs even when saving failed, once the alert is shown, so the user
                        // always returns to the list.
                        cancel();
                    }
                } catch (Exception ex) {
                    // A failed request is not retried in place. Its phaseDone entry stays true,
                    // phase moves on, and the end-phase scan comes back to it once. For example, a
                    // failure in phase 7 leads next to phase 8. A request that fails again after
                    // that ends the read.
                    if (retrying) {
                        cancel();
                        midlet.showAlert(ex.toString());
                    } else {
                        phase++;
                        midlet.showAlert(ex.toString());
                        worker = new Thread(this);
                        worker.start();
                    }
                }
			}
			// A newer worker started above keeps its reference.
			synchronized (this) {
			    if (worker == Thread.currentThread()) {
			        worker = null;
			    }
			}

        }//run()

    }//ReadProgressForm


    /**
     * Writes a stored template to the device, using the same fourteen-phase scheme as
     * ReadProgressForm. Payloads are cut from the TemplateRecord's stored data with extractRecords.
     * Replies are only checked, not stored, and at the end the device is re-enabled instead of
     * anything being saved.
     */
    class WriteProgressForm extends Form implements CommandListener, PacketListener, Runnable {

        private final MlinkMIDlet midlet;
        private final TemplateForm parentScreen;
        private final RelaySession connection;
        private final Command stopCommand;
        private final Gauge progressGauge;
        private final StringItem statusItem;
        private final int phaseCount = 14;
        private int phase;
        private boolean cancelled;
        /** Set once the end phase has gone back to a failed phase, as in the read screen. */
        private boolean retrying;
        private boolean[] phaseDone = new boolean[phaseCount];
        private Thread worker;
        private TemplateRecord template;


        /**
         * Same startup order as the read screen: build and show the UI, mark all phases pending,
         * take over the listener, then start the phase 0 worker.
         */
        public WriteProgressForm(MlinkMIDlet parentMidlet, TemplateForm parentScr, RelaySession parentConn, TemplateRecord templ) {
            super(LocaleBundle.getString(LocaleBundle.localeClassName, "MM_L_CAPTION"));
            midlet = parentMidlet;
            parentScreen = parentScr;
            connection = parentConn;
            template = templ;
            cancelled = false;
            stopCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_STOP"), Command.CANCEL, 1);
            progressGauge = new Gauge("", false, phaseCount-1, 0);
            statusItem = new StringItem("", "");
            phase = 0;

            this.setCommandListener(this);
            buildUi();
            if (Display.getDisplay(midlet).getCurrent() != this)
                Display.getDisplay(midlet).setCurrent(this);

            //set up phases completion matrix (all phases)
            for (int i=0; i< phaseCount; i++) {
                phaseDone[i] = true;
            }

            // Must come before the worker starts so the reply to the first write is delivered
            // here.
            connection.setListener(this);

            worker = new Thread(this);
            worker.start();

        }//WriteProgressForm()


        private void buildUi() {
            this.append(statusItem);
            this.append(progressGauge);
            this.addCommand(stopCommand);
            this.setCommandListener(this);
        }


        private void cancel() {
            cancelled = true;
            connection.setListener(parentScreen);
            Display.getDisplay(midlet).setCurrent(parentScreen);
        }


        public void commandAction(Command c, Displayable d) {
            if (c == stopCommand) {
                cancel();
            }
        }//commandAction()


        /**
         * Same phase logic as the read screen, but a match only marks the phase resolved. There is
         * no try block here, so an exception from a short packet goes to the caller and no new
         * worker is started.
         */
        public void handlePacket(byte[] data) {

            switch (phase) {
                case 0:
                    // Phase 0 sent function 20, so byte 2 must be 20.
                    if ((data[2] & 0xff) == 20) {
                        phaseDone[phase] = false;
                    }
                    break;
                case 1:
                    // Text phases use function 18, with byte 3 holding the first index of the
                    // batch: 1, 4 or 7.
                    if ((data[2] & 0xff) == 18 && (data[3] & 0xff) == 1) {
                        phaseDone[phase] = false;
                    }
                    break;
                case 2:
                    if ((data[2] & 0xff) == 18 && (data[3] & 0xff) == 4) {
                        phaseDone[phase] = false;
                    }
                    break;
                case 3:
                    if ((data[2] & 0xff) == 18 && (data[3] & 0xff) == 7) {
                        phaseDone[phase] = false;
                    }
                    break;
                case 4:
                    // Write replies are matched on the same first-register bytes as reads: 474
                    // gives 1 and 218.
                    if ((data[1] & 0xff) == 1 && (data[2] & 0xff) == 218) {
                        phaseDone[phase] = false;
                    }
                    break;
                case 5:
                    if ((data[1] & 0xff) == 0 && (data[2] & 0xff) == 168) {
                        phaseDone[phase] = false;
                    }
                    break;
                case 6:
                    if ((data[1] & 0xff) == 0 && (data[2] & 0xff) == 173) {
                        phaseDone[phase] = false;
                    }
                    break;
                case 7:
                    if ((data[1] & 0xff) == 1 && (data[2] & 0xff) == 77) {
                        phaseDone[phase] = false;
                    }
                    break;
                case 8:
                    if ((data[1] & 0xff) == 1 && (data[2] & 0xff) == 37) {
                        phaseDone[phase] = false;
                    }
                    break;
                case 9:
                    if ((data[1] & 0xff) == 1 && (data[2] & 0xff) == 134) {
                        phaseDone[phase] = false;
                    }
                    break;
                case 10:
                    if ((data[1] & 0xff) == 0 && (data[2] & 0xff) == 201) {
                        phaseDone[phase] = false;
                    }
                    break;
                case 11:
                    if ((data[1] & 0xff) == 0 && (data[2] & 0xff) == 180) {
                        phaseDone[phase] = false;
                    }
                    break;
                case 12:
                    if ((data[1] & 0xff) == 131 && (data[2] & 0xff) == 34) {
                        phaseDone[phase] = false;
                    }
                    break;
                default:
                    break;
            }//switch

            // A reply that did not match starts no worker, as in the read screen.
            if (phaseDone[phase]) {
                return;
            }

            //look for other not-yet-resolved phase
            for (int j=phase; j < phaseCount; j++) {
                // Moves to the first pending phase at or after the current one; a reply that did
                // not match leaves phase unchanged.
                if (phaseDone[j]) {
                    phase = j;
                    break;
                }//if
            }//for

            if (phase < phaseCount - 1) {
                progressGauge.setValue(phase);
            }

            // Waits for the previous worker's run() to return before starting the next, so only
            // one request is sent at a time.
            try {
                Thread previous = worker;
                if (previous != null) {
                    previous.join();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            worker = new Thread(this);
            worker.start();
        }//handlePacket()


        //returns the record at index indx; each record has a 3-byte header whose first byte holds the length in its low 6 bits
        private byte[] extractRecords(byte[] rec, int indx) {
            byte[] ret = null;
            int i = 0;
            // Walks the records up to index indx, and ret holds the last one decoded. Example: rec
            // = {2,x,x,a,b, 1,y,y,c} with indx 1 gives length 2 and copies a,b with i ending at 5;
            // the next step reads length 1 at rec[5] and returns {c}.
            for (; (indx >= 0) && (i < rec.length); indx--) {
                int length = rec[i] & 0x3f;
                ret = new byte[length];
                i += 3;
                // A record whose stated length runs past the end of rec yields null rather than a
                // partial copy; an empty rec also yields null.
                if ((i + length) > rec.length) {
                    ret = null;
                    break;
                }
                for (int j=0; j < length; j++, i++) {
                    ret[j] = rec[i];
                }
            }
            return ret;
        }//extractRecords()


        /**
         * Builds each write from the template's stored data for that phase. Record index k is sent
         * to the k-th register, so records must be in the same order as the registers
         * ReadProgressForm reads.
         */
        public void runPhase(int phase) throws Exception {

            int[] functions = new int[3];
            byte[][] payload = new byte[3][];
            int[] regsRead;

            switch (phase) {
                case 0:
                    //product data -> function
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "HF_CAPTION") + "+" + LocaleBundle.getString(LocaleBundle.localeClassName, "DP_CAPTION") + "+" + LocaleBundle.getString(LocaleBundle.localeClassName, "SE_CAPTION"));
                    // Function 20 carries the first stored record of the phase 0 data as its
                    // payload.
                    connection.sendFunction(20, this.extractRecords(template.getDataBlock1(), 0), 3000, 5);
                    break;

                case 1:
                    //user texts 1-3
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PH_CAPTION"));
                    for (int i=0; i<3; i++) {
                        functions[i] = 18;
                        // Records 0 to 2 of the phase's stored text data become the three
                        // function-18 payloads, in order.
                        payload[i] = this.extractRecords(template.getDataBlock2(), i);
                    }
                    connection.sendFunction(functions, payload, 3000, 5);
                    break;

                case 2:
                    //user texts 4-6
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PH_CAPTION"));
                    for (int i=0; i<3; i++) {
                        functions[i] = 18;
                        payload[i] = this.extractRecords(template.getDataBlock3(), i);
                    }
                    connection.sendFunction(functions, payload, 3000, 5);
                    break;

                case 3:
                    //user texts 7-9
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PH_CAPTION"));
                    for (int i=0; i<3; i++) {
                        functions[i] = 18;
                        payload[i] = this.extractRecords(template.getDataBlock4(), i);
                    }
                    connection.sendFunction(functions, payload, 3000, 5);
                    break;

                case 4:
                    //transport settings; TR
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "TR_CAPTION"));
                    regsRead = new int[2];
                    regsRead[0] = 474;
                    regsRead[1] = 467;
                    // Record 0 goes to register 474 and record 1 to 467, the order in which the
                    // read screen requested them.
                    connection.writeRegisters(regsRead, new byte[][] {this.extractRecords(template.getDataBlock5(), 0), this.extractRecords(template.getDataBlock5(), 1)});
                    break;

                case 5:
                    //device etc; CM
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PC_CAPTION"));
                    regsRead = new int[4];
                    regsRead[0] = 168;
                    regsRead[1] = 172;
                    regsRead[2] = 383;
                    regsRead[3] = 251;
                    // Four records go to four registers; records 0 to 3 line up with 168, 172, 383
                    // and 251.
                    connection.writeRegisters(regsRead, new byte[][] {this.extractRecords(template.getDataBlock6(), 0), this.extractRecords(template.getDataBlock6(), 1), this.extractRecords(template.getDataBlock6(), 2), this.extractRecords(template.getDataBlock6(), 3)});
                    break;

                case 6:
                    //passwords
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PW_CAPTION"));
                    regsRead = new int[4];
                    regsRead[0] = 173;
                    regsRead[1] = 174;
                    regsRead[2] = 176;
                    regsRead[3] = 178;
                    connection.writeRegisters(regsRead, new byte[][] {this.extractRecords(template.getDataBlock7(), 0), this.extractRecords(template.getDataBlock7(), 1), this.extractRecords(template.getDataBlock7(), 2), this.extractRecords(template.getDataBlock7(), 3)});
                    break;

                case 7:
                    //power management; PM; 0x14d
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PM_CAPTION"));
                    regsRead = new int[1];
                    regsRead[0] = 333;
                    connection.writeRegisters(regsRead, new byte[][] {this.extractRecords(template.getDataBlock8(), 0)});
                    break;

                case 8:
                    //power management; PM
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PM_CAPTION"));
                    regsRead = new int[2];
                    regsRead[0] = 293;
                    regsRead[1] = 313;
                    connection.writeRegisters(regsRead, new byte[][] {this.extractRecords(template.getDataBlock9(), 0), this.extractRecords(template.getDataBlock9(), 1)});
                    break;

                case 9:
                    //expert settings; DS; 0x186
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "DS_CAPTION"));
                    regsRead = new int[1];
                    regsRead[0] = 390;
                    // A single register, so the overload taking one register and one payload is
                    // used.
                    connection.writeRegisters(regsRead[0], this.extractRecords(template.getDataBlock10(), 0));
                    break;

                case 10:
                    //device states; LS; 0xc9
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "LS_CAPTION"));
                    regsRead = new int[1];
                    regsRead[0] = 201;
                    connection.writeRegisters(regsRead, new byte[][] {this.extractRecords(template.getDataBlock11(), 0)});
                    break;

                case 11:
                    //device states; LS; 0xb4, 0x1be
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "LS_CAPTION"));
                    regsRead = new int[2];
                    regsRead[0] = 180;
                    regsRead[1] = 446;
                    connection.writeRegisters(regsRead, new byte[][] {this.extractRecords(template.getDataBlock12(), 0), this.extractRecords(template.getDataBlock12(), 1)});
                    break;

                case 12:
                    //TZ; time, date, zone; 0x8322
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "TZ_CAPTION"));
                    regsRead = new int[1];
                    regsRead[0] = 33570;
                    connection.writeRegisters(regsRead, new byte[][] {this.extractRecords(template.getDataBlock13(), 0)});
                    break;

                default:
                    break;
            }//switch

        }//runPhase()


        /**
         * Mirrors the read screen's run(): one step per worker. The end phase retries pending
         * phases, and when none remain it enables the device and leaves.
         */
        public void run() {
            DebugLog.logMessage("\n[TX]new thread is running", 1);
			if (!this.cancelled) {
			    //run the current phase
			    //last phase: restart with the first unresolved phase, if any
                try {
                    if (phase < phaseCount - 1) {
                        runPhase(phase);
                        DebugLog.logMessage("\n[LT] regular phase: " + phase, 1);
                    } else {
                        //end of all phases
                        phaseDone[phase] = false;

                        DebugLog.logMessage("\n[LT] end phase: " + phase, 1);
                        for (int n = 0; n < phaseCount; n++) {
                            if (phaseDone[n]) {
                                // Marks phase 13 pending again so the retried phase leads back
                                // here through handlePacket's forward search.
                                phaseDone[phase] = true;
                                phase = n;
                                retrying = true;
                                worker = new Thread(this);
                                worker.start();
                                return;
                            }
                        }

                        try {
                            // Runs only after every write phase has matched a reply. A failure
                            // here is logged, and cancel() is then skipped because it sits in the
                            // same try block.
                            connection.getDevice().setEnabled(true);
                            cancel();
                        } catch (Exception e) {
                            DebugLog.logMessage(e.toString(), 1);
                        }
                    }
                } catch (Exception ex) {
                    // The failed phase stays pending and the next phase runs at once; the
                    // end-phase scan comes back to the skipped one once, and a write that fails
                    // again after that ends the sending.
                    if (retrying) {
                        cancel();
                        midlet.showAlert(ex.toString());
                    } else {
                        phase++;

                        midlet.showAlert(ex.toString());
                        worker = new Thread(this);
                        worker.start();
                    }
                }
			}
			// A newer worker started above keeps its reference.
			synchronized (this) {
			    if (worker == Thread.currentThread()) {
			        worker = null;
			    }
			}

        }//run()

    }//WriteProgressForm


    /**
     * Replies that arrive while this list is the listener, for example after a progress screen is
     * cancelled, are ignored.
     */
    public void handlePacket(byte[] data) {
    }

    /**
     * No work of its own; the progress screens run their own workers.
     */
    public void run() {
    }

}//TemplateForm()
