/*
 * Response envelope that mirrors ProtocolRequest and adds the stuts status, serverId, msg and a
 * commands int vector. Fields go id, catlogid, stuts, clientid, serverId, msg, commands,
 * backupint, backupstring, and deserialize reads the same sequence after clearing all three
 * vectors.
 */
package com.obdaria.command;

import com.obdaria.AbstractVO;
import com.obdaria.Helper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ProtocolResponse extends AbstractVO{
	public String clientid="";
	public String serverId="";
	public int catlogid=0;
	public int  stuts=0;
	public String msg="";
	public Vector commands=new Vector();
	
	public Vector backupint=new Vector();
	public Vector backupstring=new Vector();
	public void serialize(DataOutputStream dos)throws IOException{
		dos.writeInt(id);
		dos.writeInt(catlogid);
		dos.writeInt(stuts);
		dos.writeUTF(clientid);
		dos.writeUTF(serverId);
		dos.writeUTF(msg);
		// commands and backupint both use Helper's int-vector encoding, so their order here must
		// match the getIntVector calls in deserialize.
		Helper.setIntVector(commands,dos);
		
		Helper.setIntVector(backupint,dos);
		dos.writeInt(backupstring.size());
		for(int i=0;i<backupstring.size();i++){
			dos.writeUTF((String)backupstring.elementAt(i));
		}
	}
	public Object deserialize(DataInputStream dis)throws IOException{
		id=dis.readInt();
		catlogid=dis.readInt();
		stuts=dis.readInt();
		clientid=dis.readUTF();
		serverId=dis.readUTF();
		msg=dis.readUTF();
		commands.removeAllElements();
		backupint.removeAllElements();
		backupstring.removeAllElements();
		Helper.getIntVector(commands,dis);
		Helper.getIntVector(backupint,dis);
		// writeUTF limits each string to 65535 encoded bytes, so a longer entry makes serialize
		// throw and never reaches this loop.
		int len=dis.readInt();
		for(int i=0;i<len;i++){
			backupstring.addElement(dis.readUTF());
		}
		return this;
	}
}
