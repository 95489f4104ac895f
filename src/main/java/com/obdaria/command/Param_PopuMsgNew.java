/*
 * Extends the pop-up message by appending label and other after the full parent encoding, so the
 * parent's layout stays an unchanged prefix.
 */
package com.obdaria.command;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Param_PopuMsgNew extends Param_PopuMsg{
	public String label="";
	public String other="";
	
	public void serialize(DataOutputStream dos)throws IOException{
		super.serialize(dos);
		dos.writeUTF(label);
		dos.writeUTF(other);
	}
	public Object deserialize(DataInputStream dis)throws IOException{
		// The parent must finish reading first, because label and other follow its last byte.
		super.deserialize(dis);
		label=dis.readUTF();
		other=dis.readUTF();
		return this;
	}
}
