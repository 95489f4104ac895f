package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes and reads a single UTF string, ua.
 */
public class Param_ClientActive extends AbstractVO{
	public String ua = "";

	public void serialize(DataOutputStream os) throws IOException {
		// writeUTF puts a two-byte length in front of the bytes, so a value that encodes to more
		// than 65535 bytes cannot be sent.
		os.writeUTF(ua);
	}

	public Object deserialize(DataInputStream is) throws IOException {
		ua = is.readUTF();
		return this;
	}
	
}
