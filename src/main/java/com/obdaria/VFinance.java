/*
 * Finance product record with a fixed layout and no version gating: four ints and sixteen strings,
 * written by serialize and read by deserialize in the same order. Amounts and rates stay as text,
 * so no numeric parsing happens here.
 */
package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class VFinance extends AbstractVO {
	
	public String name="";//名称
	public String begintime="";//投资起始时间
	public String endtime="";//投资结束时间
	public int days=0;//投资期限(单位:天,0表示活期)
	public String up="";//年利上浮
	public String down="";//年利下浮
	public String be="";//卖价(净值)
	public String minmoney="";//起投金额
	public String bank="";//银行
	public String moneytype="";//币种
	public String truerate="";//年利率
	public int ishot=0;//是否热销推荐(1:热销 0:不热销)
	public int saletype=0;//销售渠道(1:电子渠道 0:线下交易)
	public String backupstring1="";
	public String backupstring2="";
	public String backupstring3="";
	public String backupstring4="";
	public String backupstring5="";
	public String backupstring6="";

	public void serialize(DataOutputStream dos) throws IOException {
		// An object with all default values writes 48 bytes: four ints at 4 bytes each and sixteen
		// empty strings at 2 bytes each for their length prefixes. writeUTF throws on a null field
		// and on a string longer than 65535 encoded bytes.
		dos.writeInt(id);
		dos.writeUTF(name);
		dos.writeUTF(begintime);
		dos.writeUTF(endtime);
		dos.writeInt(days);
		dos.writeUTF(up);
		dos.writeUTF(down);
		dos.writeUTF(be);
		dos.writeUTF(minmoney);
		dos.writeUTF(bank);
		dos.writeUTF(moneytype);
		dos.writeUTF(truerate);
		dos.writeInt(ishot);
		dos.writeInt(saletype);
		dos.writeUTF(backupstring1);
		dos.writeUTF(backupstring2);
		dos.writeUTF(backupstring3);
		dos.writeUTF(backupstring4);
		dos.writeUTF(backupstring5);
		dos.writeUTF(backupstring6);
	}

	public Object deserialize(DataInputStream dis) throws IOException {
		// Reading must follow the same sequence; adding a field to only one of the two methods
		// misaligns every field after it.
		id=dis.readInt();
		name=dis.readUTF();
		begintime=dis.readUTF();
		endtime=dis.readUTF();
		days=dis.readInt();
		up=dis.readUTF();
		down=dis.readUTF();
		be=dis.readUTF();
		minmoney=dis.readUTF();
		bank=dis.readUTF();
		moneytype=dis.readUTF();
		truerate=dis.readUTF();
		ishot=dis.readInt();
		saletype=dis.readInt();
		backupstring1=dis.readUTF();
		backupstring2=dis.readUTF();
		backupstring3=dis.readUTF();
		backupstring4=dis.readUTF();
		backupstring5=dis.readUTF();
		backupstring6=dis.readUTF();
		return this;
	}

}
