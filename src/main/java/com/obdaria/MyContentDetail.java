/*
 * Content detail value object: an id and four strings, a version-gated group of three fields, then
 * three length-prefixed int lists. The optional group sits before the lists, so both sides must
 * agree on voversion or the lists are misread.
 */
package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class MyContentDetail extends AbstractVO {
	public String text="";
	public Vector picture=new Vector();
	public Vector musics=new Vector();
	public Vector videos=new Vector();
	public String name="";
	public String musicurl="";
	public String videourl="";
	public int backupint=0;
	public String backupstring="";
	public String createtime="";
	
	public void serialize(DataOutputStream dos) throws IOException {
		dos.writeInt(id);
		dos.writeUTF(text);
		dos.writeUTF(name);
		dos.writeUTF(musicurl);
		dos.writeUTF(videourl);
		// Written only when voversion is 0 or above 1; version 1 goes straight to the lists.
		if(voversion==0||voversion>1){
		dos.writeInt(backupint);
		dos.writeUTF(backupstring);
		dos.writeUTF(createtime);
		}
		Helper.setIntVector(picture,dos);
		Helper.setIntVector(musics,dos);
		Helper.setIntVector(videos,dos);
	
	}

	public Object deserialize(DataInputStream dis) throws IOException {
		// Cleared because the list reader appends rather than replaces.
		picture.removeAllElements();
		musics.removeAllElements();
		videos.removeAllElements();
        
		id=dis.readInt();
		text=dis.readUTF();
		name=dis.readUTF();
		musicurl=dis.readUTF();
		videourl=dis.readUTF();
		if(voversion==0||voversion>1){
			backupint=dis.readInt();
			backupstring=dis.readUTF();
			createtime=dis.readUTF();
		}
		
		Helper.getIntVector(picture,dis);
		Helper.getIntVector(musics,dis);
		Helper.getIntVector(videos,dis);
		
		return this;
	}

}
