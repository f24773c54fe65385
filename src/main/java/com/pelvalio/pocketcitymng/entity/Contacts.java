/*
 * Plain holder for one convenience-service phone entry: the id, name and phone strings are set and
 * read through accessors, with no checks.
 */
package com.pelvalio.pocketcitymng.entity;

/**
 * <p>Title: Contacts</p>
 * <p>Description:便民服务电话的实体Bean</p>
 */
public class Contacts {
	/** 通讯录ID */
	private String id;
	/** 名称 */
	private String name;
	/** 联系电话 */
	private String phone;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
