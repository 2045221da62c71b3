/*
 * Wraps one record store, opened or created by name, that holds one serialized DeviceRecord per
 * record, addressed by the record IDs the store assigns. addDevice returns the new ID, which
 * getDevice and deleteDevice then take, and getAllDevices reads every record through
 * enumerateRecords. The store stays open until close, which MlinkMIDlet calls on quit.
 */
package cz.talsazo.mlink.rms;

import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import unnamed.DeviceRecord;

/**
 * Holds the Record store which keeps the device info ver persistent way
 */
public class DeviceDb {

    private RecordStore store;

    public DeviceDb(String dbName) throws RecordStoreException {
        // true creates the store when it does not exist yet, so a first run starts with zero
        // records.
        store = RecordStore.openRecordStore(dbName, true);
    }

    public void close() throws RecordStoreNotOpenException, RecordStoreException {
        store.closeRecordStore();
    }

    public int addDevice(DeviceRecord dr) throws RecordStoreException, IOException {
        byte[] data = dr.toBytes();
        /* write data to record-store */
        return store.addRecord(data, 0, data.length);
    }

    /**
     * The argument is a record ID as returned by addDevice, not a position; an unknown ID throws
     * InvalidRecordIDException.
     */
    public DeviceRecord getDevice(int index) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, IOException {
        byte[] data;
        data = store.getRecord(index);
        return new DeviceRecord(data);
    }

    public DeviceRecord[] getAllDevices() throws RecordStoreNotOpenException, RecordStoreException, IOException, Exception {
            // Every failure, including a record DeviceRecord cannot parse, is rethrown as a plain
            // Exception whose message starts with "DeviceDB: ".
            try{
                //get the list of installed devices
                RecordEnumeration allDevices = this.enumerateRecords();
                // Sized from the record count when the enumeration is built; an empty store gives
                // length 0, which MlinkMIDlet and ListScreen use to detect that no devices exist.
                DeviceRecord[] all = new DeviceRecord[allDevices.numRecords()];

                //loop devices
                int index = 0;
                // Without a comparator the enumeration order is unspecified, so array positions do
                // not follow record IDs.
                while (allDevices.hasNextElement()) {
                    all[index++] = new DeviceRecord(allDevices.nextRecord());
                }

               return all;
            }catch(Exception e){
                //unable to read the list of devices
                throw new Exception("DeviceDB: " + e.toString());
            }
           
    }

    public void deleteDevice(int recordId) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException {
        store.deleteRecord(recordId);
    }

    public RecordEnumeration enumerateRecords() throws RecordStoreNotOpenException {
        // No filter and no comparator, so all records are returned; keepUpdated true makes the
        // enumeration follow later adds and deletes.
        return store.enumerateRecords(null, null, true);
    }
}
