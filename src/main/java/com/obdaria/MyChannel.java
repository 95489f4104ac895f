/*
 * Channel value object with a version-dependent layout: a fixed header and two int lists, then a
 * block sent when voversion is 0 or at least 2, then a block sent when voversion is 0 or at least
 * 3. serialize and deserialize must stay in step field by field, and both ends must agree on
 * voversion.
 */
package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class MyChannel extends AbstractVO {
	public String text="";
	public int iconid=0;
	public int musicid=0;
    public int adtimer=0;
    public int adtype=0;
    public Vector ads=new Vector();
	public Vector titlelist=new Vector();
	
	public int channeltype=0;//0:不是应用;1:音乐视频
	public String channeldesc="";
	public int isshowtime=0;//0不显示；1显示；
    public int howshowtime=0;//0单行1多行
    public int lastupdatetime=0;//上次更新时间
    public String whichtag="";//标记
    public int isshowshort=0; //是否下载小数据
    public int isshowicon=0; //是否显示图标
    public int defaultshowtitlenumber=5; //默认显示标题条数
    public String channelurl="";

	public void serialize(DataOutputStream dos) throws IOException {
		dos.writeInt(id);
		dos.writeUTF(text);
		dos.writeInt(iconid);
		dos.writeInt(musicid);
		dos.writeInt(adtimer);
		dos.writeInt(adtype);
		Helper.setIntVector(ads,dos);
		Helper.setIntVector(titlelist,dos);
		// voversion 1 stops after the lists, and 2 adds these two fields. 0 counts as the newest
		// layout and writes everything.
		if(voversion==0||voversion>1){
		dos.writeInt(channeltype);
		dos.writeUTF(channeldesc);
		}	
		if(voversion==0||voversion>2){
			dos.writeInt(isshowtime);
			dos.writeInt(howshowtime);
			dos.writeInt(lastupdatetime);
			dos.writeUTF(whichtag);
			dos.writeInt(isshowshort);
			dos.writeInt(isshowicon);
			dos.writeInt(defaultshowtitlenumber);
			dos.writeUTF(channelurl);
			}	
	}

	public Object deserialize(DataInputStream dis) throws IOException {
		// Cleared first because Helper.getIntVector appends, so a reused object would otherwise
		// keep its old ids.
		ads.removeAllElements();
		titlelist.removeAllElements();
		id=dis.readInt();
		text=dis.readUTF();
		iconid=dis.readInt();
		musicid=dis.readInt();
		adtimer=dis.readInt();
		adtype=dis.readInt();
		Helper.getIntVector(ads,dis);
		Helper.getIntVector(titlelist,dis);
		// Same gates as serialize; with a different voversion the reader would take later bytes as
		// the wrong fields.
		if(voversion==0||voversion>1){
		channeltype=dis.readInt();
		channeldesc=dis.readUTF();	
		}
		if(voversion==0||voversion>2){
			isshowtime=dis.readInt();
			howshowtime=dis.readInt();
			lastupdatetime=dis.readInt();
			whichtag=dis.readUTF();
			isshowshort=dis.readInt();
			isshowicon=dis.readInt();
			defaultshowtitlenumber=dis.readInt();
			channelurl=dis.readUTF();

			}	
		return this;
	}

}
