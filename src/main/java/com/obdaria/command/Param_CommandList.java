package com.obdaria.command;

import com.obdaria.AbstractVO;
import com.obdaria.Helper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Moves a Vector of ints over a stream by handing it to Helper.setIntVector and
 * Helper.getIntVector.
 */
public class Param_CommandList extends AbstractVO{
	public Vector commands = new Vector();
	
	public void serialize(DataOutputStream os) throws IOException {
		Helper.setIntVector(commands,os);
	}

	public Object deserialize(DataInputStream is) throws IOException {
		// The list is cleared before reading so a reused instance holds only the values just read.
		commands.removeAllElements();
		Helper.getIntVector(commands,is);
		return this;
	}

}
