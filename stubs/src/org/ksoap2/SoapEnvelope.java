// 替身：ksoap2-android 的 org.ksoap2.SoapEnvelope（SOAP 信封），只含 player.util.WebserviceUtil 用到的成员。
// write() 写出 SOAP 1.0 信封，parse() 读回信封：Body 里是 Fault 时 bodyIn 为 SoapFault，否则交给 parseBody()。
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {
	public static final int VER10 = 100;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	public static final String XSD = "http://www.w3.org/1999/XMLSchema";
	public static final String XSI = "http://www.w3.org/1999/XMLSchema-instance";

	/** 收到的Body内容：SoapObject 或 SoapFault */
	public Object bodyIn;
	/** 要发送的Body内容 */
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("i", XSI);
		writer.setPrefix("d", XSD);
		writer.setPrefix("c", ENC);
		writer.setPrefix("v", ENV);
		writer.startTag(ENV, "Envelope");
		// This stub always writes an empty Header; ksoap2 writes any headerOut elements there.
		writer.startTag(ENV, "Header");
		writer.endTag(ENV, "Header");
		writer.startTag(ENV, "Body");
		writeBody(writer);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
		writer.flush();
	}

	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if ("Header".equals(parser.getName())) {
			// Header content is discarded here, where ksoap2 keeps it in headerIn.
			skip(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		bodyIn = null;
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
				SoapFault fault = new SoapFault();
				fault.parse(parser);
				bodyIn = fault;
			} else {
				parseBody(parser);
			}
		}
	}

	protected abstract void writeBody(XmlSerializer writer) throws IOException;

	/** 解析Body的第一个子元素（解析器停在它的开始标签上）到 bodyIn */
	protected abstract void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;

	/** 跳过当前元素（停在它的结束标签上） */
	static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = parser.getDepth();
		while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
		}
	}
}
