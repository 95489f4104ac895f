package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes and reads an int type, an int downloadid and a UTF msg.
 */
public class Param_OrderOK extends AbstractVO{
	public int type = 0;
	public String msg = "";
	public int downloadid = 0;
	public void serialize(DataOutputStream os) throws IOException {
		// The wire order differs from the declaration order. msg is declared second but written
		// last, and deserialize keeps that same order.
		os.writeInt(type);
		os.writeInt(downloadid);
		os.writeUTF(msg);
	}

	public Object deserialize(DataInputStream is) throws IOException {
		type=is.readInt();
		downloadid=is.readInt();
		msg = is.readUTF();
		return this;
	}

}
