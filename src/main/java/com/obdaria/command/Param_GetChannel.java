package com.obdaria.command;

import com.obdaria.AbstractVO;
import com.obdaria.Helper;
import com.obdaria.MyChannel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Holds a list of MyChannel records. It is written through Helper.setVOVector and read back as an
 * int count followed by that many channels. getMyChannel looks one up by channel id through
 * Helper.getVO.
 */
public class Param_GetChannel extends AbstractVO{
	public Vector channels = new Vector();
	public void serialize(DataOutputStream os) throws IOException {
		Helper.setVOVector(this, channels, os);
	}

	public Object deserialize(DataInputStream is) throws IOException {
		channels.removeAllElements();
		// A count of 0 or a negative count skips the loop, so the cleared list stays empty.
		int len = is.readInt();
		int i;
		MyChannel temp;
		for(i=0;i<len;i++){
			temp= new MyChannel();
			// Each channel takes this object's voversion before it reads, matching the version its
			// container was read with.
			temp.voversion = this.voversion;
			temp.deserialize(is);
			channels.addElement(temp);
		}
		return this;
	}

	public MyChannel getMyChannel(int channelid) {
		return (MyChannel)Helper.getVO(channelid, channels);
	}

}
