// 替身：ksoap2-android 的 org.ksoap2.SoapFault（服务端返回的 SOAP Fault），只含 player.util.WebserviceUtil 用到的成员。
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapFault extends IOException {
	public String faultcode;
	public String faultstring;

	/** 读入 Fault 元素（解析器停在它的开始标签上，读完停在结束标签上） */
	void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			if ("faultcode".equals(name)) {
				faultcode = parser.nextText();
			} else if ("faultstring".equals(name)) {
				faultstring = parser.nextText();
			} else {
				// faultactor and detail are skipped in this stub; ksoap2's SoapFault keeps them.
				SoapEnvelope.skip(parser);
			}
		}
	}

	@Override
	public String getMessage() {
		return faultstring;
	}

	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
	}
}
