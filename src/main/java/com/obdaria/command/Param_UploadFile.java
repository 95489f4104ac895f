/*
 * Upload payload that pairs a Param_Download record with an image, encoded back to back. pd comes
 * first in both methods, and neither part receives this object's voversion.
 */
package com.obdaria.command;

import com.obdaria.AbstractVO;
import com.obdaria.Myimage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Param_UploadFile extends AbstractVO{
		public Param_Download pd=new Param_Download();
		public Myimage mm=new Myimage();
		
		
		public void serialize(DataOutputStream dos)throws IOException{
			pd.serialize(dos);
			mm.serialize(dos);
		}
		public Object deserialize(DataInputStream dis)throws IOException{
			pd.deserialize(dis);
			mm.deserialize(dis);
			return this;
		}
}
