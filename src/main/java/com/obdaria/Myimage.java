/*
 * Image transfer object whose body depends on opreate. After three header ints, modes 1 and 2 send
 * the id list, and modes 0 and 2 send a byte count followed by that many bytes of bimage. Any
 * other mode carries only the header.
 */
package com.obdaria;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Myimage extends AbstractVO {

	public int ss=0;
	public int downloadid=0;
	public int opreate=0;//0下载图片 1图片收藏 2下载收藏图片
	public Vector idlist=new Vector();
    public int num=0;//总数据数
	public byte[] bimage = new byte[] {};

	public void serialize(DataOutputStream dos) throws IOException {
		dos.writeInt(opreate);
	    dos.writeInt(num);
		dos.writeInt(downloadid);
		if(opreate==1||opreate==2){
			Helper.setIntVector(idlist, dos);
		}
		if (opreate==0||opreate==2) {
			// Writes in 51200-byte pieces. With ss = 120000 it writes 51200, 51200, then 120000 -
			// 102400 = 17600 bytes. With ss = 0 it writes zero bytes after the count.
			int piece = 50 * 1024;
			dos.writeInt(ss);
			for (int i = 1; i < 10000; i++) {
				if (i * piece >= ss) {
					dos.write(bimage, (i - 1) * piece, ss - (i - 1) * piece);
					break;
				}
				dos.write(bimage, (i - 1) * piece, piece);
			}
	
		}
	}

	public Object deserialize(DataInputStream dis) throws IOException {
		opreate=dis.readInt();
	    num=dis.readInt();
		downloadid = dis.readInt();
		if(opreate==1||opreate==2){
			idlist.removeAllElements();
			Helper.getIntVector(idlist, dis);
		}
		if (opreate==0||opreate==2) {
			ss = dis.readInt();
			int len = ss;
			if (len < 0) {
				throw new IOException("读字节数组出错----myimage------"+0+"------"+len);
			}
			// Reads in pieces of up to 51200 bytes until len bytes have arrived. A single read may
			// return fewer than asked, so td keeps the running total. A stream that ends early
			// leaves td short and raises the error below. A len of 0 gives an empty array.
			int piece = 50 * 1024;
			ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(len, piece));
			byte[] d = new byte[Math.min(len, piece)];
			int td = 0;
			while (td < len) {
				int t = dis.read(d, 0, Math.min(d.length, len - td));
				if (t == -1)
					break;
				bos.write(d, 0, t);
				td += t;
			}
			if(td!=len){
				throw new IOException("读字节数组出错----myimage------"+td+"------"+len);
			}
			bimage = bos.toByteArray();
		}
		return this;
	}
	
	public String toString(){
		return "Myimage:[ opreate type:"+opreate+" modify number:"+num+"]";
	}
}
