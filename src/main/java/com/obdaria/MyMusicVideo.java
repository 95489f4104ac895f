/*
 * Value object whose serialize writes nothing and whose deserialize reads nothing, so neither
 * bmusic nor id passes through these methods.
 */
package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MyMusicVideo extends AbstractVO {

	public byte[] bmusic = new byte[] {};


	public void serialize(DataOutputStream dos) throws IOException {
	}
	public Object deserialize(DataInputStream dis) throws IOException {
		return this;
	}

	public String toString(){
		return "MyMusicVideo:[ id:"+id+"]";
	}
}
