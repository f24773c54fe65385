/*
 * Holder for one news entry, filled from the list reply by ArrayListFragment and read for the list
 * rows and the detail request.
 */
package com.pelvalio.pocketcitymng.entity;

/**
 * <p>Title: NewInfo</p>
 * <p>Description:新闻的实体Bean</p>
 */
public class NewInfo {
	/** 新闻ID */
	private int newid;
	/** 新闻标题 */
	private String title;
	/** 发布日期 */
	private String date;
	/** 是否带图片 */
	private int isimg;

	public int getNewid() {
		return newid;
	}

	public void setNewid(int newid) {
		this.newid = newid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * The image flag is stored but has no getter.
	 */
	public void setIsimg(int isimg) {
		this.isimg = isimg;
	}
}
