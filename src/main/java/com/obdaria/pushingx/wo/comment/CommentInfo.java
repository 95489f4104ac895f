/*
 * Serializable holder for one comment's text, manuscript title, time, floor, author JSON and the
 * comment it replies to.
 */
package com.obdaria.pushingx.wo.comment;

import java.io.Serializable;

import org.json.JSONObject;

public class CommentInfo implements Serializable{
    public String commentBody;// 評論內容
    public String title;// 稿件title
    public String time;// 時間
    public String floor;// 樓層號
    JSONObject person = new JSONObject();// 評論人
    private CommentInfo commentInfo;// 回復評論

}
