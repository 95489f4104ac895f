/*
 * One SMS entry: an int time, then the longcode, msg and sms strings. The wire order differs from
 * the declaration order, so both methods must keep longcode before msg.
 */
package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Param_SMS extends AbstractVO{
	public int time=0;
	public String msg="";
	public String longcode="";
	public String sms="";

public void serialize(DataOutputStream dos)throws IOException{
	dos.writeInt(time);
	dos.writeUTF(longcode);
	dos.writeUTF(msg);
	dos.writeUTF(sms);
}
public Object deserialize(DataInputStream dis)throws IOException{
	time=dis.readInt();
	longcode=dis.readUTF();
	msg=dis.readUTF();
	sms=dis.readUTF();
		return this;
	}
}
