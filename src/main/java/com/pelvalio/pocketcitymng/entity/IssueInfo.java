/*
 * Holds one reported issue and its attachments, a smaller set of the same fields a case has. Each
 * value is kept as unchecked text. The attachment list is created lazily, so it is never null when
 * read.
 */
package com.pelvalio.pocketcitymng.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: IssueInfo</p>
 * <p>Description:问题事件处理的实体Bean</p>
 */
public class IssueInfo {
	/** 问题事件ID */
	private String caseID;
	/** 事件上报人电话 */
	private String casePhone;
	/** 事件上报时间 */
	private String caseReportTime;
	/** 事件描述 */
	private String caseDesc;
	/** 事件附件 */
	private List<ReportInfo.AttachFile> attachFiles;
	/** 事件来源 */
	private String caseSource;
	// 事件X坐标
	private String caseX;
	// 事件Y坐标
	private String caseY;
	// 事件地址
	private String caseAddress;
	// 事件状态
	private String caseStatus;
	// 事件处理者id
	private String caseDealID;
	// 事件处理者名称
	private String caseDealName;
	// 事件处理时间
	private String caseDealTime;

	public String getCaseID() {
		return caseID;
	}

	public void setCaseID(String caseID) {
		this.caseID = caseID;
	}

	public String getCasePhone() {
		return casePhone;
	}

	public void setCasePhone(String casePhone) {
		this.casePhone = casePhone;
	}

	public String getCaseReportTime() {
		return caseReportTime;
	}

	public void setCaseReportTime(String caseReportTime) {
		this.caseReportTime = caseReportTime;
	}

	public String getCaseDesc() {
		return caseDesc;
	}

	public void setCaseDesc(String caseDesc) {
		this.caseDesc = caseDesc;
	}

	public String getCaseSource() {
		return caseSource;
	}

	public void setCaseSource(String caseSource) {
		this.caseSource = caseSource;
	}

	/**
	 * Coordinates are stored as text; any numeric use needs the caller to parse them and handle
	 * null.
	 */
	public String getCaseX() {
		return caseX;
	}

	public void setCaseX(String caseX) {
		this.caseX = caseX;
	}

	public String getCaseY() {
		return caseY;
	}

	public void setCaseY(String caseY) {
		this.caseY = caseY;
	}

	/**
	 * The status is an unchecked string; no state rules are kept here.
	 */
	public String getCaseStatus() {
		return caseStatus;
	}

	public void setCaseStatus(String caseStatus) {
		this.caseStatus = caseStatus;
	}

	public String getCaseAddress() {
		return caseAddress;
	}

	public void setCaseAddress(String caseAddress) {
		this.caseAddress = caseAddress;
	}

	public String getCaseDealID() {
		return caseDealID;
	}

	public void setCaseDealID(String caseDealID) {
		this.caseDealID = caseDealID;
	}

	public String getCaseDealName() {
		return caseDealName;
	}

	public void setCaseDealName(String caseDealName) {
		this.caseDealName = caseDealName;
	}

	public String getCaseDealTime() {
		return caseDealTime;
	}

	public void setCaseDealTime(String caseDealTime) {
		this.caseDealTime = caseDealTime;
	}

	/**
	 * A null list is replaced by a new empty ArrayList and kept, so callers can add attachments
	 * directly and see them on the next call.
	 */
	public List<ReportInfo.AttachFile> getAttachFiles() {
		if(attachFiles == null){
			attachFiles = new ArrayList<ReportInfo.AttachFile>();
		}
		return attachFiles;
	}

	/**
	 * The given list is kept by reference; null resets it, and the next get builds an empty one.
	 */
	public void setAttachFiles(List<ReportInfo.AttachFile> attachFiles) {
		this.attachFiles = attachFiles;
	}

}
