package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Moves four int fields in declaration order. toString joins them with hyphens: contentid 5,
 * ordertype 1, confirmid 0 and rowppage 10 give "5-1-0-10".
 */
public class Param_Order extends AbstractVO{
	public int contentid = 0;
	public int ordertype = 0;
	public int confirmid = 0;
	public int rowppage = 0;
	/**
	 * The empty no-argument constructor lets callers create an instance and then fill it through
	 * deserialize.
	 */
	public Param_Order(){
		
	}
	public void serialize(DataOutputStream os) throws IOException {
		os.writeInt(contentid);
        os.writeInt(ordertype);
        os.writeInt(confirmid);
        os.writeInt(rowppage);
	}

	public Object deserialize(DataInputStream is) throws IOException {
		contentid = is.readInt();
		ordertype = is.readInt();
		confirmid = is.readInt();
		rowppage = is.readInt();
		return this;
	}
	public String toString(){
		return new StringBuilder().append(contentid).append("-").append(ordertype).append("-").append(confirmid).append("-").append(rowppage).toString();
	}
}
