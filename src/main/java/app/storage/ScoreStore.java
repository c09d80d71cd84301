package app.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Provides an access mechanism for managing the high score RMS store. The store
 * holds records with the high score list.
 * 
 * A record in the store has two columns. The first one is for the name,
 * the second one is for the score.
 */
public class ScoreStore implements RecordComparator {
    /**--------------------------------------------------------------------
     * Attribute Section
     *--------------------------------------------------------------------*/
    /** The store name used for all members of the class. */
    private final String storeName;
    /** Sort order. Makes sense only when sorting records in the store
     * 	according to their scores: 2 puts the highest score first,
     * 	1 puts the lowest score first.
     * @see app.storage.ScoreStore#compare(byte[], byte[])
     * */
    private int sortOrder = 2;
    /**
     * Each record is writeUTF(name) followed by writeInt(score). The store is null until
     * openStore(); callers open before use and close after.
     */
    private RecordStore store;
    
    public ScoreStore(final String store) {
	storeName = store;
    }

    /**---------------------------------------------------------------------
     * 		Class Method Section
     * ---------------------------------------------------------------------
     */
    
    /**
     * Checks whether the score fits into the top-maxcnt scores.
     */
    public final boolean qualifies(int score, int maxcnt) {
	boolean fits = false;
	try {
	
	    // While fewer than maxcnt records exist, any score qualifies.
	    if (getStore().getNumRecords() < maxcnt)
		fits = true;
	    else {
		// 0 means no records. A score equal to the lowest still qualifies and then evicts it: with
		// 50, 40, 30, 20, 10 stored and maxcnt 5, a score of 10 replaces the old 10.
		int fid = firstRecordId();
		if (fid == 0)
		    fits = true;
		else if (score >= scoreOf(getStore().getRecord(fid)))
		    fits = true;
	    }
	    
	} catch (Exception e) {
	    e.printStackTrace();
	}
	
	return fits;
    }

    /**
     * Adds an entry to the store. If the size of the store reaches 'maxcnt'
     * the method removes the item with the smallest score.
     */
    public final void addScore(int score, final String player, int maxcnt) {
	DataOutputStream os = null;
	ByteArrayOutputStream baos = null;
	
	try {
	
	    baos      = new ByteArrayOutputStream();
	    os        = new DataOutputStream(baos);
	    os.writeUTF(player);
	    os.writeInt(score);
	    baos.flush();
	    byte[] bytes = baos.toByteArray();
	    // When full, the lowest record is deleted first so the count stays at maxcnt.
	    if (getStore().getNumRecords() >= maxcnt)
		getStore().deleteRecord(firstRecordId());
	    
	    //add new record at the end
	    getStore().addRecord(bytes, 0, bytes.length);
	
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    try {
		os.close();
	    } catch (Exception ignored) {}
	}
	
    }
    
    /**
     * Returns the identifier of the record which has the smallest score.
     * 
     * @return	record id of the record with the smallest score, or 0.
     * @throws  Exception
     */
    private final int firstRecordId() throws Exception {
	RecordEnumeration rs = null;
	
	try {
	    
	    // lowest score first while enumerating
	    sortOrder = 1;
	    // With keepUpdated false, sorting happens inside enumerateRecords, so sortOrder can be
	    // restored right after it.
	    rs = getStore().enumerateRecords(null, this, false);
	    sortOrder = 2;
	    if (rs.hasNextElement())
		return rs.nextRecordId();
	    else
		return 0;
	    
	} catch (Exception e) {
	    throw new Exception(e.toString());
	} finally {
	    if (rs != null)
		rs.destroy();
	}
	
    }
    
    /**
     * Lists all items stored in the RMS store and returns them as an
     * array of String. Every element of that array is a string that has
     * the following format:
     *   '*name* - *score*'
     * 
     * The scores are listed in a descending order.
     * 
     * @throws Exception
     */
    public final String[] listScores() throws Exception {
	RecordEnumeration rs = null;
	byte[] data = null;
	DataInputStream dis = null;
	
	try {
	
	    rs = getStore().enumerateRecords(null, this, false);
	    // There is no filter, so the enumeration holds exactly getNumRecords() entries.
	    String[] result = new String[getStore().getNumRecords()];
	    int i = 0;
	    while  (rs.hasNextElement()) {
		data = rs.nextRecord();
		dis  = new DataInputStream(new ByteArrayInputStream(data));
	
		result[i++] = dis.readUTF() + " - " + dis.readInt();
		dis.close();
		dis = null;
	    }
	    
	    return result;
	    
	} catch (Exception e) {
	    throw new Exception(e.toString());
	} finally {
	    if (rs != null)
		rs.destroy();
	    
	    try {
		dis.close();
	    } catch (Exception ignored) {}
	}
	
    }

    /*
     *  (non-Javadoc)
     * @see javax.microedition.rms.RecordComparator#compare(
     * 	byte[], byte[])
     */
    public final int compare(final byte[] bytes1,
	    final byte[] bytes2) {
	
	final int s1 = scoreOf(bytes1);
	final int s2 = scoreOf(bytes2);
	
	int result;
	
	// sortOrder 2 puts the higher score first; any other value puts the lower score first.
	if (s1 > s2)
	    if (sortOrder == 2)
		result = RecordComparator.PRECEDES;
	    else
		result = RecordComparator.FOLLOWS;
	
	else if (s1 < s2)
	    if (sortOrder == 2)
		result = RecordComparator.FOLLOWS;
	    else
		result = RecordComparator.PRECEDES;
	
	else
	    result = RecordComparator.EQUIVALENT;
	
	return result;
    }
    
    public final void closeStore() throws RecordStoreException {
	store.closeRecordStore();
    }
    
    public final void openStore() throws RecordStoreException {
	store = RecordStore.openRecordStore(storeName, true);
    }
    
    public final RecordStore getStore() {
        return store;
    }
    
    /**
     * Extracts the score from a formatted data block.
     */
    private int scoreOf(final byte[] bytes) {
	// Records that cannot be parsed count as score 0.
	int score = 0;
	DataInputStream dis = null;
	
	try {
	
	    dis = new DataInputStream(new ByteArrayInputStream(bytes));
	    dis.readUTF();
	    score = dis.readInt();
	    
	} catch (Exception e) {
	} finally {
	    try {
		dis.close();
	    } catch (Exception ignored) {}
	}
	
	return score;
    }
    
}
