/*
 * Length-prefixed list of Param_PublicBBS posts. Each post is given this list's voversion before
 * it is encoded or decoded, so the time field is handled the same way throughout.
 */
package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Param_PublicBBSVector extends AbstractVO{
	public Vector BBSS=new Vector();
	
	public void serialize(DataOutputStream dos)throws IOException{
		dos.writeInt(BBSS.size());
		for(int i=0;i<BBSS.size();i++){
			Param_PublicBBS bbs=(Param_PublicBBS)BBSS.elementAt(i);
			bbs.voversion=voversion;
			bbs.serialize(dos);
		}

	}
	/**
	 * Decoded posts are appended to BBSS without clearing it, so reading into a non-empty instance
	 * keeps the earlier posts.
	 */
	public Object deserialize(DataInputStream dis)throws IOException{
		int len=dis.readInt();
		for(int i=0;i<len;i++){
			Param_PublicBBS temp=new Param_PublicBBS();
			temp.voversion=voversion;
			temp.deserialize(dis);
			BBSS.addElement(temp);
		}
		return this;
	}
}
