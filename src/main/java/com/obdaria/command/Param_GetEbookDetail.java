package com.obdaria.command;

import com.obdaria.AbstractVO;
import com.obdaria.Helper;
import com.obdaria.MyContentDetailEbook;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Carries a channelid and a list of MyContentDetailEbook items. serialize writes channelid, the
 * item count, and then each item after copying this object's voversion into it. deserialize reads
 * the same layout and creates one item per count. getMyEbookDetail finds an item by content id
 * through Helper.getVO.
 */
public class Param_GetEbookDetail extends AbstractVO{
	public Vector ebooks = new Vector();
	public int channelid=0;
	public void serialize(DataOutputStream os) throws IOException {
		os.writeInt(channelid);
		os.writeInt(ebooks.size());
		int i;
		MyContentDetailEbook temp;
		// Every element must be a MyContentDetailEbook, or the cast throws ClassCastException
		// partway through the output.
		for(i=0;i<ebooks.size();i++){
			temp = (MyContentDetailEbook)ebooks.elementAt(i);
			// The version is copied before each item writes, so items are written under the
			// container's voversion.
			temp.voversion = this.voversion;
			temp.serialize(os);
		}
	}

	public Object deserialize(DataInputStream is) throws IOException {
	    channelid = is.readInt();
		int len = is.readInt();
		int i;
		MyContentDetailEbook temp;
		for(i=0;i<len;i++){
			temp = new MyContentDetailEbook();
			temp.voversion = this.voversion;
			temp.deserialize(is);
			ebooks.addElement(temp);
		}
		return this;
	}
	public MyContentDetailEbook getMyEbookDetail(int contentid){
		return (MyContentDetailEbook)Helper.getVO(contentid, this.ebooks);
	}

}
