package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes and reads three int ids, a long offset, an int len and a UTF name, in that order in both
 * methods.
 */
public class Param_Download extends AbstractVO{
	public int contenttype=0;
	public int contentid=0;
	public int downloadid=0;
	public long offset=0;
	public int len=0;
	public String name="";
	
	public void serialize(DataOutputStream os) throws IOException {
		os.writeInt(contenttype);
		os.writeInt(contentid);
		os.writeInt(downloadid);
		// offset is the only 8-byte field. Reading it with readInt instead of readLong would
		// misalign every field after it.
		os.writeLong(offset);
		os.writeInt(len);
		os.writeUTF(name);
	}

	public Object deserialize(DataInputStream is) throws IOException {
		contenttype = is.readInt();
		contentid = is.readInt();
		downloadid = is.readInt();
		offset = is.readLong();
		len = is.readInt();
		name = is.readUTF();
		return this;
	}

}
