package com.obdaria.command;

import com.obdaria.AbstractVO;
import com.obdaria.Helper;
import com.obdaria.VButton;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Holds a list of VButton entries. It is written through Helper.setVOVector, read back as an int
 * count followed by that many VButtons, and searched by id through getVButton.
 */
public class Param_GetWeather extends AbstractVO{
	public Vector weather = new Vector();
	public void serialize(DataOutputStream os) throws IOException {
		Helper.setVOVector(this,weather,os);
	}

	public Object deserialize(DataInputStream is) throws IOException {
		weather.removeAllElements();
		int len = is.readInt();
		int i;
		VButton temp;
		for(i=0;i<len;i++){
			temp = new VButton();
			// Each VButton takes this object's voversion before reading.
			temp.voversion = this.voversion;
			temp.deserialize(is);
			weather.addElement(temp);
		}
		return this;
	}

	public VButton getVButton(int id){
		return (VButton)Helper.getVO(id,this.weather);
	}
}
