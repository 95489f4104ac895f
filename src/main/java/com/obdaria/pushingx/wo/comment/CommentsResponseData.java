/*
 * Models the comments_response JSON object from the server: a title and a list of comments, each
 * of which can quote another comment through commentRef. Field names match the JSON keys, which
 * Gson uses by default when mapping. The toString methods flatten the tree into tab-indented text
 * for logs.
 */
package com.obdaria.pushingx.wo.comment;

import java.util.List;

public class CommentsResponseData {
	public CommentsResponse comments_response;
	
	public static class CommentsResponse{
		public String title;
		public List<Comment> comments;
		
		@Override
		public String toString() {
			String rs = "title:" + title;
			for (Comment comment:comments) {
				rs +="\n\t";
				rs +=comment.toString();
			}
			return rs;
		}
		
	}
	
	public static class Comment{
		public String floor;
		public String source;
		public String content;
		public Comment commentRef;
		public String time;
		
		@Override
		public String toString() {
			String rs = "floor:" + floor + 
					"-source:" + source + 
					"-content:" + content + 
					"-time:" + time;
			// commentRef nests recursively, so a reply chain prints each quoted comment inline
			// after its own fields.
			if(commentRef!=null)
				rs += "-commentRef:" + commentRef.toString();
			return rs;
		}
		
	}
	
	@Override
	public String toString() {
		String rs = "-----------------------------------\n\t";
		rs += comments_response.toString();
		return rs;
	}
}
