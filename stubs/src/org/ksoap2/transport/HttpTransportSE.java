// 替身：ksoap2-android 的 org.ksoap2.transport.HttpTransportSE，只含 player.util.WebserviceUtil 用到的成员。
// call() 用 HttpURLConnection 把信封 POST 到服务地址（带 SOAPAction 头），把应答（含 HTTP 500 的 Fault）读回信封。
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {
	/**
	 * Has no effect in this stub; in ksoap2 it makes call() keep requestDump and responseDump.
	 */
	public boolean debug;
	private String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		if (soapAction == null) {
			soapAction = "\"\"";
		}
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		XmlSerializer writer = factory.newSerializer();
		writer.setOutput(bos, "UTF-8");
		envelope.write(writer);
		byte[] request = bos.toByteArray();

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("SOAPAction", soapAction);
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setFixedLengthStreamingMode(request.length);
		OutputStream os = conn.getOutputStream();
		os.write(request);
		os.close();

		InputStream is;
		try {
			is = conn.getInputStream();
		} catch (IOException e) {
			// 服务端出错（SOAP Fault 用 HTTP 500 返回）时读错误流
			is = conn.getErrorStream();
			if (is == null) {
				throw e;
			}
		}
		try {
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, null);
			envelope.parse(parser);
		} finally {
			is.close();
			conn.disconnect();
		}
	}
}
