/*
 * List view that appends one length-prefixed int list, channels, after the base fields.
 */
package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class View_List extends ViewSupper {

	public Vector channels=new Vector();

	public void serialize(DataOutputStream dos) throws IOException {	
		super.serialize(dos);
		Helper.setIntVector(channels,dos);
	}

	public Object deserialize(DataInputStream dis) throws IOException {
		// Emptied before reading because the list reader appends; the base class clears its own
		// lists.
		channels.removeAllElements();
		super.deserialize(dis);
		Helper.getIntVector(channels, dis);
		return this;
	}

}
