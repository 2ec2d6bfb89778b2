/*
 * Immutable wrapper for one message string, set once at construction.
 */
package com.ixnoza.master.bean;

public class MessageModel {
	//消息
	private final String msg;

	public MessageModel(String msg) {
		this.msg = msg;
	}
	public String getMsg() {
		return msg;
	}
}
