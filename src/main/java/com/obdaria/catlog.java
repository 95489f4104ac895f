/*
 * Reads and writes the catalog as a fixed sequence of fields: the version, the first view id, then
 * the button, list, channel and detail lists, each handled through Helper. serialize and
 * deserialize must keep this same order, or every later field is misread. The get methods look up
 * an entry by id in the matching list and cast it to that list's type.
 */
package com.obdaria;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The catalog sent for command 13: its version, the first view, the buttons and the views they lead to.
 */
public class catlog extends AbstractVO {

	public int iversion=0;
	public int firstviewid=0;
	public Vector<VButton> buttonlist=new Vector<VButton>();
	public Vector listviews=new Vector();
	public Vector channelviews=new Vector();
	public Vector detailviews=new Vector();

	public void serialize(DataOutputStream dos) throws IOException {
		dos.writeInt(iversion);
		dos.writeInt(firstviewid);
		Helper.setVOVector(this,buttonlist,dos);
		Helper.setVOVector(this,listviews,dos);
		Helper.setVOVector(this,channelviews,dos);
		Helper.setVOVector(this,detailviews,dos);
	}

	public Object deserialize(DataInputStream dis) throws IOException {
		// The lists are emptied first, so reading into a used object replaces its contents instead
		// of adding to them.
		buttonlist.removeAllElements();
		listviews.removeAllElements();
		channelviews.removeAllElements();
		detailviews.removeAllElements();
		iversion=dis.readInt();
		firstviewid=dis.readInt();
		// Each list is expected as an int count followed by that many entries, and each entry is
		// read into a new object of its type.
		int len=dis.readInt();
		for(int i=0;i<len;i++){
			Helper.getVOVector(this,new VButton(),buttonlist,dis);
		}
		len=dis.readInt();
		for(int i=0;i<len;i++){
			Helper.getVOVector(this,new View_List(),listviews,dis);
		}
		len=dis.readInt();
		for(int i=0;i<len;i++){
			Helper.getVOVector(this,new View_channel(),channelviews,dis);
		}
		len=dis.readInt();
		for(int i=0;i<len;i++){
			Helper.getVOVector(this,new View_Detail(),detailviews,dis);
		}
		return this;
	}

	public VButton getButton(int id) {
		return (VButton)Helper.getVO(id,buttonlist);
	}

	public View_List getListView(int id) {
		return (View_List)Helper.getVO(id,listviews);
	}

	public View_channel getChannelView(int id) {
		return (View_channel)Helper.getVO(id,channelviews);
	}

	public View_Detail getDetailView(int id) {
		return (View_Detail)Helper.getVO(id,detailviews);
	}
}
