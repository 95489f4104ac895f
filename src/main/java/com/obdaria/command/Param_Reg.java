/*
 * Registration record with the same layout as Param_PushToken: an int type, then a UTF token,
 * printed as type, hyphen, token.
 */
package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Param_Reg extends AbstractVO{
	public int type=0;
	public String token="";
	public void serialize(DataOutputStream dos)throws IOException{
		dos.writeInt(type);
		dos.writeUTF(token);
	}
	public Object deserialize(DataInputStream dis)throws IOException{
		type=dis.readInt();
		token=dis.readUTF();
		return this;
	}
	public String toString(){
		return type+"-"+token;
	}
}
