/*
 * Pull-parses an XML stream as UTF-8 and stores each element's trimmed text in a Bundle under the
 * element name.
 */
package com.pelvalio.pocketcitymng.utils;

import android.os.Bundle;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * 解析版本更新文件updatemng.xml
 */
public class XmlHandler {

	/**
	 * 读取xml中各元素的文本, 以元素名为key放入Bundle, 如versionCode, apkName, des
	 */
	public Bundle getNewsDetails(InputStream in) throws XmlPullParserException, IOException {
		Bundle bundle = new Bundle();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "utf-8");
		String name = null;
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG) {
				name = parser.getName();
			} else if (type == XmlPullParser.END_TAG) {
				// Clearing the name on each end tag drops text that follows a closing tag, such as
				// whitespace between elements or a parent's text after a child.
				name = null;
			} else if (type == XmlPullParser.TEXT && name != null) {
				bundle.putString(name, parser.getText().trim());
			}
		}
		return bundle;
	}
}
