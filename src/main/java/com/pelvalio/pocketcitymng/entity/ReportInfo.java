/*
 * Carries the data of one problem report: reporter phone, coordinates, address, description,
 * district name, client id and attachments. The attachment list is created on first access. Each
 * AttachFile describes either a local file to be uploaded or a file already on the server, with an
 * upload name that stays fixed once generated.
 */
package com.pelvalio.pocketcitymng.entity;

import java.util.ArrayList;
import java.util.List;

import player.util.PlayerCommonUtil;

/**
 * <p>Title: ReportInfo</p>
 * <p>Description:问题上报的实体Bean</p>
 */
public class ReportInfo {
	/** 上报人电话 */
	private String phone;
	/** 经度 */
	private double longitude;
	/** 纬度 */
	private double latitude;
	/** 案发地址 */
	private String address;
	/** 问题描述 */
	private String des;
	/** 所属区县名称 */
	private String district_name;
	/** 推送客户端ID */
	private String client_id;
	/** 附件 */
	private List<AttachFile> attachFiles;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

	public String getClient_id() {
		return client_id;
	}

	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}

	/**
	 * Created lazily and returned as the live list, so callers add attachments by adding to it
	 * directly.
	 */
	public List<AttachFile> getAttachFiles() {
		if (attachFiles == null) {
			attachFiles = new ArrayList<AttachFile>();
		}
		return attachFiles;
	}

	/**
	 * 附件: 本地文件(待上传)或服务器上的文件
	 */
	public static class AttachFile {
		/** 本地路径 */
		private String localPath;
		/** 服务器上的路径 */
		private String remotePath;
		/** 是否为服务器上的文件 */
		private boolean remoteFile;
		/** 上传时的名称, 上传和读取上传结果时须一致 */
		private String fixedName;

		public AttachFile() {
		}

		public AttachFile(String localPath) {
			this.localPath = localPath;
		}

		public String getLocalPath() {
			return localPath;
		}

		public void setLocalPath(String localPath) {
			this.localPath = localPath;
		}

		public String getRemotePath() {
			return remotePath;
		}

		public void setRemotePath(String remotePath) {
			this.remotePath = remotePath;
		}

		public boolean isRemoteFile() {
			return remoteFile;
		}

		public void setRemoteFile(boolean remoteFile) {
			this.remoteFile = remoteFile;
		}

		/**
		 * 上传名称: 第一次取时由uuid加文件扩展名生成, 之后不变
		 */
		public String getFixedName() {
			if (fixedName == null) {
				String ext = "";
				int dot = localPath == null ? -1 : localPath.lastIndexOf('.');
				// The dot must come after the last slash. For /sdcard/a.b/photo.jpg the extension
				// is .jpg; for /sdcard/a.b/photo it is empty, and a null path also gives no
				// extension.
				if (dot >= 0 && dot > localPath.lastIndexOf('/')) {
					ext = localPath.substring(dot);
				}
				// The name is cached, so later changes to localPath do not change it.
				fixedName = PlayerCommonUtil.uuid() + ext;
			}
			return fixedName;
		}
	}
}
