package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An advertisement of the package: its text, picture and link.
 */
public class MyADS extends AbstractVO {

	public String text="";
	public int iconid=0;
	public String url="";

	public void serialize(DataOutputStream dos) throws IOException {
		dos.writeInt(id);
		dos.writeUTF(text);
		dos.writeInt(iconid);
		dos.writeUTF(url);
	}

	public Object deserialize(DataInputStream dis) throws IOException {
		id=dis.readInt();
		text=dis.readUTF();
		iconid=dis.readInt();
		url=dis.readUTF();
		return this;
	}
}
