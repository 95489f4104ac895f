/*
 * Subclass of MyContentDetail whose overrides replace the inherited format: serialize writes no
 * bytes, and deserialize reads none and only empties the three inherited lists.
 */
package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class MyContentDetailnew extends MyContentDetail {
	
	public Vector pictureurl=new Vector();
	public void serialize(DataOutputStream dos) throws IOException {

		
	
	}

	public Object deserialize(DataInputStream dis) throws IOException {
		picture.removeAllElements();
		musics.removeAllElements();
		videos.removeAllElements();
        
		
			
		
		
		return this;
	}


}
