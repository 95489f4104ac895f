/*
 * Search request carrying a page number, view, channel, keyword and rows per page, followed by
 * action and backupstring unless voversion is 1.
 */
package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Param_Search extends AbstractVO{
	public int pageno=0;
	public int viewid=0;
	public int channelid=0;
	public String keyword="";	
	public int rowppage=0;
	
	public int action=0;
	public String backupstring="";
	
	public void serialize(DataOutputStream dos)throws IOException{
		dos.writeInt(pageno);
		dos.writeInt(viewid);
		dos.writeInt(channelid);
		dos.writeUTF(keyword);
		dos.writeInt(rowppage);
		
		// voversion 0 counts as the full layout along with values above 1. With voversion 1 the
		// record ends after rowppage, and action and backupstring keep their defaults on read.
		if(voversion==0||voversion>1){
			dos.writeInt(action);
			dos.writeUTF(backupstring);
		}
	}
	public Object deserialize(DataInputStream dis)throws IOException{
		pageno=dis.readInt();
		viewid=dis.readInt();
		channelid=dis.readInt();
		keyword=dis.readUTF();
		rowppage=dis.readInt();
		
		if(voversion==0||voversion>1){
			action=dis.readInt();
			backupstring=dis.readUTF();
		}
		return this;
	}
}
