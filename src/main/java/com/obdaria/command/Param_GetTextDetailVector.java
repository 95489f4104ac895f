package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Nests a list of Param_GetTextDetail groups: an int count, then each group's channelid and items.
 * voversion is copied into each group in both directions.
 */
public class Param_GetTextDetailVector extends AbstractVO{
	public Vector smss = new Vector();
	public void serialize(DataOutputStream os) throws IOException {
		os.writeInt(smss.size());
		int i;
		Param_GetTextDetail temp;
		for(i=0;i<smss.size();i++){
			temp = (Param_GetTextDetail)smss.elementAt(i);
			// The group takes this object's version before writing, so it serializes under the
			// container's voversion.
			temp.voversion = voversion;
			temp.serialize(os);
		}
	}

	public Object deserialize(DataInputStream is) throws IOException {
		int len = is.readInt();
		int i;
		Param_GetTextDetail temp;
		for(i=0;i<len;i++){
			temp = new Param_GetTextDetail();
			temp.voversion=this.voversion;
			temp.deserialize(is);
			smss.addElement(temp);
		}
		return this;
	}

}
