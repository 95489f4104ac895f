/*
 * Models the comments_request JSON object sent to the server, a title, an operation name and a
 * comment, with toString output meant for logging.
 */
package com.obdaria.pushingx.wo.comment;

public class CommentsRequestData {
	public CommentsRequest comments_request;
	
	public static class CommentsRequest{
		public String title;
		public String operation;
		public CommentsResponseData.Comment comment;
		
		@Override
		public String toString() {
			String rs = "title:" + title + "  operation:" + operation;
			rs += "\n\t";
			rs += comment.toString();
			return rs;
		}
		
	}
	
	@Override
	public String toString() {
		// The dashed line marks where each logged request starts.
		String rs = "-----------------------------------\n\t";
		rs += comments_request.toString();
		return rs;
	}
}
