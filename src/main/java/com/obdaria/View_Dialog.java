/*
 * Dialog view that appends infotext and then type after the base fields; deserialize reads the
 * string before the int, matching serialize.
 */
package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class View_Dialog extends ViewSupper {

    public int type=0;
    public String infotext="";
    
	public void serialize(DataOutputStream dos) throws IOException {	
		super.serialize(dos);
		dos.writeUTF(infotext);
		dos.writeInt(type);
	}

	public Object deserialize(DataInputStream dis) throws IOException {
		super.deserialize(dis);
		infotext=dis.readUTF();
		type=dis.readInt();
		return this;
	}

}
