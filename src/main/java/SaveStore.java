import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * Keeps the player's progress in a MIDP record store. Each record is the decimal text of a level.
 */
public class SaveStore {
    RecordStore recordStore; // The open record store

    // opens the named store, creating it when missing
    public void open(String name) {
        try {
            recordStore = RecordStore.openRecordStore(name, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every record of the open store in record-id order, each as a String of its bytes. An empty
     * store gives an empty Vector.
     */
    public Vector readRecords() {
        Vector records = new Vector();
        try {
            for (int id = 1; id < recordStore.getNextRecordID(); id++) {
                try {
                    records.addElement(new String(recordStore.getRecord(id)));
                } catch (InvalidRecordIDException e) {
                    // A deleted record leaves its id unused.
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    // closes the open store
    public void close() {
        try {
            recordStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // deletes the named store; it must be closed first
    public static void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
