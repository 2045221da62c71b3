/*
 * Builds the start screen: a device chooser loaded from the MIDlet's device database, an offline
 * tick box, four button items and a debug scroll area. Each button carries its own ITEM command as
 * default command, so pressing it arrives in the Item variant of commandAction, while exit arrives
 * in the Displayable variant. Toggling the offline box stores the flag on the MIDlet and reloads
 * the device list with a matching filter. Connect, setup, add and info each open the next screen,
 * and all but add receive this form as their parent.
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
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

//main menu screen - offers connect, add, setup, info functions plus device list
public class MainMenuForm extends Form implements CommandListener, ItemCommandListener, ItemStateListener {


    /**
     * Shared MIDlet that holds the device database, the offline and auth state, alerts and the
     * display used for every screen switch.
     */
    private final MlinkMIDlet midlet;

    private final StringItem connectItem;
    private final StringItem setupItem;
    private final StringItem addItem;
    private final StringItem infoItem;
    private final ScrollTextItem debugLog;

    private final Command addCommand;
    private final Command connectCommand;
    private final Command setupCommand;
    private final Command infoCommand;
    private final Command exitCommand;

    /**
     * Not final because the constructor picks one of two DeviceChoice constructors, depending on
     * whether the database can be read.
     */
    private DeviceChoice deviceList;
    /**
     * A single option in MULTIPLE mode behaves as an independent tick box; isSelected(0) reads the
     * offline flag from it.
     */
    private ChoiceGroup offlineChoice;

    public MainMenuForm(MlinkMIDlet midlet){
        super("M-Link");

        this.midlet = midlet;

        try {
            // If reading the device database throws, the user gets an alert and the list is built
            // from the label alone, so the form still opens.
            deviceList = new DeviceChoice    (LocaleBundle.getString(LocaleBundle.localeClassName, "BT_DEVICE"), midlet.getDeviceDb());
        }
        catch (Exception e) {
            this.midlet.showAlert  (LocaleBundle.getString(LocaleBundle.localeClassName, "AL_ACCESS_DB"));
            deviceList = new DeviceChoice    (LocaleBundle.getString(LocaleBundle.localeClassName, "BT_DEVICE"));
        }

        addItem     = new StringItem("", LocaleBundle.getString(LocaleBundle.localeClassName, "C_ADD"),    StringItem.BUTTON);
        infoItem    = new StringItem("", LocaleBundle.getString(LocaleBundle.localeClassName, "C_INFO"),   StringItem.BUTTON);
        connectItem = new StringItem("", LocaleBundle.getString(LocaleBundle.localeClassName, "C_CONNECT"),StringItem.BUTTON);
        setupItem   = new StringItem("", LocaleBundle.getString(LocaleBundle.localeClassName, "C_SETUP"),  StringItem.BUTTON);

        // The empty label and null image leave only the localized option text visible.
        offlineChoice = new ChoiceGroup("", ChoiceGroup.MULTIPLE, new String[]{LocaleBundle.getString(LocaleBundle.localeClassName, "MA_OFFLINE")}, null);

        //scrollable debug monitor item
        debugLog = new ScrollTextItem("Debug", 0, 0, this.getWidth() - 20 , 300);

        // The four button commands share type ITEM and priority 1; buildLayout never adds them to
        // the form, only sets them as item defaults, so each one belongs to its own button.
        addCommand     = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_ADD"),    Command.ITEM, 1);
        connectCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_CONNECT"),Command.ITEM, 1);
        setupCommand   = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_SETUP"),  Command.ITEM, 1);
        infoCommand    = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_INFO"),   Command.ITEM, 1);
        // Exit is the only command added to the form itself; it is handled by the Displayable
        // variant of commandAction.
        exitCommand    = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_EXIT"),   Command.EXIT, 9);

        buildLayout();
    }

    /**
     * Appends the items in on-screen order and wires the listeners; it runs once from the
     * constructor, after every item and command exists, because setDefaultCommand needs the
     * command objects.
     */
    private void buildLayout() {

        this.append(deviceList);

        this.append(offlineChoice);

        this.append(connectItem);
        connectItem.setDefaultCommand(connectCommand);
        connectItem.setItemCommandListener(this);

        this.append(addItem);
        addItem.setDefaultCommand(addCommand);
        addItem.setItemCommandListener(this);

        // Thin gap between connect/add and setup/info, scaled to the form: on a 320-pixel-high
        // form it is 320/55 = 5 pixels after integer division.
        this.append(new Spacer (this.getWidth(),this.getHeight()/55));

        this.append(setupItem);
        setupItem.setDefaultCommand(setupCommand);
        setupItem.setItemCommandListener(this);

        this.append(infoItem);
        infoItem.setDefaultCommand(infoCommand);
        infoItem.setItemCommandListener(this);

        //debug monitor
        this.append(debugLog);

        //set the menu buttons
        this.addCommand(exitCommand);
        this.setCommandListener(this);

        //and finally offline mode item listener
        this.setItemStateListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand)
            midlet.menuQuit();
    }

    public void commandAction(Command c, Item i) {
        // Connecting needs at least one device in the list; with an empty list only an alert
        // appears.
        if(c == connectCommand) {
            if (deviceList.size() > 0) {
                // The reset number is set to -1 before the session is created; the RelaySession is
                // not stored here, and its constructor receives this form and the selected record
                // id.
                midlet.setResetNo(-1);
                RelaySession newScreen =
                new RelaySession(midlet, this, deviceList.getSelectedRecordId());
            }
            else
                midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_NO_DEVICE"));

            // Auth mode 2 is set whether or not a device existed; PhoneNumbersForm checks this
            // value to decide whether to show the Tel 1-4 fields.
            midlet.setAuthMode(MlinkMIDlet.MASTER);
        }
        else if (c == setupCommand) {
            ListScreen newScreen = new ListScreen(midlet, this);
            Display.getDisplay(midlet).setCurrent(newScreen);
        }
        else if (c == addCommand) {
            // The add screen gets a freshly built ListScreen as its parent argument instead of this
            // menu.
            ListScreen tmpScreen = new ListScreen(midlet, this);
            AddDeviceForm newScreen = new AddDeviceForm(midlet, tmpScreen);
            Display.getDisplay(midlet).setCurrent(newScreen);
        }
        else if (c == infoCommand) {
            SystemInfoForm newScreen = new SystemInfoForm(midlet, this);
            Display.getDisplay(midlet).setCurrent(newScreen);
        }
    }

    public void itemStateChanged(Item item) {
        // Only the offline box triggers work; changes in the device choice are ignored here.
        if (item.equals(offlineChoice)) {

            midlet.setOffline(offlineChoice.isSelected(0));
            refreshDevices();
        }
    }

    /**
     * Applies the MIDlet's offline flag as the list filter, then reloads; any exception from
     * either step is caught and dropped, so callers never see a failure.
     */
    public void refreshDevices() {
        try {
            deviceList.setFilterActive(midlet.isOffline());
            deviceList.reload();
        }
        catch (Exception e) {

        }
    }

    /**
     * Re-reads the localized strings for the device label and the four buttons; the offline option
     * and the command labels keep the text they were built with.
     */
    public void refreshLabels() {
        deviceList.setLabel(LocaleBundle.getString(LocaleBundle.localeClassName, "BT_DEVICE"));
        connectItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "C_CONNECT"));
        setupItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "C_SETUP"));
        addItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "C_ADD"));
        infoItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "C_INFO"));
    }
}
