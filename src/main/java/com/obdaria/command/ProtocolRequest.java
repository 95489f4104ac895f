/*
 * Request envelope: the id inherited from AbstractVO, catlogid, clientid, then an int vector
 * through Helper and a count-prefixed list of strings. deserialize empties both vectors first, so
 * a reused instance holds only the values just read.
 */
package com.obdaria.command;

import com.obdaria.AbstractVO;
import com.obdaria.Helper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ProtocolRequest extends AbstractVO{
	public String clientid="";
	public int catlogid=0;
	
	public Vector backupint=new Vector();
	public Vector backupstring=new Vector();
	
	public void serialize(DataOutputStream dos)throws IOException{
		dos.writeInt(id);
		dos.writeInt(catlogid);
		dos.writeUTF(clientid);
		
		Helper.setIntVector(backupint,dos);
		// The strings are written by hand as a count followed by UTF entries; every element must
		// be a String or the cast throws.
		dos.writeInt(backupstring.size());
		for(int i=0;i<backupstring.size();i++){
			dos.writeUTF((String)backupstring.elementAt(i));
		}
	}	
	public Object deserialize(DataInputStream dis)throws IOException{
		id=dis.readInt();
		catlogid=dis.readInt();
		clientid=dis.readUTF();

		backupint.removeAllElements();
		backupstring.removeAllElements();
		Helper.getIntVector(backupint,dis);
		int len=dis.readInt();
		for(int i=0;i<len;i++){
			backupstring.addElement(dis.readUTF());
		}
		return this;
	}	
}
