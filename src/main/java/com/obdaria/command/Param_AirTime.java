package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Holds a flat record of the inherited id, a date string, an int, a string, eight ints and then
 * ten strings, written in that fixed sequence. deserialize reads the same sequence back into this
 * instance and returns it. Values are identified only by position, so adding, removing or moving
 * any field means changing both methods together.
 */
public class Param_AirTime extends AbstractVO{
	public String cdate = "";
	public int cwid=0;
	public String hbid = "";
	public int money=0;
	public int rate=0;
	public int moneyticket=0;
	public int moneyrate=0;
	public int moneyoil=0;
	public int moneyjc=0;
	public int baby0_2=0;
	public int baby2_12=0;
	public String outtime="";
	public String intime = "";
	public String outjcid="";
	public String injc ="";
	public String change="";
	public String note="";
	public String cw="";
	public String company="";
	public String jx = "";
	public String showstring="";
	public void serialize(DataOutputStream os) throws IOException {
		os.writeInt(id);
		// The string fields start as empty strings. If any of them is set to null, writeUTF throws
		// NullPointerException and leaves the record half written.
		os.writeUTF(cdate);
		os.writeInt(cwid);
		os.writeUTF(hbid);
		os.writeInt(money);
		os.writeInt(rate);
		os.writeInt(moneyticket);
		os.writeInt(moneyrate);
		os.writeInt(moneyoil);
		os.writeInt(moneyjc);
		os.writeInt(baby0_2);
		os.writeInt(baby2_12);
		os.writeUTF(outtime);
		os.writeUTF(intime);
		os.writeUTF(outjcid);
		os.writeUTF(injc);
		os.writeUTF(change);
		os.writeUTF(note);
		os.writeUTF(cw);
		os.writeUTF(company);
		os.writeUTF(jx);
		os.writeUTF(showstring);
	}

	public Object deserialize(DataInputStream is) throws IOException {
		id = is.readInt();
		cdate = is.readUTF();
		cwid = is.readInt();
		hbid = is.readUTF();
		money = is.readInt();
		rate = is.readInt();
		moneyticket = is.readInt();
		moneyrate = is.readInt();
		moneyoil = is.readInt();
		moneyjc = is.readInt();
		baby0_2 = is.readInt();
		baby2_12 = is.readInt();
		// Each readUTF consumes a two-byte length and then that many bytes. If the stream ends
		// early, EOFException is thrown after the earlier fields have already been overwritten.
		outtime = is.readUTF();
		intime = is.readUTF();
		outjcid = is.readUTF();
		injc = is.readUTF();
		change = is.readUTF();
		note = is.readUTF();
		cw = is.readUTF();
		company = is.readUTF();
		jx = is.readUTF();
		showstring = is.readUTF();
		return this;
	}

}
