/*
 * Base view with an id, two int lists and a description. Subclasses call this serialize or
 * deserialize first and then append their own fields, so these four always lead the stream.
 */
package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ViewSupper extends AbstractVO {

	public Vector showbutton=new Vector();
	public Vector ads=new Vector();
	public String viewdesc="";

	public void serialize(DataOutputStream dos) throws IOException {
		dos.writeInt(id);
		Helper.setIntVector(showbutton,dos);
		Helper.setIntVector(ads,dos);
		dos.writeUTF(viewdesc);
	}

	public Object deserialize(DataInputStream dis) throws IOException {
		// Cleared because the list reader appends.
		showbutton.removeAllElements();
		ads.removeAllElements();
		id= dis.readInt();
		Helper.getIntVector(showbutton, dis);
		Helper.getIntVector(ads, dis);
		viewdesc=dis.readUTF();
		return this;
	}
	
	
}
