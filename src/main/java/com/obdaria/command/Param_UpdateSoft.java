/*
 * Software update notice: an int type, then the url and msg strings, with url written before msg
 * in both methods.
 */
package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Param_UpdateSoft  extends AbstractVO{
	public int type=0;
	public String msg="";
	public String url="";
	
	public void serialize(DataOutputStream dos)throws IOException{
		dos.writeInt(type);
		dos.writeUTF(url);
		dos.writeUTF(msg);
	}
	public Object deserialize(DataInputStream dis)throws IOException{
		type=dis.readInt();
		url=dis.readUTF();
		msg=dis.readUTF();
		return this;
	}

}
