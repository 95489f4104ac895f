/*
 * Carries only an advertisement id, written and read as one int; deserialize fills this object and
 * returns it.
 */
package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An advertisement of the package, known by its id.
 */
public class MyADS extends AbstractVO {

	public void serialize(DataOutputStream dos) throws IOException {
		dos.writeInt(id);
	}

	public Object deserialize(DataInputStream dis) throws IOException {
		id=dis.readInt();
		return this;
	}
}
