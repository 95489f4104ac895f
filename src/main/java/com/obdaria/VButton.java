/*
 * Button definition with seven fixed fields and, when voversion is 0 or above 1, a name and an
 * info string. deserialize reads them in exactly the order serialize writes them.
 */
package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class VButton extends AbstractVO {

	public int actionid=0;
	public int actiontype=0;
	public int iconid=0;
	public int viewtype=0;
	public int action=0;
	public String text="";
	
	public String name="";
	public String info="";
	

	public void serialize(DataOutputStream dos) throws IOException {
		dos.writeInt(id);
		dos.writeInt(actionid);
		dos.writeInt(actiontype);
		dos.writeInt(iconid);
		dos.writeInt(viewtype);
		dos.writeInt(action);
		dos.writeUTF(text);

		// Version 1 stops after text; reading with a different voversion than the writer used
		// shifts every later field.
		if(voversion==0||voversion>1){
		dos.writeUTF(name);
		dos.writeUTF(info);
		}			
	}

	public Object deserialize(DataInputStream dis) throws IOException {
		id=dis.readInt();
		actionid=dis.readInt();
		actiontype=dis.readInt();
		iconid=dis.readInt();
		viewtype=dis.readInt();
		action=dis.readInt();
		text=dis.readUTF();

		if(voversion==0||voversion>1){
			name=dis.readUTF();
			info=dis.readUTF();
		}		
		return this;
	}
   public String toString(){
	   // Builds tab-separated label:value pairs for every field except id, voversion and clientSN.
	   StringBuffer s=new StringBuffer();
	   s.append("actionid:");
	   s.append(actionid);
	   s.append("\t");
	   s.append("actiontype:");
	   s.append(actiontype);
	   s.append("\t");
	   s.append("iconid:");
	   s.append(iconid);
	   s.append("\t");
	   s.append("viewtype:");
	   s.append(viewtype);
	   s.append("\t");
	   s.append("action:");
	   s.append(action);
	   s.append("\t");
	   s.append("text:");
	   s.append(text);
	   s.append("\t");
	   s.append("name:");
	   s.append(name);
	   s.append("\t");
	   s.append("info:");
	   s.append(info);
	   
	return s.toString();
	   
   }

}
