/*
 * Title entry for a content list: a fixed run of ints and strings, then a backup int and a backup
 * string when voversion is 0 or above 1. The fields isk16, iconidtemp and keyword are not written
 * or read by these methods.
 */
package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MyContentTitle extends AbstractVO {
	public String text = "";
	public int detail=0;
	public int iconid = 0;
	public int viewtype = 0;
	public int viewid = 0;//0系统导航；text为title显示；detail为标题
	//1.普通的经典话语，笑话...一堆；text为title，detail为内容
	//2,新闻
	//3,视 text为title,detail为内容(点击MP3\MP4地址)
	public String source="";
	public String createtime="";
	public int backupint=0;
	public String backupstring="";
	public String url="";//新闻辟谣
	public void serialize(DataOutputStream dos) throws IOException {
		// send the network icon id in place of the local one
		if(isk16){
			iconid=iconidtemp;
		}
		dos.writeInt(id);
		dos.writeUTF(text);
		dos.writeInt(detail);
		dos.writeInt(iconid);
		dos.writeInt(viewtype);
		dos.writeInt(viewid);
	
		dos.writeUTF(source);
		dos.writeUTF(createtime);
		if(voversion==0||voversion>1){
		dos.writeInt(backupint);
		dos.writeUTF(backupstring);
		}
		
	}

	public Object deserialize(DataInputStream dis) throws IOException {
		id = dis.readInt();
		text = dis.readUTF();
		detail=dis.readInt();
		iconid = dis.readInt();
		viewtype = dis.readInt();
		viewid  = dis.readInt();
		source = dis.readUTF();
        createtime=dis.readUTF();
        // Must mirror the gate in serialize, or the next object in the stream would be misread.
        if(voversion==0||voversion>1){
        	backupint=dis.readInt();
        	backupstring=dis.readUTF();
        }
		return this;
	}
	public boolean isk16=false;
	public int iconidtemp=0;//网络图标id
	public String keyword="";//本地收索关键字
	public String toString(){
	   	return "MyContentTitle:[ id:"+id+"title:"+text+"iconid:"+iconid+"detail:"+detail+"]";
	   }

}
