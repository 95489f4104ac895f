/*
 * Interface declaring the same two stream methods as AbstractVO; AbstractVO does not implement it.
 */
package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface MySerializable {
	public void serialize(DataOutputStream dos) throws IOException;
	public Object deserialize(DataInputStream dis) throws IOException;
}
