package com.obdaria.command;

import com.obdaria.AbstractVO;
import com.obdaria.Helper;
import com.obdaria.MyADS;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Holds a list of MyADS records. It is written through Helper.setVOVector, read back as an int
 * count followed by that many MyADS objects, and searched by id through Helper.getVO.
 */
public class Param_GetADS extends AbstractVO{
	public Vector ads = new Vector();
	public void serialize(DataOutputStream os) throws IOException {
		Helper.setVOVector(this,ads,os);
	}

	public Object deserialize(DataInputStream is) throws IOException {
		// The list is cleared first. A count of 0 or less skips the loop and leaves it empty.
		ads.removeAllElements();
		int len = is.readInt();
		int i;
		MyADS temp;
		for(i=0;i<len;i++){
			temp= new MyADS();
			temp.deserialize(is);
			ads.addElement(temp);
		}
		return this;
	}

	public MyADS getMyADS(int adid) {
		return (MyADS)Helper.getVO(adid,ads);
	}

}
