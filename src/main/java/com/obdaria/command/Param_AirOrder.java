/*
 * Writes and reads a record made of an int flag, a string-to-string table and a list of
 * Param_AirPassager entries, in that order. Nothing on the wire names the fields, so serialize and
 * deserialize must keep the same sequence. The private set and get pair handles the table, while
 * the passenger list goes through Helper, one element at a time on the reading side.
 */
package com.obdaria.command;

import com.obdaria.AbstractVO;
import com.obdaria.Helper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Param_AirOrder extends AbstractVO{
	public int ispersist = 0;
	public Hashtable orderinfo = new Hashtable();
	public Vector passagers = new Vector();

	public void serialize(DataOutputStream dos) throws IOException {
		dos.writeInt(ispersist);
		set(dos,orderinfo);
	    Helper.setVOVector(this,this.passagers,dos);
	}
	// Writes the table as its size followed by key/value UTF pairs
	private void set(DataOutputStream dos,Hashtable temp) throws IOException{
		dos.writeInt(temp.size());
		Enumeration e = temp.keys();
		String s ;
		while(e.hasMoreElements()){
			// Every key and value must be a String: any other type makes these casts throw
			// ClassCastException partway through the write.
			s = (String)e.nextElement();
			dos.writeUTF(s);
			dos.writeUTF((String)temp.get(s));
		}
	}
	public Object deserialize(DataInputStream dis) throws IOException {
		this.ispersist = dis.readInt();
		get(dis,orderinfo);
		// The list is emptied first so a reused instance ends up holding only the passengers just
		// read. The count is read here, then Helper.getVOVector is called once per element with a
		// fresh Param_AirPassager, so the stream must carry the count ahead of the elements.
		this.passagers.removeAllElements();
		int len = dis.readInt();
		int i;
		for(i=0;i<len;i++){
			Helper.getVOVector(this,new Param_AirPassager(),this.passagers,dis);
		}
		return this;
	}
	private void get(DataInputStream dis,Hashtable temp) throws IOException{
		// Clearing first stops keys from an earlier read from surviving. If the stream repeats a
		// key, put keeps the later value.
		temp.clear();
		int len = dis.readInt();
		int i;
		String key,v;
		for(i=0;i<len;i++){
			key = dis.readUTF();
			v = dis.readUTF();
			temp.put(key, v);
		}
	}
}
