/*
 * Grid view that appends one length-prefixed int list, elementlist, after the base fields.
 */
package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class View_Nine extends ViewSupper {

	public Vector elementlist=new Vector();

	public void serialize(DataOutputStream dos) throws IOException {	
		super.serialize(dos);
		Helper.setIntVector(elementlist,dos);
	}

	public Object deserialize(DataInputStream dis) throws IOException {
		// Emptied before reading because the list reader appends; the base class clears its own
		// lists.
		elementlist.removeAllElements();
		super.deserialize(dis);
		Helper.getIntVector(elementlist, dis);
		return this;
	}

}
