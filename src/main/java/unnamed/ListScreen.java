/*
 * Form where the user picks the UI language and lists, adds, edits and removes stored devices,
 * with details of the selected device and the space used in the device record store. The
 * constructor builds every item, and layout places them and fills the details once. Afterwards
 * itemStateChanged reacts to a device selection by loading that record into the info item, and to
 * the language popup by rewriting LocaleBundle.localeClassName, relabelling the items and saving
 * the name through MlinkSettings. Add and edit open other forms with this screen as their return
 * target, remove deletes by record ID and calls refresh, and Back refreshes the main menu before
 * showing it.
 */
package unnamed;

import cz.talsazo.mlink.MlinkMIDlet;
import cz.talsazo.mlink.rms.DeviceDb;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/* Allows to add/edit/remove the devices */
public class ListScreen
        extends Form
        implements CommandListener, ItemCommandListener, ItemStateListener {
    private final MlinkMIDlet midlet;

    /* return to this screen when closing*/
    private final MainMenuForm homeScreen;

    /* visual elements */
    private final ChoiceGroup languageChoice;

    /* list of installed devices */
    private DeviceChoice deviceList;

    /* info about the selected device */
    private DeviceInfoItem deviceInfo;

    /* item activated using commands */
    private final StringItem addItem;
    private final StringItem editItem;
    private final StringItem removeItem;

    /* commands */
    private final Command addCommand;
    private final Command editCommand;
    private final Command removeCommand;
    private final Command backCommand;
    private Ticker ticker;

    //space left in mlink record store
    private StringItem freeSpaceItem;
    private Gauge spaceGauge;
    /**
     * Both stay 0 unless devices exist when the screen is built; they size every DeviceInfoItem
     * this screen creates.
     */
    private int screenWidth; //screen width

    private int infoHeight; //height for infoItem

    /**
     * Create the screen to list/manage the devices
     * @param homeScreen return to this screen after closure
     */
    public ListScreen(MlinkMIDlet midlet, MainMenuForm homeScreen) {
        //set the title
        super("M-Link");

        this.midlet = midlet;
        this.homeScreen = homeScreen;

        /* create choicegroup for switching languages */
        languageChoice = new ChoiceGroup(LocaleBundle.getString(LocaleBundle.localeClassName, "CS_LANG"), ChoiceGroup.POPUP,
                new String[]{"English", "Cesky", "Slovensky"}, null);

        /* create list of installed devices */
        try {
            // Needs a readable device store; if building the list throws, an alert is shown and a
            // list built from only a label takes its place.
            deviceList = new DeviceChoice(LocaleBundle.getString(LocaleBundle.localeClassName, "CS_DEVICE"), midlet.getDeviceDb());
        } catch (Exception e) {
            midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_ACCESS_DB"));
            deviceList = new DeviceChoice(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_NO_DEVICE"));
        }

        //set height
        screenWidth = 0;
        infoHeight =  0;

        try {
            //set device info above the list of commands if there are devices
            if (midlet.getDeviceDb().getAllDevices().length > 0) {
                // The width comes from whatever screen is showing, since this form is not
                // displayed yet; if nothing is showing, the call throws and both sizes stay 0.
                screenWidth = Display.getDisplay(midlet).getCurrent().getWidth();
                infoHeight = 90;
            }
        } catch (Exception ee) {
        }

        deviceInfo = new DeviceInfoItem(LocaleBundle.getString(LocaleBundle.localeClassName, "CS_DEV_INFO"), screenWidth, infoHeight);
         
        addItem = new StringItem("", LocaleBundle.getString(LocaleBundle.localeClassName, "C_ADD"), StringItem.BUTTON);
        editItem = new StringItem("", LocaleBundle.getString(LocaleBundle.localeClassName, "C_EDIT"), StringItem.BUTTON);
        removeItem = new StringItem("", LocaleBundle.getString(LocaleBundle.localeClassName, "C_REMOVE"), StringItem.BUTTON);
        /* create commands */
        addCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_ADD"), Command.ITEM, 1);
        editCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_EDIT"), Command.ITEM, 1);
        removeCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_REMOVE"), Command.ITEM, 1);

        //creates and show the size of unused space
        try {
            // Opens the store named by the MIDlet without creating it; DeviceDb already opened
            // that same name, so this reads the device store's size.
            RecordStore mlinkRecordStore = RecordStore.openRecordStore(midlet.getStoreName(), false);
            freeSpaceItem =
                    new StringItem(LocaleBundle.getString(LocaleBundle.localeClassName, "CS_FREE"),
                    mlinkRecordStore.getSize() + "/" +
                    +mlinkRecordStore.getSizeAvailable() + " B");
            /* create gauge */
            // One more than the whole kilobytes available, since a gauge needs a maximum above 0.
            spaceGauge = new Gauge("", false, mlinkRecordStore.getSizeAvailable() / 1000 + 1, mlinkRecordStore.getSize() / 1000);
        } catch (RecordStoreException rse) {
            midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_ACCESS_DB") + rse.toString());
            //show blank/empty things
            freeSpaceItem = new StringItem("", "");
            spaceGauge = new Gauge("", false, 1, 0);
        }


        //back command
        backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "C_BACK"), Command.CANCEL, 1);

        this.ticker = new Ticker("hf64003b7");
        this.layout();

    }

    /**
     * Layout the items of the view
     */
    private void layout() {
        // Clearing first lets refresh call layout again without duplicating items.
        this.deleteAll();
        this.append(languageChoice);

        // select proper language
        int langSelect = 0;
        // The index follows the suffix the language switch appends: a class name ending in "_cs"
        // selects 1, "_sk" selects 2, anything else 0, matching the order English, Cesky,
        // Slovensky.
        if (LocaleBundle.localeClassName.endsWith("cs")) {
            langSelect = 1;
        }
        if (LocaleBundle.localeClassName.endsWith("sk")) {
            langSelect = 2;
        }

        // A selection set in code does not fire itemStateChanged, so laying out never saves the
        // language again.
        languageChoice.setSelectedIndex(langSelect, true);

        this.append(deviceList);

        this.append(addItem);
        // Each button's default command reaches commandAction(Command, Item) through the item
        // command listener set next.
        this.addItem.setDefaultCommand(addCommand);
        this.addItem.setItemCommandListener(this);
        this.append(editItem);
        this.editItem.setDefaultCommand(editCommand);
        this.editItem.setItemCommandListener(this);
        this.append(removeItem);
        this.removeItem.setDefaultCommand(removeCommand);
        this.removeItem.setItemCommandListener(this);
        this.append(deviceInfo);
        this.append(freeSpaceItem);
        this.append(spaceGauge);

        this.setTicker(ticker);
        // When layout runs again, adding the same Command has no effect.
        this.addCommand(backCommand);
        // Changes made in code never reach this listener, which is why layout calls
        // itemStateChanged directly afterwards to fill the info item.
        this.setItemStateListener(this);

        //update state now
        this.itemStateChanged(this.deviceList);

        this.setCommandListener(this);


    }

    /* Handle commands */
    public void commandAction(Command cmd, Displayable s) {
        // The language may have changed here, so the main menu reloads its devices and labels
        // before it is shown.
        if (cmd == backCommand) {
            //refresh devices
            homeScreen.refreshDevices();
            //refresh labels on main screen
            homeScreen.refreshLabels();
            DebugLog.logMessage("\nLANG:" + LocaleBundle.localeClassName, 1);
            Display.getDisplay(midlet).setCurrent(homeScreen);
        }
    }

    /* handle commands fired on items */
    public void commandAction(Command cmd, Item item) {
        if (cmd == addCommand) {
            /* create add device screen */
            AddDeviceForm addForm = new AddDeviceForm(this.midlet, this);
            // This screen is passed to the add form as its return target.
            Display.getDisplay(this.midlet).setCurrent(addForm);
        } else if (cmd == editCommand) {
            // Edit and remove act only when the list reports a non-negative record ID.
            if (this.deviceList.getSelectedRecordId() >= 0) {
                /* create Edit device screen */
                DeviceEditForm editForm = new DeviceEditForm(this.midlet, this, this.deviceList.getSelectedRecordId());
                Display.getDisplay(this.midlet).setCurrent(editForm);
            }
        } else if (cmd == removeCommand) {
            if (this.deviceList.getSelectedRecordId() >= 0) {
                DeviceDb db = midlet.getDeviceDb();
                // refresh in the finally block runs after both success and failure, so the list
                // matches the store either way.
                try {
                    //remove currently selected device
                    db.deleteDevice(this.deviceList.getSelectedRecordId());
                } catch (Exception e) {
                    //removal failed
                    midlet.showAlert(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_CANT_REMV") + e.getMessage());
                } finally {
                    /* refresh current list */
                    this.refresh();
                }
            }
        }
    }

    public void itemStateChanged(Item item) {
        // show connection URL and selected action for the device
        if (item == deviceList) {
            //select the DeviceRecord
            DeviceRecord selected = null;
            //open database
            DeviceDb db = midlet.getDeviceDb();

            //open database for reading
            try {
                // Any failure, including a negative or stale record ID, clears the info item
                // instead of leaving old data on screen.
                DeviceRecord dr = db.getDevice(this.deviceList.getSelectedRecordId());
                deviceInfo.setInfo(dr.getName(), dr.getSerialNumber(), dr.getType(), dr.getUrl());
            } catch (Exception e) {
                deviceInfo.clear();
            }
        } else if (item == languageChoice) {
            // react on language combo and switch the language
            switch (languageChoice.getSelectedIndex()) {
                // All three cases run the same steps and differ only in the suffix, which layout
                // later maps back to the popup index.
                case 0:
                    // set new locale
                    int appIndex = 0;

                    // Cuts underscore sections from the end until none is left:
                    // "cz.talsazo.mlink.l10n.MlinkLocale_cs" becomes
                    // "cz.talsazo.mlink.l10n.MlinkLocale" before the new suffix is added, and
                    // the base name has no underscore, so nothing more is cut.
                    while ((appIndex = LocaleBundle.localeClassName.lastIndexOf('_')) > -1) {
                        // cut one-after-other underscore sections off the end of localeClassName
                        LocaleBundle.localeClassName = LocaleBundle.localeClassName.substring(0, appIndex);
                    }

                    // append the standard language part to switch to english
                    LocaleBundle.localeClassName = LocaleBundle.localeClassName.concat("_en");
                    DebugLog.logMessage("\nSwitched to english " + LocaleBundle.localeClassName + "|", 1);
                    // Logs the device's own locale language, which does not change with this
                    // selection.
                    DebugLog.logMessage(LocaleInfo.getCurrent().getLanguage(), 1);

                    break;
                case 1:
                    // set new locale
                    appIndex = 0;

                    while ((appIndex = LocaleBundle.localeClassName.lastIndexOf('_')) > -1) {
                        // cut one-after-other underscore sections off the end of localeClassName
                        LocaleBundle.localeClassName = LocaleBundle.localeClassName.substring(0, appIndex);
                    }

                    // append the standard language part to switch to czech
                    LocaleBundle.localeClassName = LocaleBundle.localeClassName.concat("_cs");
                    DebugLog.logMessage("\nSwitched to czech " + LocaleBundle.localeClassName + "|", 1);
                    DebugLog.logMessage(LocaleInfo.getCurrent().getLanguage(), 1);

                    break;
                case 2:
                    // set new locale
                    appIndex = 0;

                    while ((appIndex = LocaleBundle.localeClassName.lastIndexOf('_')) > -1) {
                        // cut one-after-other underscore sections off the end of localeClassName
                        LocaleBundle.localeClassName = LocaleBundle.localeClassName.substring(0, appIndex);
                    }

                    // append the standard language part to switch to slovak
                    LocaleBundle.localeClassName = LocaleBundle.localeClassName.concat("_sk");
                    DebugLog.logMessage("\nSwitched to slovak " + LocaleBundle.localeClassName + "|", 1);
                    DebugLog.logMessage(LocaleInfo.getCurrent().getLanguage(),  1);

                    break;
            }

            // Relabels the items in place; the buttons keep their commands.
            this.updateLabels();

            // store the new language to record store
            try {
                // The saved name contains the base class name, so MlinkMIDlet accepts it at the
                // next start; a failed save is only logged, and the switch still applies for this
                // session.
                midlet.getMlinkSettings().save(LocaleBundle.localeClassName);
            } catch (Exception le) {
               DebugLog.logMessage("Storing language:"+le.toString(), 1);
            }

        }
    }

    /** Re-display the current data */
    public void refresh() {
        //step one refresh the list
        try {
            //refresh the devicelist
            deviceList.reload();

            //step two get new data about the selected device
            //call manually
            this.itemStateChanged(deviceList);
            //select the DeviceRecord
            DeviceRecord selected = null;
            //open database
            DeviceDb db = midlet.getDeviceDb();

            //open database for reading
            try {
                DeviceRecord dr = db.getDevice(this.deviceList.getSelectedRecordId());
                deviceInfo.setInfo(dr.getName(), dr.getSerialNumber(), dr.getType(), dr.getUrl());
                // The old info item has just been filled, but it is replaced by an empty one,
                // which the itemStateChanged call inside layout then fills again. A screen built
                // with no devices gets its info area sizes here.
                screenWidth = getWidth();
                infoHeight = 90;
                this.deviceInfo = new DeviceInfoItem(LocaleBundle.getString(LocaleBundle.localeClassName, "CS_DEV_INFO"), screenWidth, infoHeight);
                this.layout();
            } catch (Exception e) {
                //no device registered
                deviceInfo.clear();
                // Reached when no device is selected, for example after the last one was removed;
                // layout is skipped and the form keeps its current items.
                DebugLog.logMessage(e.toString(), 1);
            }
        } catch (Exception e) {
           // A failure of reload is only logged, and the screen keeps its previous content.
           DebugLog.logMessage(e.toString(), 1);
        }
    }

    /**
     * Reads every label from LocaleBundle.localeClassName, so it must run after that field
     * changes; the popup entries stay as fixed language names.
     */
    public void updateLabels() {
        languageChoice.setLabel(LocaleBundle.getString(LocaleBundle.localeClassName, "CS_LANG"));

        deviceList.setLabel(LocaleBundle.getString(LocaleBundle.localeClassName, "CS_DEVICE"));

        this.deviceInfo.setLabel(LocaleBundle.getString(LocaleBundle.localeClassName, "CS_DEV_INFO"));
        addItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "C_ADD"));
        editItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "C_EDIT"));
        removeItem.setText(LocaleBundle.getString(LocaleBundle.localeClassName, "C_REMOVE"));
       freeSpaceItem.setLabel(LocaleBundle.getString(LocaleBundle.localeClassName, "CS_FREE"));
    }
}
