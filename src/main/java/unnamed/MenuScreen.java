/*
 * Shows the connected device's menu as a list whose rows and commands depend on the menu level in
 * `state`, on whether the app is offline, on the reset number and on the auth mode. Row presses,
 * back and disconnect reach commandAction on the UI thread and are handed to one worker thread at
 * a time, which runs `run()`. Offline, a chosen form is fed packets cached in the session's device
 * object. Online, a wait screen is shown, the form is registered as the session's packet listener,
 * and a request is sent whose reply reaches that form. The inner ReadAllForm walks a fixed
 * sequence of requests and fills that same device cache from the replies, so the offline path has
 * data to show.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

/**
 * Rows are always appended at fixed positions, with empty strings standing in for hidden entries,
 * so a selected index means the same thing in rebuildMenu and in run whatever the device's rights
 * are.
 */
public class MenuScreen extends List implements CommandListener, PacketListener, Runnable {
    /**
     * Source of the display, the ticker, offline status, reset number and auth mode that every
     * menu decision reads.
     */
    private final MlinkMIDlet midlet;
    /**
     * Shared connection: whichever screen it holds as listener receives incoming packets, and the
     * menu hands it to forms and takes it back.
     */
    private final RelaySession session;
    /**
     * Screen shown after disconnect; it is told to refresh its device list first.
     */
    public final MainMenuForm mainScreen;

    private final Command backCommand;
    private final Command disconnectCommand;
    private final Command serviceCommand;
    /**
     * One wait screen reused by every online request; its message is reset before each use.
     */
    private final WaitForm waitScreen;

    /**
     * 10 is the main menu; 1, 3, 4 and 6 are submenus and equal the main-menu row that opens them,
     * which lets run copy the selected index straight into this field.
     */
    private int state;
    /**
     * Written by commandAction on the UI thread and read by run on the worker, so a press is
     * forwarded without passing arguments to the thread.
     */
    private Command pendingCommand;
    /**
     * Non-null while a command is being handled; commandAction drops further presses until run
     * clears it.
     */
    private Thread worker;
    /**
     * Lets rebuildMenu register the command listener only on its first call.
     */
    private boolean listenerPending;

    public MenuScreen(MlinkMIDlet midlet, MainMenuForm mainScreen, RelaySession session) {
        // IMPLICIT makes a row press arrive as List.SELECT_COMMAND, which run tests for.
        super(LocaleBundle.getString(LocaleBundle.localeClassName, "MM_CAPTION"), List.IMPLICIT);
        this.listenerPending = true;
        this.midlet = midlet;
        this.mainScreen = mainScreen;
        this.session = session;
        this.waitScreen = new WaitForm("", "", this);
        this.backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"), Command.CANCEL, 2);
        this.disconnectCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_DISCONNECT"), Command.EXIT, 2);
        this.serviceCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_SVST"), Command.ITEM, 3);
        // Starting at 10 makes the first rebuild show the main menu.
        this.state = 10;
        this.rebuildMenu();
    }

    /**
     * Clears the list and rebuilds rows, title and commands for the current `state`. For levels 1,
     * 3 and 6, if the guard fails, the list is left empty and the commands are not changed.
     * Example for the main menu when offline with reset number 0 and auth mode 1: rows are state,
     * blank, blank, blank, GPS, blank, PCO, blank, with the back command added.
     */
    public void rebuildMenu() {
        this.deleteAll();
        // The ticker comes from the midlet on every rebuild, so a changed ticker shows on the next
        // menu change.
        this.setTicker(midlet.getTicker());
        switch (state) {
            case 1:
                // The control submenu is filled only online with a non-zero reset number, the same
                // rule that shows its row in the main menu.
                if ((!midlet.isOffline()) && midlet.getResetNo() != 0) {
                    this.setTitle(LocaleBundle.getString(LocaleBundle.localeClassName, "MM_CAPTION") + " > "
                            + LocaleBundle.getString(LocaleBundle.localeClassName, "MM_CONTROL"));
                    this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "BC_CAPTION"), null);
                    this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "AX_CAPTION"), null);
                    this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "SI_CAPTION"), null);
                    // Submenus only go back to the main menu, so service and disconnect are taken
                    // off and back is put on.
                    this.removeCommand(serviceCommand);
                    this.removeCommand(disconnectCommand);
                    this.addCommand(backCommand);
                }
                break;
            case 3:
                if (midlet.getResetNo() != 0) {
                    this.setTitle(LocaleBundle.getString(LocaleBundle.localeClassName, "MM_CAPTION") + " > "
                            + LocaleBundle.getString(LocaleBundle.localeClassName, "MM_SETTINGS"));
                    this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "HF_CAPTION"), null);
                    this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "PH_CAPTION"), null);
                    // Offline, row 2 stays as a blank so that TR stays at index 3, DP at 4 and so
                    // on, matching the indexes run switches on.
                    if (!midlet.isOffline()) {
                        this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "AC_CAPTION"), null);
                    } else {
                        this.append("", null);
                    }
                    // The rows from index 3 up appear only in auth mode 2; in other modes the list
                    // ends at index 2.
                    if (midlet.getAuthMode() == MlinkMIDlet.MASTER) {
                        this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "TR_CAPTION"), null);
                        this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "DP_CAPTION"), null);
                        this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "SE_CAPTION"), null);
                        this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "DS_CAPTION"), null);
                        // RS and PS (indexes 7 and 8) need a live connection, because run opens a
                        // reset form or sends a request for them.
                        if (!midlet.isOffline()) {
                            this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "RS_CAPTION"), null);
                            this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "PS_CAPTION"), null);
                        }
                    }
                    this.removeCommand(serviceCommand);
                    this.removeCommand(disconnectCommand);
                    this.addCommand(backCommand);
                }
                break;
            case 4:
                this.setTitle(LocaleBundle.getString(LocaleBundle.localeClassName, "MM_CAPTION") + " > "
                        + LocaleBundle.getString(LocaleBundle.localeClassName, "MM_GPS"));
                // Row 0 always appears; rows 1 to 3 become blanks when their conditions fail, and
                // run's online branch checks the same conditions again before acting on them.
                this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "GS_CAPTION"), null);
                if ((!midlet.isOffline()) && midlet.getResetNo() != 0) {
                    this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "LO_CAPTION"), null);
                } else {
                    this.append("", null);
                }
                if ((midlet.getAuthMode() == MlinkMIDlet.MASTER) && midlet.getResetNo() != 0) {
                    this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "LS_CAPTION"), null);
                } else {
                    this.append("", null);
                }
                if ((!midlet.isOffline()) && midlet.getResetNo() != 0) {
                    if (midlet.getAuthMode() == MlinkMIDlet.MASTER) {
                        this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "TZ_CAPTION"), null);
                    } else {
                        this.append("", null);
                    }
                } else {
                    this.append("", null);
                }
                this.removeCommand(serviceCommand);
                this.removeCommand(disconnectCommand);
                this.addCommand(backCommand);
                break;
            case 6:
                // Operator precedence makes this (auth 2 and reset number non-zero) or offline,
                // the same test used for the PCO row of the main menu.
                if (midlet.getAuthMode() == MlinkMIDlet.MASTER && midlet.getResetNo() != 0 || midlet.isOffline()) {
                    this.setTitle(LocaleBundle.getString(LocaleBundle.localeClassName, "MM_CAPTION") + " > "
                            + LocaleBundle.getString(LocaleBundle.localeClassName, "MM_PCO"));
                    this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "PC_CAPTION"), null);
                    this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "PW_CAPTION"), null);
                    this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "PM_CAPTION"), null);
                    this.removeCommand(serviceCommand);
                    this.removeCommand(disconnectCommand);
                    this.addCommand(backCommand);
                }
                break;
            case 10:
                this.setTitle(LocaleBundle.getString(LocaleBundle.localeClassName, "MM_CAPTION"));
                // Main-menu positions: 0 state, 1 control, 2 events, 3 settings or RS, 4 GPS, 5
                // TX, 6 PCO, 7 templates. Indexes 1, 3, 4 and 6 become `state` values.
                this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "MM_STATE"), null);
                if ((!midlet.isOffline()) && midlet.getResetNo() != 0) {
                    this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "MM_CONTROL"), null);
                } else {
                    this.append("", null);
                }
                if (!midlet.isOffline()) {
                    this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "EV_CAPTION"), null);
                } else {
                    this.append("", null);
                }
                // With reset number 0 and auth mode 2, row 3 reads RS instead of settings, and run
                // opens a reset form for that case instead of the settings submenu.
                if (midlet.getResetNo() != 0) {
                    this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "MM_SETTINGS"), null);
                } else if (midlet.getAuthMode() == MlinkMIDlet.MASTER) {
                    this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "RS_CAPTION"), null);
                } else {
                    this.append("", null);
                }
                this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "MM_GPS"), null);
                if ((midlet.getResetNo() == 0) || midlet.isOffline()) {
                    this.append("", null);
                } else {
                    this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "TX_CAPTION"), null);
                }
                if (midlet.getAuthMode() == MlinkMIDlet.MASTER && midlet.getResetNo() != 0 || midlet.isOffline()) {
                    this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "MM_PCO"), null);
                } else {
                    this.append("", null);
                }
                if (midlet.getAuthMode() == MlinkMIDlet.MASTER && midlet.getResetNo() != 0 && (!midlet.isOffline())) {
                    this.append(LocaleBundle.getString(LocaleBundle.localeClassName, "MM_TMPL"), null);
                } else {
                    this.append("", null);
                }
                // The service command, which starts ReadAllForm, is offered only online, in auth
                // mode 2 and with a non-zero reset number.
                if ((!midlet.isOffline()) && midlet.getAuthMode() == MlinkMIDlet.MASTER
                        && midlet.getResetNo() != 0) {
                    this.addCommand(serviceCommand);
                } else {
                    this.removeCommand(serviceCommand);
                }
                // Online the main menu ends the session with disconnect; offline it shows back.
                // run treats both commands the same way.
                if (!midlet.isOffline()) {
                    this.removeCommand(backCommand);
                    this.addCommand(disconnectCommand);
                } else {
                    this.addCommand(backCommand);
                }
                break;
        }
        // setCommandListener is done here rather than in the constructor, and the flag keeps it
        // from being set again on later rebuilds.
        if (listenerPending) { //set listener for commands in MenuScreen
            this.setCommandListener(this);
            listenerPending = false;
        }

    }

    /**
     * Runs on the UI thread. Apart from the wait screen's stop, each command is only recorded and
     * passed to a new worker, so blocking session calls and the disconnect countdown never run on
     * the UI thread.
     */
    public void commandAction(Command c, Displayable d) {
        // Stop on the wait screen cancels the current online request: the session's waiter is
        // woken and the menu takes back the packet listener, so a late reply lands in the menu's
        // empty handlePacket and not in the form that was waiting.
        if (c == WaitForm.stopCommand) {
            session.wakeWaiter();

            session.setListener(this);
            Display.getDisplay(midlet).setCurrent(this);

            // Clearing the worker reference lets the next menu press start a new worker even if
            // the old one has not returned yet.
            synchronized (this) {
                if (worker != null) {
                    worker = null;
                }
            }
        } else {
            // Only one command is handled at a time; a press made while a worker is running is
            // silently dropped.
            synchronized (this) {
                if (worker != null) {
                    return;
                }
            }
            pendingCommand = c;
            worker = new Thread(this);
            worker.start();
        }
    }


    /**
     * Packets that arrive while the menu is the listener, for example after stop or after an
     * error, are ignored.
     */
    public void handlePacket(byte[] packet) /* from PacketListener interface */ {
    }

    /**
     * Worker body for the command in `pendingCommand`; the worker reference is cleared at the end
     * of every path so the next press is accepted.
     */
    public void run() {
        // Back and disconnect behave the same way: from any submenu they return to the main menu,
        // and from the main menu they end the session.
        if (pendingCommand == backCommand || pendingCommand == disconnectCommand) {
            switch (state) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    // Any submenu level goes straight back to the main menu; there are no deeper
                    // levels in this list.
                    state = 10;
                    rebuildMenu();
                    break;
                case 10:
                    // Leaving the main menu stops the session, saves the device and refreshes the
                    // device list before any screen changes, so the main screen already shows
                    // current data when it appears.
                    session.stop();
                    session.saveDevice();
                    mainScreen.refreshDevices();
                    WaitForm waitForm = new WaitForm(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "", this, 5, 5);
                    // The stop command is removed so the countdown cannot be cancelled.
                    waitForm.removeCommand(WaitForm.stopCommand);
                    waitForm.setCommandListener(this);
                    Display.getDisplay(midlet).setCurrent(waitForm);
                    // Runs six one-second sleeps (i = 0 to 5) and sets progress to 5, 4, 3, 2, 1,
                    // 0, so the wait form stays up for about six seconds and ends at zero.
                    for (int i = 0; i <= 5; i++) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        }

                        waitForm.setProgress(5 - i);
                    }
                    Display.getDisplay(midlet).setCurrent(mainScreen);
                    // The user level is reset to 0 on disconnect, so the next session does not
                    // inherit it.
                    TxCodeMenu.setUserLevel(0);
                    break;
            }
        } else if (pendingCommand == List.SELECT_COMMAND) {
            try {
                // Offline there is no link, so each form is fed packets cached in the device
                // object, the same ones ReadAllForm stored. No display switch happens here; only
                // the cached data is handed over.
                if (midlet.isOffline()) {
                    switch (state) {
                        case 3:
                            //menu Nastaveni
                            switch (this.getSelectedIndex()) {
                                //HF/CH - read
                                case 0: {
                                    HandsfreeScreen handsfreeScreen = new HandsfreeScreen(midlet, this, session);
                                    // One cached reply to function 0x13 serves three forms:
                                    // handsfree here, DIP settings at index 4 and SET settings at
                                    // index 5. ReadAllForm stores the same packet under all three.
                                    handsfreeScreen.handlePacket(session.getDevice().getDataBlock2());
                                }
                                break;
                                //Phones - read
                                case 1: {
                                    PhoneNumbersForm phoneNumbersForm = new PhoneNumbersForm(midlet, this, session);
                                    // The three cached phone packets are passed in the order the
                                    // online request asks for them.
                                    phoneNumbersForm.handlePacket(session.getDevice().getDataBlock5());
                                    phoneNumbersForm.handlePacket(session.getDevice().getDataBlock6());
                                    phoneNumbersForm.handlePacket(session.getDevice().getDataBlock7());
                                }
                                break;
                                //Settings - read
                                case 3: {
                                    TraceSettingsForm traceSettingsForm = new TraceSettingsForm(midlet, this, session);
                                    traceSettingsForm.handlePacket(session.getDevice().getDataBlock8());
                                }
                                break;
                                //DP - read
                                case 4: {
                                    DipSettingsForm dipSettingsForm = new DipSettingsForm(midlet, this, session);
                                    dipSettingsForm.handlePacket(session.getDevice().getDataBlock3());
                                }
                                break;
                                //E/P - read
                                case 5: {
                                    SetSettingsForm setSettingsForm = new SetSettingsForm(midlet, this, session);
                                    setSettingsForm.handlePacket(session.getDevice().getDataBlock4());
                                }
                                break;
                                //Credit settings
                                case 6: {
                                    CreditSettingsForm creditSettingsForm = new CreditSettingsForm(midlet, this, session);
                                    // Bytes 30 to 44 of the third phone packet (15 bytes) are
                                    // forwarded first and the data-settings block second, so the
                                    // form gets two packets in the same order as online, where
                                    // function 0x11 is sent before the register read.
                                    creditSettingsForm.handlePacket(new byte[]{session.getDevice().getDataBlock7()[30], session.getDevice().getDataBlock7()[31], session.getDevice().getDataBlock7()[32], session.getDevice().getDataBlock7()[33],
                                    session.getDevice().getDataBlock7()[34], session.getDevice().getDataBlock7()[35], session.getDevice().getDataBlock7()[36], session.getDevice().getDataBlock7()[37],
                                    session.getDevice().getDataBlock7()[38], session.getDevice().getDataBlock7()[39], session.getDevice().getDataBlock7()[40], session.getDevice().getDataBlock7()[41],
                                    session.getDevice().getDataBlock7()[42], session.getDevice().getDataBlock7()[43], session.getDevice().getDataBlock7()[44]});
                                    creditSettingsForm.handlePacket(session.getDevice().getDataBlock13());
                                }
                                break;
                            }
                            break;
                        case 4:
                            // Offline GPS rows 1 and 3 are blanks, so only 0 and 2 are handled.
                            switch (this.getSelectedIndex()) {
                                case 0: {
                                    GpsScreen gpsScreen = new GpsScreen(midlet, this, session);
                                    gpsScreen.handlePacket(session.getDevice().getDataBlock16());
                                }
                                break;
                                case 2: {
                                    SmsSettingsForm smsSettingsForm = new SmsSettingsForm(midlet, this, session);
                                    smsSettingsForm.handlePacket(session.getDevice().getDataBlock14());
                                    smsSettingsForm.handlePacket(session.getDevice().getDataBlock15());
                                }
                                break;
                            }
                            break;
                        case 6: {
                            switch (this.getSelectedIndex()) {
                                case 0: {
                                    PcoSettingsForm pcoSettingsForm = new PcoSettingsForm(midlet, this, session);
                                    pcoSettingsForm.handlePacket(session.getDevice().getDataBlock9());
                                }
                                break;
                                case 1: {
                                    ScheduleScreen scheduleScreen = new ScheduleScreen(midlet, this, session);
                                    scheduleScreen.handlePacket(session.getDevice().getDataBlock10());
                                }
                                break;
                                case 2: {
                                    ConfigForm configForm = new ConfigForm(midlet, this, session);
                                    configForm.handlePacket(session.getDevice().getDataBlock11());
                                    configForm.handlePacket(session.getDevice().getDataBlock12());
                                }
                                break;
                            }
                        }
                        break;
                        case 10:
                            //main menu - local
                            switch (this.getSelectedIndex()) {
                                case 0: {
                                    StatusForm statusForm = new StatusForm(midlet, this, session);
                                    statusForm.handlePacket(session.getDevice().getDataBlock1());
                                }
                                break;
                                case 3:
                                case 4:
                                case 6:
                                    // 3 - Settings, 4 - GPS, 6 - PCO
                                    state = this.getSelectedIndex();
                                    rebuildMenu();
                                    break;
                            }
                            break;
                    }
                } else {
                    //connected
                    switch (state) {
                        //menu Control
                        case 1:
                            switch (this.getSelectedIndex()) {
                                case 0: { //BC
                                    waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), LocaleBundle.getString(LocaleBundle.localeClassName, "WS_STATE_REC"));
                                    Display.getDisplay(midlet).setCurrent(waitScreen);
                                    session.setListener(new BlockStateForm(midlet, this, session));
                                    // Function 0x10 with eight zero bytes is the same request used
                                    // for status (main index 0) and for P/S (settings index 8);
                                    // each time a different form receives the reply.
                                    session.sendFunction(0x10, new byte[8]);
                                }
                                break;
                                case 1: { //AX
                                    waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "");
                                    Display.getDisplay(midlet).setCurrent(waitScreen);
                                    session.setListener(new TimerSettingsForm(midlet, this, session));
                                    // Function 0x22 is sent with four 0xFF bytes as its
                                    // parameters.
                                    session.sendFunction(0x22, new byte[]{(byte)255, (byte)255, (byte)255, (byte)255});
                                }
                                break;
                                case 2: { //SI
                                    SirenTimerForm sirenTimerForm = new SirenTimerForm(midlet, this, session);
                                    // The siren form is shown at once and sends nothing from here,
                                    // so the menu stays as packet listener.
                                    Display.getDisplay(midlet).setCurrent(sirenTimerForm);
                                }
                                break;
                            }
                            break;
                        //menu Settings
                        case 3:
                            switch (this.getSelectedIndex()) {
                                //HF/CH settings
                                case 0: {
                                    waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), LocaleBundle.getString(LocaleBundle.localeClassName, "WS_HF_REC"));
                                    Display.getDisplay(midlet).setCurrent(waitScreen);
                                    HandsfreeScreen handsfreeScreen = new HandsfreeScreen(midlet, this, session);
                                    session.setListener(handsfreeScreen);
                                    // The same 0x13 request is sent for handsfree, DIP settings
                                    // and SET settings; only the form registered as listener
                                    // decides how the reply is read.
                                    session.sendFunction(0x13, PacketBuilder.FILL_AA15, 2500, 5);
                                }
                                break;

                                //Phone numbers
                                case 1: {
                                    waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PHONE_REC"));
                                    Display.getDisplay(midlet).setCurrent(waitScreen);
                                    PhoneNumbersForm phoneNumbersForm = new PhoneNumbersForm(midlet, this, session);
                                    session.setListener(phoneNumbersForm);
                                    // Three 0x11 requests in one call, with first parameter bytes
                                    // 1, 2 and 3 (from (i + 1)); the other eleven bytes stay zero.
                                    int[] requests = new int[]{0x11, 0x11, 0x11};
                                    byte[][] params = new byte[3][];
                                    for (int i = 0; i < 3; i++) {
                                        params[i] = new byte[]{(byte) ((i + 1) & 0xff), 0, 0, 0, 0, 0, 0,
                                                0, 0, 0, 0, 0};
                                    }
                                    session.sendFunction(requests, params);
                                }
                                break;

                                //Authorize device
                                case 2: {
                                    AuthCodeChangeForm authForm = new AuthCodeChangeForm(midlet, this, session);
                                    Display.getDisplay(midlet).setCurrent(authForm);
                                    // The auth form is shown first and then made the listener, and
                                    // no request is sent, so the form itself starts any exchange.
                                    session.setListener(authForm);
                                }
                                break;

                                //Device settings
                                case 3: {
                                    waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "");
                                    Display.getDisplay(midlet).setCurrent(waitScreen);
                                    TraceSettingsForm traceSettingsForm = new TraceSettingsForm(midlet, this, session);
                                    session.setListener(traceSettingsForm);
                                    // Reads two register blocks: 0x1DA with length 3 and 0x1D3
                                    // with length 6. ReadAllForm step 5 recognises the reply by
                                    // bytes 1 and 2 equal to 1 and 218, which is 0x1DA split into
                                    // high and low bytes.
                                    session.readRegisters(new int[]{0x1da, 0x1d3}, new int[]{3, 6});
                                }
                                break;

                                //DIP settings
                                case 4: {
                                    waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), LocaleBundle.getString(LocaleBundle.localeClassName, "WS_DIP_REC"));
                                    Display.getDisplay(midlet).setCurrent(waitScreen);
                                    DipSettingsForm dipSettingsForm = new DipSettingsForm(midlet, this, session);
                                    session.setListener(dipSettingsForm);
                                    session.sendFunction(0x13, PacketBuilder.FILL_AA15, 2500, 5);
                                }
                                break;

                                //SET settings
                                case 5: {
                                    waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), LocaleBundle.getString(LocaleBundle.localeClassName, "WS_SET_REC"));
                                    Display.getDisplay(midlet).setCurrent(waitScreen);
                                    SetSettingsForm setSettingsForm = new SetSettingsForm(midlet, this, session);
                                    session.setListener(setSettingsForm);
                                    session.sendFunction(0x13, PacketBuilder.FILL_AA15, 2500, 5);
                                }
                                break;

                                //Credit settings
                                case 6: {
                                    waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "");
                                    Display.getDisplay(midlet).setCurrent(waitScreen);
                                    CreditSettingsForm creditSettingsForm = new CreditSettingsForm(midlet, this, session);
                                    session.setListener(creditSettingsForm);
                                    session.sendFunction(0x11, new byte[] {0x9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
                                    // Two requests are sent back to back and both replies go to
                                    // the same form: one 0x11 with first byte 9, then 0x18
                                    // registers from 0x186.
                                    session.readRegisters(0x186, 0x18);
                                }
                                break;

                                //R/S
                                case 7: {
                                    ResetForm resetForm = new ResetForm(midlet, this, session);
                                    // The reset form is displayed without changing the listener or
                                    // sending a request.
                                    Display.getDisplay(midlet).setCurrent(resetForm);
                                }
                                break;

                                //P/S
                                case 8: {
                                    waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), LocaleBundle.getString(LocaleBundle.localeClassName, "WS_STATE_REC"));
                                    Display.getDisplay(midlet).setCurrent(waitScreen);
                                    RemoteLearnForm remoteLearnForm = new RemoteLearnForm(midlet, this, session);
                                    session.setListener(remoteLearnForm);
                                    session.sendFunction(0x10, new byte[8]);
                                }
                                break;
                            }
                            break;

                        //menu GPS
                        case 4:
                            switch (this.getSelectedIndex()) {
                                //GPS settings
                                case 0: {
                                    waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "");
                                    Display.getDisplay(midlet).setCurrent(waitScreen);
                                    GpsScreen gpsForm = new GpsScreen(midlet, this, session);
                                    session.setListener(gpsForm);
                                    session.sendFunction(0x20, new byte[20]);
                                }
                                break;

                                //Position
                                case 1: {
                                    // Conditions are checked again because a hidden entry shows as
                                    // a selectable blank row at this index; selecting the blank
                                    // does nothing.
                                    if ((!midlet.isOffline()) && midlet.getResetNo() != 0) {
                                        waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "");
                                        Display.getDisplay(midlet).setCurrent(waitScreen);
                                        LocationForm locationForm = new LocationForm(midlet, this, session);
                                        session.setListener(locationForm);
                                        session.readRegisters(new int[]{0xc9}, new int[]{50});
                                    }
                                }
                                break;

                                //Location SMS settings
                                case 2: {
                                    if ((midlet.getAuthMode() == MlinkMIDlet.MASTER) && midlet.getResetNo() != 0) {
                                        waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "");
                                        Display.getDisplay(midlet).setCurrent(waitScreen);
                                        SmsSettingsForm smsSettingsForm = new SmsSettingsForm(midlet, this, session);
                                        session.setListener(smsSettingsForm);
                                        session.readRegisters(new int[]{0xc9}, new int[]{50});
                                    }

                                }
                                break;
                                //Time zone
                                case 3: {
                                    if ((!midlet.isOffline()) && midlet.getResetNo() != 0 && midlet.getAuthMode() == MlinkMIDlet.MASTER) {
                                        waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "");
                                        Display.getDisplay(midlet).setCurrent(waitScreen);
                                        TimezoneForm timezoneForm = new TimezoneForm(midlet, this, session);
                                        session.setListener(timezoneForm);
                                        // A single register is read for the time zone form.
                                        session.readRegisters(new int[]{33570}, new int[]{1});
                                    }
                                }
                                break;
                            }
                            break;

                        //menu PCO
                        case 6:
                            switch (this.getSelectedIndex()) {
                                //PCO settings
                                case 0: {
                                    waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PCO_REC"));
                                    Display.getDisplay(midlet).setCurrent(waitScreen);
                                    PcoSettingsForm pcoSettingsForm = new PcoSettingsForm(midlet, this, session);
                                    session.setListener(pcoSettingsForm);
                                    // Same four register blocks as ReadAllForm step 6; this call
                                    // passes 1200 and 7 as its extra arguments where ReadAllForm
                                    // passes 5000 and 3.
                                    session.readRegisters(new int[]{0xa8, 0xac, 0x17f, 0xfb}, new int[]{4, 1, 6, 20}, 1200, 7);
                                }
                                break;

                                //Weekly schedule
                                case 1: {
                                    waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PCO_REC"));
                                    Display.getDisplay(midlet).setCurrent(waitScreen);
                                    ScheduleScreen scheduleScreen = new ScheduleScreen(midlet, this, session);
                                    session.setListener(scheduleScreen);
                                    session.readRegisters(new int[]{0xad, 0xae, 0xb0, 0xb2}, new int[]{1, 2, 2, 2}, 1200, 7);
                                }
                                break;

                                //Configuration
                                case 2: {
                                    waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PCO_REC"));
                                    Display.getDisplay(midlet).setCurrent(waitScreen);
                                    ConfigForm configForm = new ConfigForm(midlet, this, session);
                                    session.setListener(configForm);
                                    session.readRegisters(new int[]{333}, new int[]{50}, 1200, 7);
                                }
                                break;
                            }
                            break;

                        //main menu
                        case 10:
                            switch (this.getSelectedIndex()) {
                                //Status
                                case 0: {
                                    waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), LocaleBundle.getString(LocaleBundle.localeClassName, "WS_STATE_REC"));
                                    Display.getDisplay(midlet).setCurrent(waitScreen);
                                    StatusForm statusForm = new StatusForm(midlet, this, session);
                                    session.setListener(statusForm);
                                    session.sendFunction(0x10, new byte[8]);
                                }
                                break;

                                //Settings
                                case 3: // 3 - settings
                                    // Row 3 reads RS when the reset number is 0 in auth mode 2, so
                                    // a reset form opens. In auth mode 1 the row is blank and
                                    // nothing happens. Any other case falls through below and
                                    // enters the settings submenu.
                                    if (midlet.getResetNo() == 0 && midlet.getAuthMode() == MlinkMIDlet.MASTER) {
                                        Display.getDisplay(midlet).setCurrent(new ResetForm(midlet, this, session));
                                        break;
                                    } else if (midlet.getResetNo() == 0 && midlet.getAuthMode() == MlinkMIDlet.USER) {
                                        break;
                                    }
                                case 1: // 1 - Control
                                case 4: // 4 - GPS
                                case 6: // 6 - PCO
                                // The default shares the submenu path, so any index not listed
                                // here is also copied into `state`.
                                default:
                                    state = this.getSelectedIndex();
                                    rebuildMenu();
                                    break;

                                //Events
                                case 2: {
                                    if (!midlet.isOffline()) {

                                        waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "");
                                        Display.getDisplay(midlet).setCurrent(waitScreen);
                                        // The event viewer also gets the wait screen, unlike the
                                        // other forms.
                                        EventViewer eventViewer = new EventViewer(midlet, this, waitScreen, session);
                                        session.setListener(eventViewer);
                                        // Two registers are read starting at address 57342.
                                        session.readRegisters(new int[]{57342}, new int[]{2} );
                                    }
                                }
                                break;

                                //Tech commands
                                case 5: {
                                    if ((midlet.getResetNo() != 0) && !midlet.isOffline()) {
                                        waitScreen.setMessage(LocaleBundle.getString(LocaleBundle.localeClassName, "WS_PL_WAIT"), "");
                                        Display.getDisplay(midlet).setCurrent(waitScreen);
                                        TxCodeMenu txCodeMenu = new TxCodeMenu(midlet, this, session);
                                        session.setListener(txCodeMenu);
                                        // Same 0x13 request as the settings forms, with 1500
                                        // instead of 2500 as the third argument; the TX menu gets
                                        // the reply.
                                        session.sendFunction(0x13, PacketBuilder.FILL_AA15, 1500, 5);
                                    }
                                }
                                break;

                                //PCO templates
                                case 7: {
                                    if (midlet.getResetNo() != 0 && midlet.getAuthMode() == MlinkMIDlet.MASTER) {
                                        // The template form opens without a request and without
                                        // taking the listener.
                                        Display.getDisplay(midlet).setCurrent(new TemplateForm(midlet, this, session));
                                    }
                                }
                                break;
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                // Any failure while opening a form returns the listener to the menu, so a stale
                // form does not keep receiving packets, and reports the exception text while
                // staying on the menu.
                session.setListener(this);
                midlet.showAlertNext("Error has occured:" + e.toString(), this);
            }
        } else if (pendingCommand == serviceCommand) {
            // The form starts its own worker in its constructor, so no reference needs to be kept
            // here. This worker ends right after, which means the menu accepts presses again while
            // the read runs.
            new ReadAllForm(midlet, this, session);
        }
        // A worker that Stop has already replaced leaves the newer one's reference alone.
        synchronized (this) {
            if (worker == Thread.currentThread()) {
                worker = null;
            }
        }
    }

    /**
     * Reads every block the offline menus need into the session's device cache, one step at a
     * time. Steps 0 to 13 each send one request from sendRequest, and handlePacket checks the
     * reply against that step. A matching reply clears the step's entry in `done` and moves to the
     * next pending step; a non-matching reply is left to the step's own reply. Each request is
     * sent from a fresh thread. Step 14 has no request and ends the run.
     */
    class ReadAllForm extends Form implements CommandListener, PacketListener, Runnable {
        private final MlinkMIDlet midlet;
        private final MenuScreen menu;
        private final RelaySession session;
        private final Command stopCommand;
        private final Gauge gauge;
        private final StringItem statusItem;

        /**
         * 15 steps: 14 with requests (0 to 13) plus step 14, which is the end marker.
         */
        private final int total = 15;

        /**
         * Index of the step whose request is outstanding. handlePacket uses it to pick which
         * header to match, and run uses it to pick which request to send.
         */
        private int step;
        /**
         * Set by returnToMenu; after that, run does nothing, so no more requests go out.
         */
        private boolean cancelled;
        /**
         * Set once the end-marker sweep has gone back to a failed step; a send that fails after
         * that ends the read.
         */
        private boolean retrying;
        /**
         * true means the step is still pending (no matching reply yet) and false means its data
         * has been stored; every entry starts true.
         */
        private boolean[] done = new boolean[total];
        /**
         * Thread that sends the current step's request; handlePacket joins it before starting the
         * next one, so at most one send is in progress.
         */
        private Thread worker;

        /**
         * Order matters here: the form is built and shown, every step is marked pending, and this
         * form becomes the packet listener, all before the first worker sends step 0. Otherwise
         * the first reply could reach the menu or find `done` not yet set.
         */
        public ReadAllForm(MlinkMIDlet midlet, MenuScreen menu, RelaySession session) {
            super(LocaleBundle.getString(LocaleBundle.localeClassName, "MM_P_CAPTION"));
            this.midlet = midlet;
            this.menu = menu;
            this.session = session;
            this.cancelled = false;

            stopCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_STOP"), Command.CANCEL, 1);
            // Maximum total - 1 = 14, so the gauge is full when the step reaches the end marker
            // 14.
            gauge = new Gauge("", false, total - 1, 0);
            statusItem = new StringItem("", "");

            step = 0;

            setCommandListener(this);

            buildForm();
            // The form puts itself on screen, since the menu worker that creates it does not.
            if (Display.getDisplay(midlet).getCurrent() != this) {
                Display.getDisplay(midlet).setCurrent(this);
            }

            for (int i = 0; i < total; i++) {
                done[i] = true;
            }
            session.setListener(this);
            worker = new Thread(this);
            worker.start();
        }

        private void buildForm() {
            append(statusItem);
            append(gauge);
            addCommand(stopCommand);
            setCommandListener(this);
        }

        /**
         * Marks the read as cancelled and gives the listener and the screen back to the menu. It
         * is used both by stop and at normal completion.
         */
        private void returnToMenu() {
            cancelled = true;
            session.setListener(menu);
            Display.getDisplay(midlet).setCurrent(menu);
        }

        public void commandAction(Command c, Displayable d) {
            if (c == stopCommand) {
                returnToMenu();
            }
        }

        /**
         * Called with each incoming packet while this form is listener. Example: at step 0 a
         * packet with byte 2 equal to 0x10 is stored as status data and done[0] is cleared. The
         * scan then finds done[1] still true, so step becomes 1, the gauge shows 1, and a new
         * thread sends the 0x13 request.
         */
        public void handlePacket(byte[] packet) /* from PacketListener interface */ {
            try {
                switch (step) {
                    case 0:
                        // For function replies, byte 2 carries the function code that was sent.
                        if (((packet[2] & 0xFF) & 0xFF) == 0x10) {
                            done[step] = false;
                            session.getDevice().setDataBlock1(packet);
                        }
                        break;
                    case 1:
                        if (((packet[2] & 0xFF) & 0xFF) == 0x13) {
                            done[step] = false;
                            session.getDevice().setDataBlock2(packet);
                            // One 0x13 reply fills three cache slots, matching the three forms the
                            // settings menu opens with that same request.
                            session.getDevice().setDataBlock3(packet);
                            session.getDevice().setDataBlock4(packet);
                        }
                        break;
                    case 2:
                        // Byte 3 must equal the first parameter of the batch sent in sendRequest
                        // (1, 4 or 7), so the step is kept by the reply to the first request of
                        // each batch; other replies leave it pending.
                        if (((packet[2] & 0xFF) & 0xFF) == 0x11 && ((packet[3] & 0xFF) & 0xFF) == 1) {
                            done[step] = false;
                            session.getDevice().setDataBlock5(packet);
                        }
                        break;
                    case 3:
                        if (((packet[2] & 0xFF) & 0xFF) == 0x11 && ((packet[3] & 0xFF) & 0xFF) == 4) {
                            done[step] = false;
                            session.getDevice().setDataBlock6(packet);
                        }
                        break;
                    case 4:
                        if (((packet[2] & 0xFF) & 0xFF) == 0x11 && ((packet[3] & 0xFF) & 0xFF) == 7) {
                            done[step] = false;
                            session.getDevice().setDataBlock7(packet);
                        }
                        break;
                    case 5:
                        // For register reads, bytes 1 and 2 hold the start address as high and low
                        // bytes; 0x1DA gives 1 and 0xDA = 218.
                        if (((packet[1] & 0xFF) & 0xFF) == 1 && ((packet[2] & 0xFF) & 0xFF) == 218) {
                            done[step] = false;
                            session.getDevice().setDataBlock8(packet);
                        }
                        break;
                    case 6:
                        // 0xA8 = 168 with high byte 0, the first block of the step 6 read.
                        if (((packet[1] & 0xFF) & 0xFF) == 0 && ((packet[2] & 0xFF) & 0xFF) == 168) {
                            done[step] = false;
                            session.getDevice().setDataBlock9(packet);
                        }
                        break;
                    case 7:
                        if (((packet[1] & 0xFF) & 0xFF) == 0 && ((packet[2] & 0xFF) & 0xFF) == 173) {
                            done[step] = false;
                            session.getDevice().setDataBlock10(packet);
                        }
                        break;
                    case 8:
                        // 333 = 0x14D, giving bytes 1 and 77.
                        if (((packet[1] & 0xFF) & 0xFF) == 1 && ((packet[2] & 0xFF) & 0xFF) == 77) {
                            done[step] = false;
                            session.getDevice().setDataBlock11(packet);
                        }
                        break;
                    case 9:
                        // 0x125 gives bytes 1 and 37, the first of the two blocks read at step 9.
                        if (((packet[1] & 0xFF) & 0xFF) == 1 && ((packet[2] & 0xFF) & 0xFF) == 37) {
                            done[step] = false;
                            session.getDevice().setDataBlock12(packet);
                        }
                        break;
                    case 10:
                        // 0x186 gives bytes 1 and 134.
                        if (((packet[1] & 0xFF) & 0xFF) == 1 && ((packet[2] & 0xFF) & 0xFF) == 134) {
                            done[step] = false;
                            session.getDevice().setDataBlock13(packet);
                        }
                        break;
                    case 11:
                        // 0xC9 = 201 with high byte 0.
                        if (((packet[1] & 0xFF) & 0xFF) == 0 && ((packet[2] & 0xFF) & 0xFF) == 201) {
                            done[step] = false;
                            session.getDevice().setDataBlock14(packet);
                        }
                        break;
                    case 12:
                        // 0xB4 = 180 with high byte 0, the first of the two blocks read at step
                        // 12.
                        if (((packet[1] & 0xFF) & 0xFF) == 0 && ((packet[2] & 0xFF) & 0xFF) == 180) {
                            done[step] = false;
                            session.getDevice().setDataBlock15(packet);
                        }
                        break;
                    case 13:
                        if (((packet[2] & 0xFF) & 0xFF) == 0x20) {
                            done[step] = false;
                            session.getDevice().setDataBlock16(packet);
                        }
                        break;
                }
                // A reply that did not answer the current step, such as an extra reply to a
                // batch, starts nothing: the step's own reply still comes, and resending here
                // would multiply the requests.
                if (done[step]) {
                    return;
                }

                // Moves to the first still-pending step at or after the current one.
                for (int next = step; next < total; next++) {
                    if (done[next]) {
                        step = next;
                        break;
                    }
                }
                if (step < total) {
                    gauge.setValue(step);
                }
                // Waits for the previous sending thread to finish before replacing it, so two
                // sends never overlap.
                try {
                    Thread previous = worker;
                    if (previous != null) {
                        previous.join();
                    }
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    DebugLog.logMessage("\n[TX] MenuScreen.java-joining thread EXCEPTION", 1);
                }
                // Every matched packet starts a new thread. The thread does nothing if the form
                // was cancelled.
                worker = new Thread(this);
                worker.start();
            } catch (Exception e) {
                // An exception here, such as a packet shorter than the bytes read, is only logged,
                // and no new thread is started for this packet.
                DebugLog.logMessage("\n[TX] MenuScreen.java-Response received EXCEPTION", 1);
            }
        }

        /**
         * Shows what is being read and sends the request for one step, always with 5000 and 3 as
         * the extra arguments. handlePacket's case with the same number recognises the reply.
         */
        public void sendRequest(int step) throws Exception {
            switch (step) {
                case 0:
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "MM_STATE"));
                    session.sendFunction(0x10, new byte[8], 5000, 3);
                    break;
                case 1:
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "HF_CAPTION") + ", "
                            + LocaleBundle.getString(LocaleBundle.localeClassName, "DP_CAPTION") + ", "
                            + LocaleBundle.getString(LocaleBundle.localeClassName, "SE_CAPTION"));
                    session.sendFunction(0x13, PacketBuilder.FILL_AA15, 5000, 3);
                    break;
                case 2:
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PH_CAPTION"));
                    int[] requests = new int[]{0x11, 0x11, 0x11};
                    byte[][] params = new byte[3][];
                    for (int i = 0; i < 3; i++) {
                        params[i] = new byte[]{(byte) ((i + 1) & 0xff), 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0};
                    }
                    session.sendFunction(requests, params, 5000, 3);
                    break;
                case 3:
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PH_CAPTION"));
                    // Second phone batch: first parameter bytes 4, 5 and 6, obtained by shifting i
                    // from 3 to 5 into slots 0 to 2.
                    requests = new int[]{0x11, 0x11, 0x11};
                    params = new byte[3][];
                    for (int i = 3; i < 6; i++) {
                        params[i - 3] = new byte[]{(byte) ((i + 1) & 0xff), 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0};
                    }
                    session.sendFunction(requests, params, 5000, 3);
                    break;
                case 4:
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PH_CAPTION"));
                    requests = new int[]{0x11, 0x11, 0x11};
                    params = new byte[3][];
                    // Third batch: bytes 7, 8 and 9; the reply to 7 is the one stored as third
                    // phone data.
                    for (int i = 6; i < 9; i++) {
                        params[i - 6] = new byte[]{(byte) ((i + 1) & 0xff), 0, 0, 0, 0, 0, 0,
                                0, 0, 0, 0, 0};
                    }
                    session.sendFunction(requests, params, 5000, 3);
                    break;
                case 5:
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "TR_CAPTION"));
                    session.readRegisters(new int[]{0x1da, 0x1d3}, new int[]{3, 6}, 5000, 3);
                    break;
                case 6:
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PC_CAPTION"));
                    session.readRegisters(new int[]{0xa8, 0xac, 0x17f, 0xfb}, new int[]{4, 1, 6, 20}, 5000, 3);
                    break;
                case 7:
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PW_CAPTION"));
                    session.readRegisters(new int[]{0xad, 0xae, 0xb0, 0xb2}, new int[]{1, 2, 2, 2}, 5000, 3);
                    break;
                case 8:
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PM_CAPTION"));
                    session.readRegisters(new int[]{333}, new int[]{50}, 5000, 3);
                    break;
                case 9:
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "PM_CAPTION"));
                    // Two blocks of 20 registers; only the reply starting at 0x125 is matched in
                    // handlePacket.
                    int[] reqID = new int[]{0x125, 0x139};
                    int[] reqLength = new int[]{20, 20};
                    session.readRegisters(reqID, reqLength, 5000, 3);
                    break;
                case 10:
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "DS_CAPTION"));
                    session.readRegisters(0x186, 0x18, 5000, 3);
                    break;
                case 11:
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "LS_CAPTION"));
                    session.readRegisters(new int[]{0xc9}, new int[]{50}, 5000, 3);
                    break;
                case 12:
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "LS_CAPTION"));
                    // Two blocks of 20; handlePacket keeps the reply starting at 0xB4.
                    reqID = new int[]{0xb4, 0x1be};
                    reqLength = new int[]{20, 20};
                    session.readRegisters(reqID, reqLength, 5000, 3);
                    break;
                case 13:
                    statusItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "MM_GPS"));
                    session.sendFunction(0x20, new byte[20], 5000, 3);
                    break;
            }
        }

        /**
         * Body of each sending thread. Below step 14 it sends the current request. At step 14 it
         * checks whether any step is still pending; if one is, it goes back to that step. If none
         * is, it marks the device as loaded and returns to the menu.
         */
        public void run() {
            DebugLog.logMessage("\n[TX]new thread is running (" + step + ")", 1);
            if (!cancelled) {
                try {
                    if (step < total - 1) {
                        sendRequest(step);
                    } else {
                        // The end marker is cleared first so the sweep below only finds real
                        // pending steps.
                        done[step] = false;
                        for (int next = 0; next < total; next++) {
                            if (done[next]) {
                                // On finding a pending step, the end marker is set back to pending
                                // before the jump, so the scan in handlePacket reaches step 14
                                // again after the retried step is answered and the sweep runs once
                                // more.
                                done[step] = true;
                                step = next;
                                retrying = true;
                                worker = new Thread(this);
                                worker.start();
                                return;
                            }
                        }
                        try {
                            // setEnabled(true) is reached only when every entry in `done` is false,
                            // meaning each of steps 0 to 13 stored a matching reply.
                            session.getDevice().setEnabled(true);
                            returnToMenu();
                        } catch (Exception e) {
                            DebugLog.logMessage(e.toString(), 1);
                        }
                    }
                } catch (Exception e) {
                    // A failed send is reported with the exception text. The step stays pending
                    // and the read moves on; the end-marker sweep comes back to it once, and a
                    // send that fails again after that ends the read.
                    if (retrying) {
                        returnToMenu();
                        midlet.showAlert(e.toString());
                    } else {
                        step++;
                        midlet.showAlert(e.toString() + " Zkousim znovu.");
                        worker = new Thread(this);
                        worker.start();
                    }
                }
            }
            // The reference is cleared when the thread ends, so a join in handlePacket has nothing
            // left to wait for; a newer worker started above keeps its reference.
            synchronized (this) {
                if (worker == Thread.currentThread()) {
                    worker = null;
                }
            }
        }
    }
}
