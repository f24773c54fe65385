/*
 * Holds one notification's id, title, message and creation time as plain text; it is Serializable
 * so it can be passed between components.
 */
package com.pelvalio.pocketcitymng.entity;

import java.io.Serializable;

/**
 * <p>Title: NotificationInfo</p>
 * <p>Description:通知的实体Bean</p>
 */
public class NotificationInfo implements Serializable{
	/**
	 * A fixed id keeps saved forms readable while fields stay compatible.
	 */
	private static final long serialVersionUID = -2673209049472192244L;
	/** 通知ID */
	private String ntID;
	/** 通知标题 */
	private String ntTitle;
	/** 通知内容 */
	private String ntMessage;
	/** 通知创建时间 */
	private String ntCreateTime;
	
	public String getNtID() {
		return ntID;
	}

	public void setNtID(String ntID) {
		this.ntID = ntID;
	}

	public String getNtTitle() {
		return ntTitle;
	}

	public void setNtTitle(String ntTitle) {
		this.ntTitle = ntTitle;
	}

	public String getNtMessage() {
		return ntMessage;
	}

	public void setNtMessage(String ntMessage) {
		this.ntMessage = ntMessage;
	}

	public String getNtCreateTime() {
		return ntCreateTime;
	}

	public void setNtCreateTime(String ntCreateTime) {
		this.ntCreateTime = ntCreateTime;
	}

}
