/*
 * Search view with no fields of its own; its stream format is exactly the ViewSupper format.
 */
package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class View_Search extends ViewSupper {

	public void serialize(DataOutputStream dos) throws IOException {	
		super.serialize(dos);	
	}

	public Object deserialize(DataInputStream dis) throws IOException {
		super.deserialize(dis);
		return this;
	}

}
