/*
 * Detail view that writes the ViewSupper fields and then viewtext; deserialize reads them back in
 * that same order.
 */
package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class View_Detail extends ViewSupper {

	public String viewtext="";

	public void serialize(DataOutputStream dos) throws IOException {	
		super.serialize(dos);
		dos.writeUTF(viewtext);
	
	}

	public Object deserialize(DataInputStream dis) throws IOException {
		super.deserialize(dis);
		viewtext=dis.readUTF();
		return this;
	}

}
