package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Nests a list of Param_GetEbookDetail groups: an int count, then each group's own channelid,
 * count and items. voversion is copied into each group before it is written or read, and each
 * group passes it on to its items.
 */
public class Param_GetEbookDetailVector extends AbstractVO{
	public Vector ebooks = new Vector();
	public void serialize(DataOutputStream os) throws IOException {
		os.writeInt(ebooks.size());
		int i;
		Param_GetEbookDetail temp;
		for(i=0;i<ebooks.size();i++){
			// Every element must be a Param_GetEbookDetail, or the cast fails.
			temp = (Param_GetEbookDetail)ebooks.elementAt(i);
			temp.voversion = this.voversion;
			temp.serialize(os);
		}
	}

	public Object deserialize(DataInputStream is) throws IOException {
		int len = is.readInt();
		int i;
		Param_GetEbookDetail temp;
		for(i=0;i<len;i++){
			temp = new Param_GetEbookDetail();
			temp.voversion = this.voversion;
			temp.deserialize(is);
			ebooks.addElement(temp);
		}
		return this;
	}

}
