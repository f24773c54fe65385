// 替身：ksoap2-android 的 org.ksoap2.serialization.SoapObject（SOAP 调用/应答的元素及其属性），只含 player.util.WebserviceUtil 用到的成员。
// 属性值是字符串，或嵌套元素的 SoapObject。
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	String namespace;
	String name;
	List<String> propertyNames = new ArrayList<String>();
	List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	public String getPropertyAsString(String name) {
		int index = propertyNames.indexOf(name);
		if (index < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		// A null value yields "null" here, whereas ksoap2 throws NullPointerException.
		return String.valueOf(propertyValues.get(index));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append("{");
		for (int i = 0; i < propertyNames.size(); i++) {
			sb.append(propertyNames.get(i)).append("=").append(propertyValues.get(i)).append("; ");
		}
		return sb.append("}").toString();
	}
}
