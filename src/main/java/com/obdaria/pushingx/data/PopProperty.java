/*
 * Parses a pop-up spec of the form url@x,N@y,N@w,N@h,N@cType,T into fields, with fallback values
 * for width and height.
 */
package com.obdaria.pushingx.data;

import java.util.StringTokenizer;

/**
 *弹出窗
 *例：11111@x,222@y,33@w,40@h,50
 */
public class PopProperty {

	private String url;
	private int x ;
	private int y ;
	private int w ;
	private int h ;
	private String type;
	final String key_x ="x,";
	final String key_y ="y,";
	final String key_w ="w,";
	final String key_h ="h,";
	final String key_cType ="cType,";

	/**
	 * The first '@' token is always the url. Later tokens are matched by prefix in any order,
	 * unknown ones are ignored, and a non-numeric number throws NumberFormatException. The class
	 * example 11111@x,222@y,33@w,40@h,50 gives url 11111, x 222, y 33, w 40 and h 50.
	 */
	public PopProperty(String jumpURL) {

		// find the location of '@'
		StringTokenizer strToken = new StringTokenizer(jumpURL, "@");
		// set page name that will launch
		setUrl(strToken.nextToken());

		String token = null;

		while (strToken.hasMoreElements()) {
			token = strToken.nextToken();

			if (token.startsWith(key_x)) {
				this.setX(Integer.parseInt(token.substring(key_x.length())));
				continue;
			}

			if (token.startsWith(key_y)) {
				this.setY(Integer.parseInt(token.substring(key_y.length())));
				continue;
			}
			
			if (token.startsWith(key_w)) {
				this.setW(Integer.parseInt(token.substring(key_w.length())));
				continue;
			}
			
			if (token.startsWith(key_h)) {
				this.setH(Integer.parseInt(token.substring(key_h.length())));
				continue;
			}
			
			if (token.startsWith(key_cType)) {
				this.setType(token.substring(key_cType.length()));
				continue;
			}
		}
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getW() {
		// A width of 0, whether never set or parsed as 0, becomes 260 and is written back to the
		// field; getH does the same with 280.
		if(w==0){
			w=260;
		}
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		if(h==0){
			h=280;
		}
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	

}
