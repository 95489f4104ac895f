package com.obdaria.command;

import com.obdaria.AbstractVO;
import com.obdaria.Helper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Param_AirTimeVector extends AbstractVO{
	public Vector times = new Vector();
	public void serialize(DataOutputStream os) throws IOException {
		Helper.setVOVector(this,times,os);
	}

	/**
	 * Clears the list, reads the element count, then one Helper.getVOVector call per element with a fresh
	 * Param_AirTime.
	 */
	public Object deserialize(DataInputStream is) throws IOException {
		times.removeAllElements();
		int len =is.readInt();
		for(int i=0;i<len;i++){
			Helper.getVOVector(this,new Param_AirTime(),times,is);
		}
		return this;
	}

}
