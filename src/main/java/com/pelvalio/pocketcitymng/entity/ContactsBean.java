/*
 * Holds one contact-tree node whose fields are set only by the constructor; the annotations mark
 * id, parent, label and phone for runtime reflection.
 */
package com.pelvalio.pocketcitymng.entity;

import java.io.Serializable;

public class ContactsBean implements Serializable{

	@TreeNodeId
	private String _id;
	@TreeNodePid
	private String parentId;
	@TreeNodeLabel
	private String name;
	@TreeNodeTel
	private String telphone;
	
	private long length;
	private String desc;
	
	public ContactsBean(String _id, String parentId, String name, String telphone) {
		super();
		this._id = _id;
		this.parentId = parentId;
		this.name = name;
		this.telphone = telphone;
	}
	
}
