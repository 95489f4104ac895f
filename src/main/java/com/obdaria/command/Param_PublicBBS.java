/*
 * Bulletin-board post: cid, name, msg, and a time string only when voversion is 0 or above 1.
 */
package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Param_PublicBBS extends AbstractVO{
	public int cid=0;
	public String msg="";
	public String name="";
	public String time="";

	public void serialize(DataOutputStream dos)throws IOException{
		dos.writeInt(cid);
		dos.writeUTF(name);
		dos.writeUTF(msg);
		// With voversion 1, time is left out; the reader and writer must share the same voversion
		// or the stream falls out of step.
		if(voversion==0||voversion>1){
			dos.writeUTF(time);
		}
	}
	public Object deserialize(DataInputStream dis)throws IOException{
		cid=dis.readInt();
		name=dis.readUTF();
		msg=dis.readUTF();
		if(voversion==0||voversion>1){
			time=dis.readUTF();
		}
		return this;
	}
}
