/*
 * Holds string key/value pairs with a persistence flag, written as ispersist, a count, then each
 * key followed by its value. Keys and values must be Strings or the casts fail. getValue splits
 * one stored value into a Vector of pieces.
 */
package com.obdaria.command;

import com.obdaria.AbstractVO;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Param_Properties extends AbstractVO{
	public int ispersist=0;
	public Hashtable p=new Hashtable();
	
	
	public void serialize(DataOutputStream dos)throws IOException{
		dos.writeInt(ispersist);
		dos.writeInt(p.size());
		// Hashtable enumeration order is unspecified, so pair order on the wire may vary;
		// deserialize only rebuilds the map.
		Enumeration e=p.keys();
		while(e.hasMoreElements()){
			String s=(String)e.nextElement();
			dos.writeUTF(s);
			dos.writeUTF((String)p.get(s));
		}
	}
	public Object deserialize(DataInputStream dis)throws IOException{
		// Cleared first so a reused instance holds only the pairs just read; a repeated key keeps
		// its last value.
		p.clear();
		ispersist=dis.readInt();
		int len=dis.readInt();
		for(int i=0;i<len;i++){
			String key=dis.readUTF();
			String v=dis.readUTF();
			p.put(key,v);
		}
		return this;
	}
	/**
	 * Example: "a,,b" with "," yields "a", "", "b"; a value with no separator yields one element;
	 * an absent key leaves vv null and indexOf throws.
	 */
	public Vector getValue(String key,String separator)throws Exception{
		String vv=(String)p.get(key);
		Vector vc=new Vector();
		while(true){
			int i=vv.indexOf(separator);
			if(i==-1){
				vc.addElement(vv);
				break;
			}
			vc.addElement(vv.substring(0,i));
			vv=vv.substring(i+separator.length());
		}
		return vc;
	}
	public Vector getValue(String key)throws Exception{
		return getValue(key,",");
	}
}
