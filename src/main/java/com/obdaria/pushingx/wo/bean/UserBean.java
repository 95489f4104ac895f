/*
 * Plain holder of the user's fields. Every field is a String and the class has no behaviour of its
 * own.
 */
package com.obdaria.pushingx.wo.bean;

/** The signed-in user as the Login and Alogin replies give it. */
public class UserBean {
	public String userName;
	public String nickname;
	public String point;
	public String userMail;
	public String loginCount;
	public String mobile;
	public String createtime;
	public String headPortrait;
}
