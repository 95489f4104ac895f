package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes and reads two int dimensions followed by six UTF strings, in the same order in both
 * methods.
 */
public class Param_MIDPInfo extends AbstractVO{
	public int width = 0;
	public int heigth = 0;
	public String clientversion = "";
	public String agent = "";
	public String platform = "";
	public String serialnum = "";
	public String locale = "";
	public String contenttypes = "";
	public String encoding = "";
	public void serialize(DataOutputStream os) throws IOException {
    	// width comes before heigth. Both are plain ints, so swapping the order on only one side
    	// would silently swap the values rather than fail.
    	os.writeInt(width);
		os.writeInt(heigth);
		os.writeUTF(clientversion);
		os.writeUTF(agent);
		os.writeUTF(platform);
		os.writeUTF(serialnum);
		os.writeUTF(locale);
		os.writeUTF(contenttypes);
	}

	public Object deserialize(DataInputStream is) throws IOException {
		width= is.readInt();
		heigth = is.readInt();
		// Each string is read with a two-byte length prefix. A string field set to null on the
		// writing side makes writeUTF throw NullPointerException.
		clientversion = is.readUTF();
		agent = is.readUTF();
		platform = is.readUTF();
		serialnum = is.readUTF();
		locale = is.readUTF();
		contenttypes = is.readUTF();

		return this;
	}


}
