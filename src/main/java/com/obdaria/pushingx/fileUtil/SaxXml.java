/*
 * A SAX handler: getList parses the stream with this object as its handler, collecting page names
 * into list and the title and music into fields that the other getters return afterwards. Element
 * text is gathered between the start and end tags and acted on at each end tag.
 */
package com.obdaria.pushingx.fileUtil;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads a magazine's index.xml: the page folders in <fileindex>a,b,c</fileindex> (page x is
 * x/x.html), the name in <title> and the background music file in <music>.
 */
public class SaxXml extends DefaultHandler {

	/**
	 * Never cleared, so a second getList on the same object appends to the pages already read.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private String titleName;
	private String musicName;
	private StringBuilder text = new StringBuilder();

	/** Parses the whole file; the title and the music name are kept for the getters. */
	public ArrayList<String> getList(InputStream in) throws Exception {
		SAXParserFactory.newInstance().newSAXParser().parse(in, this);
		in.close();
		return list;
	}

	/** The music file named by the file that getList read (the stream is already used up). */
	public String getMusicList(InputStream in) {
		return musicName;
	}

	public String getTitleName() {
		return titleName;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Text is reset at each start tag, so a parent's text before a child does not mix with the
		// child's text.
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// The parser may deliver one text in several pieces, which is why they are appended.
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String value = text.toString().trim();
		if ("fileindex".equals(qName)) {
			// Example: "p1, p2,,p3" gives p1, p2 and p3, with blank entries dropped.
			for (String page : value.split(",")) {
				if (page.trim().length() > 0) {
					list.add(page.trim());
				}
			}
		} else if ("title".equals(qName)) {
			titleName = value;
		} else if ("music".equals(qName) && value.length() > 0) {
			musicName = value;
		}
		text.setLength(0);
	}
}
