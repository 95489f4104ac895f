/*
 * Bundles four payloads (ads, channels, text titles and text details) into one record, written and
 * read in that fixed order. Both methods first copy this object's voversion into every part, so
 * all parts use the same version-dependent layout. Only serialization decides how the titles
 * section is written, based on isk16 and clientSN.
 */
package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Param_Package extends AbstractVO{
	public Param_GetADS ads=new Param_GetADS();
	public Param_GetChannel channels=new Param_GetChannel();
	public Param_GetTextTitle titles=new Param_GetTextTitle();
	public Param_GetTextDetail details=new Param_GetTextDetail();
	public boolean isk16=false;
	
	public void serialize(DataOutputStream dos)throws IOException{
		channels.voversion=voversion;
		titles.voversion=voversion;
		details.voversion=voversion;
		ads.voversion=voversion;
		// The stream carries no tags between sections, so this order must match deserialize
		// exactly.
		ads.serialize(dos);
		channels.serialize(dos);
		// only these client serial numbers receive the title list; others get two empty counts
		boolean isre=false;
		if("1".equals(clientSN)||"100001".equals(clientSN)||"100002".equals(clientSN)||"100003".equals(clientSN)||
				"100004".equals(clientSN)||"330001".equals(clientSN)||"000008".equals(clientSN)||"000016".equals(clientSN)){
			isre=true;
		}
		// isk16 takes precedence over the clientSN list, and it is passed to titles only on this
		// path.
		if(isk16){
			titles.isk16=isk16;
			titles.serialize(dos);
		}else if(isre){
			titles.serialize(dos);	
		}else{
			dos.writeInt(0);
			dos.writeInt(0);
		}
		details.serialize(dos);
	}
	public Object deserialize(DataInputStream dis)throws IOException{
		channels.voversion=voversion;
		titles.voversion=voversion;
		details.voversion=voversion;
		ads.voversion=voversion;
		ads.deserialize(dis);
		channels.deserialize(dis);
		titles.deserialize(dis);
		details.deserialize(dis);
		return this;
	}
}
