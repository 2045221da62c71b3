/*
 * Shows every stored device as one exclusive choice entry and remembers which database record each
 * entry came from. The caller must hand over the database with setDeviceDb, which fills the list
 * at once; reload rebuilds it after the database changes. getSelectedRecordId turns the selected
 * position back into a record ID.
 */
package unnamed;

import cz.talsazo.mlink.rms.DeviceDb;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

/**
 * Special subclass of ChoiceGroup to display list of all devices in the
 * database. Index of the item in the ChoiceGroup is mapped to the record ID
 * in the database.
 */
public class DeviceListChoice extends ChoiceGroup {

    /**
     * Keys are display positions and values are record IDs, both boxed as Integer; it is cleared
     * and refilled together with the items so the two stay in step.
     */
    private final Hashtable indexToRecordId = new Hashtable();
    private DeviceDb deviceDb = null;

    public DeviceListChoice(String label) {
        super(label, Choice.EXCLUSIVE);
    }

    /**
     * Reloads the device list from the database.
     */
    public void reload() throws RecordStoreException, IOException {
        int idx = 0;

        indexToRecordId.clear();
        deleteAll();

        // The enumeration is walked forwards (a new enumeration has no previous element in the
        // emulator), so position 0 holds the first record that nextRecordId returns.
        for (RecordEnumeration en = deviceDb.enumerateRecords(); en.hasNextElement();) {
            int recId = en.nextRecordId();

            append(new TemplateRecord(deviceDb.getDevice(recId)).getName(), null);
            indexToRecordId.put(new Integer(idx), new Integer(recId));
            idx++;
        }
    }

    /**
     * Returns record ID of currently selected element.
     */
    public int getSelectedRecordId() {
        // An empty list returns -1 instead of looking up the meaningless selected index.
        if (this.size() > 0) {
            return ((Integer) indexToRecordId.get(new Integer(this
                    .getSelectedIndex()))).intValue();
        }
        else {
            return -1;
        }
    }

    /**
     * deviceDb starts null, so this must be called before any direct reload call.
     */
    public void setDeviceDb(DeviceDb db) throws RecordStoreException,
            IOException {
        deviceDb = db;
        reload();
    }

}
