/*
 * Holder for one news column as stored by DBManager: an int id, a name and an order kept as a
 * string.
 */
package com.pelvalio.pocketcitymng.utils;

/**
 * 新闻栏目
 */
public class Lanmu {
	/** 栏目ID */
	private int id;
	/** 栏目名称 */
	private String name;
	/** 栏目顺序 */
	private String order;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}
