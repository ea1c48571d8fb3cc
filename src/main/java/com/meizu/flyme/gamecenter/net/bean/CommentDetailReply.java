/*
 * Plain holder of one reply for display: author name, icon and id, the text, the time, the name
 * being replied to, and a notShowEmptyView flag that starts false.
 */
package com.meizu.flyme.gamecenter.net.bean;

/**
 * 一个回复
 */
public class CommentDetailReply {
	public long create_time;
	public String user_name;
	public String user_icon;
	public String user_id;
	public String comment;
	public String reply_user_name; //只用于显示回复某一个客户
	public boolean notShowEmptyView = false;

	public CommentDetailReply() {
	}
}
