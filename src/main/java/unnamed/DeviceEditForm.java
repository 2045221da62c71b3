/*
 * Edits a stored device by rewriting it as a new record. The constructor loads the record whose ID
 * is passed in and builds a name field, a checkbox and two button items. Both buttons and the
 * form's own commands go through one handler. On finish, the handler copies the loaded record into
 * a fresh DeviceRecord of the same type, applies the edits, stores it, deletes the old record and
 * refreshes the list screen. Every path ends on the list screen.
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
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class DeviceEditForm extends Form implements CommandListener,
        ItemCommandListener {

    private final MlinkMIDlet midlet;
    private final ListScreen listScreen;
    private final DeviceDb deviceDb;
    private final TextField nameField;
    private final ChoiceGroup portChoice;
    private final ChoiceGroup authChoice;
    /**
     * The record read at construction; the form uses it both to prefill the name and as the source
     * of every copied value on finish.
     */
    private DeviceRecord deviceRecord;
    /**
     * Used as a record ID both for loading in the constructor and for deleting the old record on
     * finish.
     */
    private final int deviceIndex;
    private final StringItem backItem;
    private final StringItem finishItem;
    private final Command backCommand;
    private final Command finishCommand;

    /**
     * Form for editing a stored device. On finish the device is saved as a
     * new record and the old record is deleted.
     */
    public DeviceEditForm(MlinkMIDlet midlet, ListScreen listScreen, int index) { 
        super(LocaleBundle.getString(LocaleBundle.localeClassName, "ED_CAPTION"));
        this.midlet = midlet;
        this.listScreen = listScreen;

        this.deviceIndex = index;
        deviceDb = midlet.getDeviceDb();

        try {
            deviceRecord = deviceDb.getDevice(deviceIndex);
        }
        catch (Exception e) {
        }

        nameField = new TextField(LocaleBundle.getString(LocaleBundle.localeClassName, "AD_NAME"), deviceRecord.getName(), 16, TextField.ANY);
        portChoice = new ChoiceGroup(LocaleBundle.getString(LocaleBundle.localeClassName, "AD_PORT"), ChoiceGroup.POPUP, PortList.listPorts(), null);
        authChoice = new ChoiceGroup("", ChoiceGroup.MULTIPLE, new String[] {LocaleBundle.getString(LocaleBundle.localeClassName, "AD_ERAUTH")}, null);

        backItem = new StringItem("", "<< " + LocaleBundle.getString(LocaleBundle.localeClassName, "AD_BACK"), StringItem.BUTTON);
        finishItem = new StringItem("", LocaleBundle.getString(LocaleBundle.localeClassName, "AD_FINISH"), StringItem.BUTTON);

        backCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "AD_BACK"), Command.CANCEL, 1);
        finishCommand = new Command(LocaleBundle.getString(LocaleBundle.localeClassName, "AD_FINISH"), Command.OK, 2);

        rebuildForm();
    }

    /**
     * deleteAll runs first so a second call does not append the items twice, and the name field is
     * reset to the stored name each time.
     */
    private void rebuildForm() {
        deleteAll();

        // The buttons carry the back and finish commands as default item commands, which are
        // routed to the item handler below.
        backItem.setDefaultCommand(backCommand);
        backItem.setItemCommandListener(this);

        finishItem.setDefaultCommand(finishCommand);
        finishItem.setItemCommandListener(this);

        nameField.setString(deviceRecord.getName());
        append(nameField);
        append(authChoice);
        append(backItem);
        append(finishItem);

        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            Display.getDisplay(midlet).setCurrent(listScreen);
        }
        else if (c == finishCommand) {
            try {
                DeviceRecord dr;
 
                // The three-argument constructor makes a serial record; any other type is
                // rebuilt through the four-argument constructor with slot 0.
                if (deviceRecord.getType() == DeviceRecord.DEVICERECORDTYPE_SERIAL) {
                    dr = new DeviceRecord(deviceRecord.getName(), deviceRecord
                            .getSerialNumber(), deviceRecord.getUrl());
                }
                else {
                    dr = new DeviceRecord(deviceRecord.getName(), deviceRecord
                            .getSerialNumber(), deviceRecord.getUrl(), 0);
                }

                // Every copied field comes from the stored record, not the form, so only the name
                // and the checkbox below can change the saved device.
                dr.setPassword(deviceRecord.getPassword());
                dr.setEnabled(deviceRecord.isEnabled());
                dr.setDataBlock1(deviceRecord.getDataBlock1());
                dr.setDataBlock2(deviceRecord.getDataBlock2());
                dr.setDataBlock3(deviceRecord.getDataBlock3());

                // Data blocks 1 through 16 are copied; any field not copied keeps the default from
                // the DeviceRecord constructor.
                dr.setDataBlock4(deviceRecord.getDataBlock4());
                dr.setDataBlock5(deviceRecord.getDataBlock5());
                dr.setDataBlock6(deviceRecord.getDataBlock6());
                dr.setDataBlock7(deviceRecord.getDataBlock7());
                dr.setDataBlock8(deviceRecord.getDataBlock8());
                dr.setDataBlock9(deviceRecord.getDataBlock9());
                dr.setDataBlock10(deviceRecord.getDataBlock10());
                dr.setDataBlock11(deviceRecord.getDataBlock11());
                dr.setDataBlock12(deviceRecord.getDataBlock12());
                dr.setDataBlock13(deviceRecord.getDataBlock13());
                dr.setDataBlock14(deviceRecord.getDataBlock14());
                dr.setDataBlock15(deviceRecord.getDataBlock15());
                dr.setDataBlock16(deviceRecord.getDataBlock16());

                // The name is replaced only when the text differs from the stored name; otherwise
                // the copied name stays.
                if (!nameField.getString().equals(deviceRecord.getName())) {
                    dr.setName(nameField.getString());
                }

                // A ticked checkbox stores an empty password string in place of the copied one.
                if (authChoice.isSelected(0)) {
                    dr.setPassword("");
                }
 
                // Adding before deleting means that if addDevice throws, the jump to the catch
                // block skips the delete and the old record survives.
                deviceDb.addDevice(dr);
                deviceDb.deleteDevice(deviceIndex);

                listScreen.refresh();
            }
            catch (Exception e) {
                midlet.showAlertNext(LocaleBundle.getString(LocaleBundle.localeClassName, "AL_ACCESS_DB") + e.toString(), listScreen);
                return;
            }
        } 
        // Reached after back and after finish.
        Display.getDisplay(midlet).setCurrent(listScreen);
    }

    /**
     * Both buttons end up here, so button presses behave exactly like the matching commands.
     */
    public void commandAction(Command c, Item i) {
        commandAction(c, this);
    }
}
