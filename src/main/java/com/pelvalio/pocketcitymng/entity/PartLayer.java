/*
 * Describes a layer node that may hold child layers, forming a tree. It can be sent by Java
 * serialization or Android parceling; writeToParcel and CREATOR must keep the same field order.
 * Equality and hashing use only the layer name.
 */
package com.pelvalio.pocketcitymng.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class PartLayer implements Serializable, Parcelable {

	private static final long serialVersionUID = -5067968541039378798L;
	
	private ArrayList<PartLayer> children;
	private String layerSrc;
	private String layerTable;
	private String layerId;
	private String layerName;
	private String layerCode;
	private String subFix;

	public String getLayerCode() {
		return layerCode;
	}

	public void setLayerCode(String layerCode) {
		this.layerCode = layerCode;
	}

	public void setLayerName(String layerName) {
		this.layerName = layerName;
	}

	public String getLayerName() {
		return layerName;
	}

	public String getLayerId() {
		return layerId;
	}

	public void setLayerId(String layerId) {
		this.layerId = layerId;
	}

	public String getLayerTable() {
		return layerTable;
	}

	public void setLayerTable(String layerTable) {
		this.layerTable = layerTable;
	}

	public String getLayerSrc() {
		return layerSrc;
	}

	public void setLayerSrc(String layerSrc) {
		this.layerSrc = layerSrc;
	}
	
	/**
	 * The two parts are joined as text, so a null part shows up as "null", e.g. src "a" and subFix
	 * null give "anull".
	 */
	public String getLayerSrcFix() {
		return this.layerSrc + this.subFix;
	}

	public String getSubFix() {
		return subFix;
	}

	public void setSubFix(String subFix) {
		this.subFix = subFix;
	}

	/**
	 * A missing list becomes an empty one that is kept, so children can be added through the
	 * result.
	 */
	public ArrayList<PartLayer> getChildren() {
		if (children == null) {
			children = new ArrayList<PartLayer>();
		}
		return children;
	}

	public void setChildren(ArrayList<PartLayer> children) {
		this.children = children;
	}

	@Override
	public String toString() {
		return this.layerName;
	}

	/**
	 * Requires a non-null layerName; two layers with the same name share a hash.
	 */
	@Override
	public int hashCode() {
		return this.layerName.hashCode();
	}

	/**
	 * Layers match by name alone; the argument must be a PartLayer with a name.
	 */
	@Override
	public boolean equals(Object other) {
		return this.layerName.equals(((PartLayer) other).getLayerName());
	}

	public static final Parcelable.Creator<PartLayer> CREATOR = new Creator<PartLayer>() {

		@Override
		public PartLayer createFromParcel(Parcel source) {
			// Fields are read in the exact order writeToParcel writes them; a mismatch puts values
			// in the wrong fields.
			PartLayer pl = new PartLayer();
			pl.setLayerId(source.readString());
			pl.setLayerName(source.readString());
			pl.setLayerCode(source.readString());
			pl.setLayerTable(source.readString());
			pl.setLayerSrc(source.readString());
			pl.setSubFix(source.readString());
			ArrayList<PartLayer> children = new ArrayList<PartLayer>();
			// The class loader lets nested PartLayer children be rebuilt through this same
			// CREATOR.
			source.readList(children, PartLayer.class.getClassLoader());
			pl.setChildren(children);
			return pl;
		}

		@Override
		public PartLayer[] newArray(int size) {
			return new PartLayer[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(layerId);
		dest.writeString(layerName);
		dest.writeString(layerCode);
		dest.writeString(layerTable);
		dest.writeString(layerSrc);
		dest.writeString(subFix);
		// Children go last and are written recursively, each as a Parcelable.
		dest.writeList(children);
	}

}
