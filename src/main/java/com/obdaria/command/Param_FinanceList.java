package com.obdaria.command;

import com.obdaria.AbstractVO;
import com.obdaria.Helper;
import com.obdaria.VFinance;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Holds a list of VFinance records. serialize passes the list to Helper.setVOVector. deserialize
 * reads an int count and builds that many VFinance objects. getfinance looks one up by id through
 * Helper.getVO.
 */
public class Param_FinanceList extends AbstractVO{
	public Vector finance = new Vector();
	public void serialize(DataOutputStream os) throws IOException {
		Helper.setVOVector(this,finance,os);
	}

	public Object deserialize(DataInputStream is) throws IOException {
		finance.removeAllElements();
		int len = is.readInt();
		int i;
		VFinance temp;
		for(i=0;i<len;i++){
			temp= new VFinance();
			// Each child gets this object's voversion before its deserialize runs, so it reads
			// with the same version value as its container.
			temp.voversion = this.voversion;
			temp.deserialize(is);
			finance.addElement(temp);
		}
		return this;
	}
	public VFinance getfinance(int id){
		return (VFinance)Helper.getVO(id,this.finance);
	}

}
