package com.pelvalio.pocketcitymng.utils;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpsConnection {

	/**
	 * GET 请求 url，返回应答的 JSON 对象，请求失败时返回 null
	 */
	public static JSONObject httpRequest(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			byte[] data = HttpUtil.readInputStream(conn.getInputStream());
			return new JSONObject(new String(data, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
