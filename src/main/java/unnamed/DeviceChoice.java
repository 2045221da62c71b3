/*
 * Lists stored devices in an exclusive choice. Each entry carries an icon picked by device type,
 * and each display position is mapped to its database record ID. When the filter is on, reload can
 * skip disabled devices. The first constructor leaves the list empty with no database, while the
 * second fills it at once. getSelectedRecordId reads the map that reload built.
 */
package unnamed;

import cz.talsazo.mlink.rms.DeviceDb;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreException;

public class DeviceChoice extends ChoiceGroup {

    /**
     * Positions count only appended entries. For example, if the enumeration yields records 7, 4
     * and 2 and record 4 is disabled with the filter on, the map holds 0→7 and 1→2.
     */
    private final Hashtable indexToRecordId;
    private Image bluetoothImage;
    private Image speakerImage;
    private DeviceDb deviceDb;
    private boolean filterActive;

    /**
     * Creates empty device choice without base database. Loads the device
     * icons from resources.
     */
    public DeviceChoice(String label) {
        super(label, Choice.EXCLUSIVE);
        deviceDb = null;
        indexToRecordId = new Hashtable();
        setFilterActive(false);

        try {
            // Both icons are loaded in one try, so a failure on either leaves both null and
            // entries are shown without an image.
            bluetoothImage = Image.createImage("/bt.png");
            speakerImage = Image.createImage("/sp.png");
        }
        catch (Exception e) {
            speakerImage = null;
            bluetoothImage = null;
        }
    }

    /**
     * Creates device choice for the given database, loads the device icons
     * from resources and fills the list.
     */
    public DeviceChoice(String label, DeviceDb db) throws RecordStoreException,
            IOException {
        super(label, Choice.EXCLUSIVE);
        deviceDb = db;
        indexToRecordId = new Hashtable();

        try {
            bluetoothImage = Image.createImage("/bt.png");
            speakerImage = Image.createImage("/sp.png");
        }
        catch (Exception e) {
            speakerImage = null;
            bluetoothImage = null;
        }

        reload();
    }

    /**
     * Reloads the device list from the database. When the filter is active,
     * disabled devices are skipped.
     */
    public void reload() throws RecordStoreException, IOException {
        int idx = 0;
        // This walk needs deviceDb to be set, so it can only fill the list when the choice was
        // built with a database.
        int recId = 0;
        DeviceRecord dr;

        indexToRecordId.clear();

        deleteAll();
        for (RecordEnumeration en = deviceDb.enumerateRecords(); en
                .hasNextElement();) {
            recId = en.nextRecordId();
            dr = deviceDb.getDevice(recId);

            // Skipped records do not advance idx, which keeps positions dense and matching the
            // items actually appended.
            if (isFilterActive() && !dr.isEnabled()) {
                continue;
            }

            // Bluetooth devices get the bluetooth icon; every other type gets the speaker icon.
            append(dr.getName(), (dr.getType() == DeviceRecord.DEVICERECORDTYPE_BLUETOOTH) ? bluetoothImage
                    : speakerImage);
            indexToRecordId.put(new Integer(idx), new Integer(recId));

            idx++;
        }
    }

    /**
     * Returns record ID of currently selected element.
     */
    public int getSelectedRecordId() {
        if (this.size() > 0) {
            return ((Integer) indexToRecordId.get(new Integer(this
                    .getSelectedIndex()))).intValue();
        }
        else {
            // Returned when nothing is listed, for example when the filter hid every device.
            return -1;
        }
    }

    public boolean isFilterActive() {
        return filterActive;
    }

    /**
     * Changing the filter has no effect until the next reload.
     */
    public void setFilterActive(boolean filterActive) {
        this.filterActive = filterActive;
    }

}
