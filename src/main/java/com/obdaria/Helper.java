/*
 * Static helpers shared by the value objects: length-prefixed int lists, lists of nested objects,
 * lookup by id, and a token built from the clock with its check. The list readers append to the
 * Vector they are given, so a caller reusing an object clears the Vector first.
 */
package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Helper {
	/**
	 * Reads a 4-byte count, then that many ints, appending each as an Integer; a count of zero or
	 * below adds nothing.
	 */
	public static void getIntVector(Vector v, DataInputStream dis)throws IOException{
		int len=dis.readInt();
		for(int i=0;i<len;i++){
			v.addElement(new Integer(dis.readInt()));
		}
	}
	/**
	 * Reads exactly one object and no count. The parent's voversion is copied in first so the
	 * object's optional blocks match the parent's layout. The count that setVOVector writes must
	 * be read by the caller.
	 */
	public static void getVOVector(AbstractVO parant,AbstractVO temp,Vector v, DataInputStream dis)throws IOException{
		temp.voversion=parant.voversion;
		temp.deserialize(dis);
		v.addElement(temp);
	}
	public static void setIntVector(Vector v,DataOutputStream dos)throws IOException{
		dos.writeInt(v.size());
		for(int i=0;i<v.size();i++){
			dos.writeInt(((Integer)v.elementAt(i)).intValue());
		}
	}
	/**
	 * Scans from the end, so when ids repeat the element added last wins; returns null when
	 * nothing matches.
	 */
	public static AbstractVO getVO(int id,Vector v){
		AbstractVO temp;
		for(int i=v.size()-1;i>-1;i--){
			temp=(AbstractVO)v.elementAt(i);
			if(temp.id==id)
				return temp;
		}
		return null;
	}
	/**
	 * Writes the count, then each element. Each element's own voversion is overwritten with the
	 * parent's before it is written.
	 */
	public static void setVOVector(AbstractVO parant,Vector v,DataOutputStream dos)throws IOException{
		dos.writeInt(v.size());
		for(int i=0;i<v.size();i++){
			AbstractVO vo=((AbstractVO)v.elementAt(i));
			vo.voversion=parant.voversion;
			vo.serialize(dos);
		}
		
	}
	public static String password="abcdefghijklmnopqrstuvwxyz";
	public static String getPassword()
	{
		// s is the current time in milliseconds as decimal digits. Reading the digits from last to
		// first, each digit picks a letter of password, so 13 digits give a 26-character token.
		String s=""+System.currentTimeMillis();
		String p="";
		for(int i=s.length()-1;i>-1;i--){
			  p+=password.charAt(Integer.parseInt(s.substring(i,i+1)));
		}
		return s+p;
	}
	public static boolean isPassword(String psword)
	{
		// Expects a 13-digit prefix: shorter input throws StringIndexOutOfBoundsException, and a
		// non-digit in the prefix throws NumberFormatException.
		String s=psword.substring(0,13);
		String p="";
		for(int i=s.length()-1;i>-1;i--){
			  p+=password.charAt(Integer.parseInt(s.substring(i,i+1)));
		}
		if((s+p).equals(psword))
			return true;
		else
		     return false;
       
	}
	public static void main(String[] args) {
		
		System.out.println(System.currentTimeMillis());
		System.out.println(password.length());
		
		System.out.println(getPassword());
		System.out.println(isPassword(getPassword()));
	}
}
