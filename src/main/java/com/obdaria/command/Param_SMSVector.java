/*
 * Length-prefixed list of Param_SMS entries; voversion is passed to each item in both directions.
 */
package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Param_SMSVector extends AbstractVO{
	public Vector smss=new Vector();
	
	public void serialize(DataOutputStream dos)throws IOException{
		dos.writeInt(smss.size());
		for(int i=0;i<smss.size();i++){
			Param_SMS temp=(Param_SMS)smss.elementAt(i);
			temp.voversion=voversion;
			temp.serialize(dos);
		}

	}
	/**
	 * Decoded entries are appended to smss without clearing it, so a reused instance accumulates
	 * entries; a count of zero or less reads nothing further.
	 */
	public Object deserialize(DataInputStream dis)throws IOException{
		int len=dis.readInt();
		for(int i=0;i<len;i++){
			Param_SMS temp=new Param_SMS();
			temp.voversion=voversion;
			temp.deserialize(dis);
			smss.addElement(temp);
		}
		return this;
	}
}
