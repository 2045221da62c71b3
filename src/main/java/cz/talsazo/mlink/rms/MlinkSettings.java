/*
 * Keeps a single text setting in its own record store: save writes the string into the store's
 * first record, creating an empty one when the store has none, and load reads that same record
 * back. MlinkMIDlet loads it once at start and ListScreen saves it after each language switch.
 */
package cz.talsazo.mlink.rms;

import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Holds the Record store which keeps the application setting in a persistent way
 */
public class MlinkSettings {

    private RecordStore store;
    private int lastRecordId = 0;

    public MlinkSettings(String dbName) throws RecordStoreException {
        store = RecordStore.openRecordStore(dbName, true);
    }

    public void close() throws RecordStoreNotOpenException, RecordStoreException {
        store.closeRecordStore();
    }

    public int save(String setting) throws RecordStoreException, IOException {
        // getBytes here and new String in load both use the platform default encoding, so the text
        // round-trips on the same device.
        byte[] data = setting.getBytes();
        //create an empty record first if the store is empty
        if (enumerateRecords().numRecords() == 0) {
            // Example: on an empty store the first save adds an empty record and then overwrites
            // it; each later save finds that record and overwrites it again, so saves alone never
            // add a second record.
            this.lastRecordId = store.addRecord(new byte[0], 0, 0);
        }
        //write data to record-store
        store.setRecord(this.enumerateRecords().nextRecordId(), data, 0, data.length);
        // Returns the number of bytes written, not a record ID.
        return data.length;
    }

    public String load() throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException, IOException {

        // On an empty store nextRecordId throws InvalidRecordIDException, which MlinkMIDlet
        // catches to fall back to the default locale.
        byte[] data = store.getRecord(this.enumerateRecords().nextRecordId());

        return new String(data);
    }

    public RecordEnumeration enumerateRecords() throws RecordStoreNotOpenException {
        return store.enumerateRecords(null, null, true);
    }
}
