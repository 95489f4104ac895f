/*
 * Holds an int flag and eleven string-to-string tables and moves them across a data stream.
 * serialize writes the flag and then each table through set, and deserialize reads them back
 * through get in the same order. Tables carry no names on the wire. Reordering either list, or
 * adding a table to only one of them, shifts every later table onto the wrong field.
 */
package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class Param_AirProperties extends AbstractVO{
	public int ispersist=0;
	public Hashtable city = new Hashtable();
	public Hashtable cw = new Hashtable();
	public Hashtable company = new Hashtable();
	public Hashtable paytype = new Hashtable();
	public Hashtable ctype = new Hashtable();
	public Hashtable papertype = new Hashtable();
	public Hashtable pstype = new Hashtable();
	public Hashtable passagertype = new Hashtable();
	public Hashtable change = new Hashtable();
	public Hashtable ohterkey = new Hashtable();
	public Hashtable cityi18n = new Hashtable();
	public void serialize(DataOutputStream os) throws IOException {
		os.writeInt(ispersist);
		set(os,city);
		set(os,cw);
		set(os,company);
		set(os,paytype);
		set(os,ctype);
		set(os,papertype);
		set(os,pstype);
		set(os,passagertype);
		set(os,change);
		set(os,ohterkey);
		set(os,cityi18n);
	}
	// Writes the table as its size followed by key/value UTF pairs
	private void set(DataOutputStream os,Hashtable temp) throws IOException{
		os.writeInt(temp.size());
		Enumeration e = temp.keys();
		String s;
		// Hashtable enumeration order is unspecified, so the order of pairs on the wire can vary.
		// get rebuilds each table by key, so the reader does not depend on that order.
		while(e.hasMoreElements()){
			s = (String)e.nextElement();
			// Keys and values must be Strings for these casts. writeUTF throws
			// UTFDataFormatException if a string encodes to more than 65535 bytes.
			os.writeUTF(s);
			os.writeUTF((String)temp.get(s));
		}
	}
	public Object deserialize(DataInputStream is) throws IOException {
		ispersist = is.readInt();
		get(is,city);
		get(is,cw);
		get(is,company);
		get(is,paytype);
		get(is,ctype);
		get(is,papertype);
		get(is,pstype);
		get(is,passagertype);
		get(is,change);
		get(is,ohterkey);
		get(is,cityi18n);
		return this;
	}
	private void get(DataInputStream is,Hashtable temp) throws IOException{
		// Clearing first keeps entries from an earlier read out of the refilled table. A count of
		// 0 leaves the table empty.
		temp.clear();
		int len = is.readInt();
		int i;
		String key,v;
		for(i=0;i<len;i++){
			key=is.readUTF();
			v = is.readUTF();
			temp.put(key, v);
		}
	}
}
