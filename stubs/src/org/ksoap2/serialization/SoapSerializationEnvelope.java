// 替身：ksoap2-android 的 org.ksoap2.serialization.SoapSerializationEnvelope，只含 player.util.WebserviceUtil 用到的成员。
// 把 SoapObject 写成 Body 里的元素（属性为带 xsi:type 的子元素），把应答的 Body 元素读成 SoapObject：
// 有子元素的元素成为嵌套的 SoapObject，只有文本的元素成为字符串属性。
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .Net 服务的编码方式，替身只按 false（Axis/XFire 等 Java 服务）处理 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		SoapObject obj = (SoapObject) bodyOut;
		writer.startTag(obj.namespace, obj.name);
		for (int i = 0; i < obj.propertyNames.size(); i++) {
			String name = obj.propertyNames.get(i);
			Object value = obj.propertyValues.get(i);
			writer.startTag("", name);
			writer.attribute(XSI, "type", "d:" + xsdType(value));
			writer.text(String.valueOf(value));
			writer.endTag("", name);
		}
		writer.endTag(obj.namespace, obj.name);
	}

	private static String xsdType(Object value) {
		if (value instanceof Integer) {
			return "int";
		} else if (value instanceof Long) {
			return "long";
		} else if (value instanceof Boolean) {
			return "boolean";
		}
		return "string";
	}

	@Override
	protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		Object value = readValue(parser);
		bodyIn = value instanceof SoapObject ? value : new SoapObject(parser.getNamespace(), parser.getName());
	}

	/** 读入当前元素（停在它的结束标签上）：只有文本的读成字符串，有子元素的读成 SoapObject */
	private Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject obj = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				obj.addProperty(parser.getName(), readValue(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		// Text-only elements become plain Strings here, where ksoap2 gives SoapPrimitive objects.
		return obj.propertyNames.isEmpty() ? text.toString() : obj;
	}
}
