/*
 * Holds a store name and the RecordStore last opened under it. open creates the store if it is
 * missing and must run before getStore or close, which return or act on that store.
 */
package app.storage;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecordStoreHolder {
    private RecordStore store;
    private String storeName;
    
    public RecordStoreHolder(final String storeName) {
        this.storeName = storeName;
    }

    public final RecordStore getStore() {
        return store;
    }


    public final void close() throws RecordStoreException {
	store.closeRecordStore();
    }
    
    public final void open() throws RecordStoreException {
	store = RecordStore.openRecordStore(storeName, true);
    }
    
}
