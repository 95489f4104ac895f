package com.obdaria.command;

import com.obdaria.AbstractVO;
import com.obdaria.Helper;
import com.obdaria.MyContentTitle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Carries a pageno and a list of MyContentTitle items. serialize writes pageno, copies isk16 onto
 * every title and then passes the list to Helper.setVOVector. deserialize reads pageno, an int
 * count and that many titles. The container itself never writes isk16; the flag only reaches the
 * titles' own state.
 */
public class Param_GetTextTitle extends AbstractVO{
	public int pageno=0;
	public Vector texttitles = new Vector();
	public boolean isk16=false;
	public void serialize(DataOutputStream os) throws IOException {
		os.writeInt(pageno);
		MyContentTitle temp;
		// Propagate the isk16 flag to every title before writing them
		for(int i=0;i<texttitles.size();i++){
			temp= (MyContentTitle)texttitles.elementAt(i);
			temp.isk16=this.isk16;
		}
		// The copying loop has to run before this call, so the titles already carry the flag when
		// the helper receives them.
		Helper.setVOVector(this, texttitles, os);
	}

	public Object deserialize(DataInputStream is) throws IOException {
		texttitles.removeAllElements();
		pageno = is.readInt();
		int len = is.readInt();
		int i;
		MyContentTitle temp;
		for(i=0;i<len;i++){
			temp= new MyContentTitle();
			// Each title is read under the container's voversion.
			temp.voversion = this.voversion;
			temp.deserialize(is);
			texttitles.addElement(temp);
		}
		return this;
	}

	public MyContentTitle getMyContentTitle(int contentid){
		return (MyContentTitle)Helper.getVO(contentid,this.texttitles);
	}
}
