package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Has the same layout as Param_Order with chapterid added as a fourth int before rowppage.
 * toString follows the same order: contentid 5, ordertype 1, confirmid 0, chapterid 3 and rowppage
 * 10 give "5-1-0-3-10".
 */
public class Param_OrderNew extends AbstractVO{
	public int contentid = 0;
	public int ordertype = 0;
	public int confirmid = 0;
	public int chapterid = 0;
	public int rowppage = 0;
	public Param_OrderNew(){
		
	}
	public void serialize(DataOutputStream os) throws IOException {
		os.writeInt(contentid);
        os.writeInt(ordertype);
        os.writeInt(confirmid);
        // Because chapterid sits fourth on the wire, a stream written here cannot be read as a
        // Param_Order: that reader would take chapterid as rowppage.
        os.writeInt(this.chapterid);
        os.writeInt(rowppage);
	}

	public Object deserialize(DataInputStream is) throws IOException {
		contentid = is.readInt();
		ordertype = is.readInt();
		confirmid = is.readInt();
		this.chapterid = is.readInt();
		rowppage = is.readInt();
		return this;
	}
	public String toString(){
		return new StringBuilder().append(contentid).append("-").append(ordertype).append("-").append(confirmid).append("-").append(this.chapterid).append("-").append(rowppage).toString();
	}

}
