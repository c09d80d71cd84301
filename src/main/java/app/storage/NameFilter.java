/*
 * Record filter that matches when the part before the first "|" of a record's leading UTF string
 * equals the key given at construction. A null key, or a record that cannot be read as UTF, never
 * matches.
 */
package app.storage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordFilter;

public class NameFilter implements RecordFilter {

    private String key;

    public NameFilter() { }

    public NameFilter(final String key) { this.key = key; }

    public final boolean matches(byte[] candidate) {
	if (key == null)
	    return false;
	
	String name = null;
	DataInputStream dis = null;
	
	try {
	
	    dis 	 = new DataInputStream(new ByteArrayInputStream(candidate));
	    name     = dis.readUTF();
	    
	} catch (Exception ignored) { 
	} finally {
	    try {
		dis.close();
	    } catch (Exception ignored) {}
	}
	
	if (name == null)
	    return false;
	
	try {
	    int sep     = name.indexOf("|");
	    // A name with no "|" is compared whole. For "user|Ann" and key "user", the prefix "user"
	    // matches.
	    if (sep != -1)
		name = name.substring(0, sep);
	} catch (Exception e) {
	    e.printStackTrace();
	    return false;
	}
	        
	return key.equals(name);
    }
}
