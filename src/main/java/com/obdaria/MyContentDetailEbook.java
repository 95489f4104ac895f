/*
 * Holds an ebook's detail together with three nested objects. They are written after the id in a
 * fixed order, and deserialize repeats that order exactly. Each nested object writes its own part.
 */
package com.obdaria;

import com.obdaria.command.Param_GetTextTitle;
import com.obdaria.command.Param_PublicBBSVector;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MyContentDetailEbook extends AbstractVO {

	public MyContentDetail ebookdetail=new MyContentDetail();
    public Param_PublicBBSVector bbss=new Param_PublicBBSVector();
    public Param_GetTextTitle likebook=new Param_GetTextTitle();//同类图书,最新图书,精品推荐
    public Param_GetTextTitle bookcatlog=new Param_GetTextTitle();//图书目录
    
	public void serialize(DataOutputStream dos) throws IOException {
		
		dos.writeInt(id);
		// The nested detail keeps its own voversion, 0 unless set elsewhere, so its optional
		// fields follow that value rather than this object's.
		ebookdetail.serialize(dos);
		bbss.serialize(dos);
		likebook.serialize(dos);
		bookcatlog.serialize(dos);
	}

	public Object deserialize(DataInputStream dis) throws IOException {
		
         
		id=dis.readInt();
		ebookdetail.deserialize(dis);
		bbss.deserialize(dis);
		likebook.deserialize(dis);
		bookcatlog.deserialize(dis);
						
		return this;
	}

}
