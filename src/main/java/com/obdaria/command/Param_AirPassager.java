package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes and reads the inherited id, two ints and three UTF strings in one fixed order, and
 * deserialize fills this same instance and returns it.
 */
public class Param_AirPassager extends AbstractVO{
	public int ptype = 0;
	public int ppolicynum = 0;
	public String pname="";
	public String ppaper="";
	public String ppapernum="";
	
	public  void serialize(DataOutputStream dos) throws IOException {
		// id comes from AbstractVO and leads the record, so any reader has to consume it before
		// the passenger fields.
		dos.writeInt(this.id);
		dos.writeInt(ptype);
		dos.writeInt(ppolicynum);
		dos.writeUTF(pname);
		dos.writeUTF(ppaper);
		dos.writeUTF(ppapernum);
	}
	public Object deserialize(DataInputStream dis) throws IOException {
		this.id = dis.readInt();
		ptype = dis.readInt();
		ppolicynum = dis.readInt();
		pname = dis.readUTF();
		ppaper = dis.readUTF();
		ppapernum = dis.readUTF();
		return this;
	}

}
