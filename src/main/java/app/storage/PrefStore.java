/*
 * Key-value preferences stored in a RecordStoreHolder store. Each pair is one record holding a
 * single UTF string "key|value", and NameFilter finds a key's record by the text before the first
 * "|". put overwrites the first matching record or adds a new one. get returns the text after the
 * first "|" of the first match, or the default when there is none. open() must come before either
 * call.
 */
package app.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;

public class PrefStore extends RecordStoreHolder {

    public PrefStore(String storeName) {
	super(storeName);
    }

    public final void put(String key, String value) {
	StringBuffer data = new StringBuffer(key);
	data.append("|");
	data.append(value);
	
	RecordEnumeration rs = null;
	DataOutputStream os = null;
	
	try {
	    ByteArrayOutputStream baos      = new ByteArrayOutputStream();
	    os        = new DataOutputStream(baos);
	    os.writeUTF(data.toString());
	    baos.flush();
	    byte[] bytes = baos.toByteArray();
	    
	    NameFilter filter = new NameFilter(key);
	    rs = getStore().enumerateRecords(filter, null, false);
	    int id = -1;
	    // Only the first matching record is used; any further records with the same key are left
	    // untouched.
	    if (rs.hasNextElement())
		id = rs.nextRecordId();
	    
	    if (id == -1)
		getStore().addRecord(bytes, 0, bytes.length);
	    else
		getStore().setRecord(id, bytes, 0, bytes.length);
	    
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    try {
		os.close();
		if (rs != null)
		    rs.destroy();
	    } catch (Exception ignored) {}
	}
	
    }

    public final String get(String key, String defValue) throws Exception {
	try {
	    NameFilter filter = new NameFilter(key);
	    RecordEnumeration rs = null;
	    byte[] data = null;
	
	    try {
		
		rs = getStore().enumerateRecords(filter, null, false);
		if  (rs.hasNextElement())
		    data = rs.nextRecord();
			
	    } catch (Exception e) {
		// Store errors are rethrown as a plain Exception that carries only the original message
		// text.
		throw new Exception(e.toString());
	    } finally {
		if (rs != null)
		    rs.destroy();
	    }
	    
	    DataInputStream dis = null;
	    String value = null;
	    
	    try {
		
		dis    = new DataInputStream(new ByteArrayInputStream(data));
		value  = dis.readUTF();
		
	    } catch (Exception e) {
	    } finally {
		try {
		    dis.close();
		} catch (Exception ignored) {}
	    }
	    
	    // value stays null when no record matched or the record could not be read, so the default
	    // is returned.
	    if (value != null) {
		// The split is at the first "|", so "user|Ann|B" gives "Ann|B".
		defValue = value.substring(value.indexOf("|") + 1);
	    }
	    
	} catch (Exception e) {
	    throw new Exception(e.toString());
	}
	
	return defValue;
    }
    
}
