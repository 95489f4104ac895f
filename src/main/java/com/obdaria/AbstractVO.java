/*
 * Base for value objects that write their fields to a data stream and read them back in the same
 * order; voversion chooses which optional field blocks are included.
 */
package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public abstract class AbstractVO implements Serializable {
	public int id=0;
	public int voversion=0;
	public  String clientSN="";
    public abstract void serialize(DataOutputStream dos) throws IOException;
	public abstract Object deserialize(DataInputStream dis) throws IOException;
}
