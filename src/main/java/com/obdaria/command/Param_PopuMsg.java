/*
 * Pop-up message record: an int action, then url and msg as modified-UTF strings, then a nested
 * SMS list and an image, read back in the same order.
 */
package com.obdaria.command;

import com.obdaria.AbstractVO;
import com.obdaria.Myimage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Param_PopuMsg  extends AbstractVO{
	public int action=0;
	public String url="";
	public String msg="";
	public Param_SMSVector sms=new Param_SMSVector();
	public Myimage picture=new Myimage();
	
	public void serialize(DataOutputStream dos)throws IOException{
		dos.writeInt(action);
		dos.writeUTF(url);
		dos.writeUTF(msg);
		// Nested parts append to the same stream, so their formats decide where the fields that
		// Param_PopuMsgNew appends will start.
		sms.serialize(dos);
		picture.serialize(dos);
	}
	public Object deserialize(DataInputStream dis)throws IOException{
		action=dis.readInt();
		url=dis.readUTF();
		msg=dis.readUTF();
		sms.deserialize(dis);
		picture.deserialize(dis);
		return this;
	}

}
