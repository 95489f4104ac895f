package com.obdaria.command;

import com.obdaria.AbstractVO;
import com.obdaria.Helper;
import com.obdaria.MyContentDetail;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Carries a channelid and a list of MyContentDetail items. serialize writes channelid and then
 * passes the list to Helper.setVOVector. deserialize clears the list, reads channelid, an int
 * count and that many items. getMyContentDetail looks an item up by content id.
 */
public class Param_GetTextDetail extends AbstractVO{
	public Vector texttitles = new Vector();
	public int channelid=0;
	public void serialize(DataOutputStream os) throws IOException {
		os.writeInt(channelid);
		Helper.setVOVector(this, texttitles, os);
	}

	public Object deserialize(DataInputStream is) throws IOException {
		texttitles.removeAllElements();
		channelid = is.readInt();
	    int len = is.readInt();
		int i;
		MyContentDetail temp;
		for(i=0;i<len;i++){
			temp= new MyContentDetail();
			// Each item gets the container's voversion before reading, so the whole list is read
			// under one version.
			temp.voversion = this.voversion;
			temp.deserialize(is);
			texttitles.addElement(temp);
		}
		return this;
	}

	public MyContentDetail getMyContentDetail(int contentid){
		return (MyContentDetail)Helper.getVO(contentid,this.texttitles);
	}
}
