/*
 * Serves one loopback HTTP port from a JSON database that load() reads from DATA_FILE, also
 * writing a solid-colour 320x160 PNG under a temp directory for every top image and case
 * attachment path. handle() gathers parameters from the query, a multipart body (any body starting
 * with "--") or a urlencoded body, then routes /files/ to stored files, /formpostmultipart/ to
 * upload(), updatemng.xml to updateXml(), and /PocketCity2015/ or /PocketCityNew/ actions to
 * city() or news(). Methods that read or replace mDb are synchronized or called from synchronized
 * ones; start() reuses one static instance, reloading data, and points preferences and system
 * properties at the port.
 */
package com.pelvalio.pocketcitymng.stub;

import android.content.Context;

import com.pelvalio.pocketcitymng.type.NetSettingRemember_;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代替城管通的服务器(无法获得): 在127.0.0.1的一个端口上同时扮演
 * PocketCity2015(NetTransmit, DataUrlKey.MAINURL)、文件服务(NetSettingRemember.fileSite)
 * 和 PocketCityNew(DataUrlKey.URL)。初始数据读自同目录的 city-data.json，状态保存在内存中。
 */
public class CityServer {

	public static final String DATA_FILE = "stubs/server/com/pelvalio/pocketcitymng/stub/city-data.json";

	private static final String[] CASE_KEYS = { "id", "phone", "case_x", "case_y", "address", "des", "district_name",
			"client_id", "status", "report_time", "case_title", "report_name", "deal_opinion", "deal_time",
			"evaluate_score", "evaluate_desc" };

	private static CityServer sServer;

	private final HttpServer mHttp;
	private final Path mRoot;
	private JSONObject mDb;
	private int mNextId;
	private volatile boolean mDown;

	private CityServer() throws IOException {
		mRoot = Files.createTempDirectory("city-server");
		load();
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mHttp.createContext("/", this::handle);
		mHttp.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "city-server");
			t.setDaemon(true);
			return t;
		}));
		mHttp.start();
	}

	/**
	 * 启动服务器(已启动则沿用同一端口并重新载入初始数据), 设置系统属性 pcm.news.url / pcm.main.url,
	 * 并把 NetSettingRemember 的 host、port、fileSite 写入应用的 SharedPreferences.
	 */
	public static synchronized CityServer start(Context context) throws IOException {
		if (sServer == null) {
			sServer = new CityServer();
		} else {
			sServer.load();
			sServer.mDown = false;
		}
		int port = sServer.getPort();
		System.setProperty("pcm.news.url", "http://127.0.0.1:" + port + "/PocketCityNew/");
		System.setProperty("pcm.main.url", "http://127.0.0.1:" + port + "/PocketCity2015/");
		new NetSettingRemember_(context).edit().host().put("127.0.0.1").port().put(port).fileSite()
				.put("127.0.0.1:" + port).apply();
		return sServer;
	}

	public int getPort() {
		return mHttp.getAddress().getPort();
	}

	public void stop() {
		mHttp.stop(0);
		sServer = null;
	}

	/** 模拟服务器故障: down 时每个请求都应答 HTTP 503 */
	public void setDown(boolean down) {
		mDown = down;
	}

	/** 服务器上 updatemng.xml 的版本号 */
	public synchronized void setVersionCode(int versionCode) throws JSONException {
		mDb.put("versionCode", versionCode);
	}

	/** 内存中的数据表: cases, feedbacks, messages, news, citizenContacts, deptContacts, accounts, topImages */
	public synchronized JSONArray table(String name) throws JSONException {
		return mDb.getJSONArray(name);
	}

	/** 读入初始数据, 生成顶部图片和案件附件的PNG文件 */
	private synchronized void load() throws IOException {
		try {
			mNextId = 0;
			mDb = new JSONObject(new String(Files.readAllBytes(new File(DATA_FILE).toPath()), StandardCharsets.UTF_8));
			List<String> pngs = new ArrayList<String>();
			JSONArray tops = mDb.getJSONArray("topImages");
			for (int i = 0; i < tops.length(); i++) {
				pngs.add(tops.getString(i));
			}
			JSONArray cases = mDb.getJSONArray("cases");
			for (int i = 0; i < cases.length(); i++) {
				JSONArray atts = cases.getJSONObject(i).getJSONArray("attachmentList");
				for (int j = 0; j < atts.length(); j++) {
					pngs.add(atts.getJSONObject(j).getString("path"));
				}
				mNextId = Math.max(mNextId, cases.getJSONObject(i).getInt("id"));
			}
			for (int i = 0; i < pngs.size(); i++) {
				BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
				int rgb = Color.HSBtoRGB(i / (float) pngs.size(), 0.6f, 0.9f);
				for (int x = 0; x < 320; x++) {
					for (int y = 0; y < 160; y++) {
						img.setRGB(x, y, rgb);
					}
				}
				File f = file(pngs.get(i));
				f.getParentFile().mkdirs();
				ImageIO.write(img, "png", f);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private File file(String path) {
		return mRoot.resolve(path.substring(1)).toFile();
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] reply;
		String type = "application/json;charset=UTF-8";
		if (mDown) {
			readAll(ex);
			send(ex, 503, "text/plain", "unavailable".getBytes());
			return;
		}
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex);
			Map<String, String> p = new HashMap<String, String>();
			List<Part> parts = new ArrayList<Part>();
			form(ex.getRequestURI().getRawQuery(), p);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (body.length > 2 && body[0] == '-' && body[1] == '-') {
				parts = multipart(body);
				for (Part part : parts) {
					if (part.filename == null) {
						p.put(part.name, new String(part.data, part.charset));
					}
				}
			} else if (ct != null && ct.contains("urlencoded")) {
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			if (path.startsWith("/files/")) {
				File f = file(path);
				if (!f.toPath().normalize().startsWith(mRoot) || !f.isFile()) {
					send(ex, 404, "text/plain", "not found".getBytes());
					return;
				}
				reply = Files.readAllBytes(f.toPath());
				type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
			} else if (path.equals("/download/updatemng.xml")) {
				reply = updateXml().getBytes(StandardCharsets.UTF_8);
				type = "text/xml;charset=UTF-8";
			} else if (path.startsWith("/formpostmultipart/")) {
				reply = upload(path, parts).toString().getBytes(StandardCharsets.UTF_8);
			} else {
				String action = path.substring(path.lastIndexOf('/') + 1).replace(".action", "");
				JSONObject json = path.startsWith("/PocketCity2015/") ? city(action, p)
						: path.startsWith("/PocketCityNew/") ? news(action, p) : null;
				if (json == null) {
					send(ex, 404, "text/plain", "not found".getBytes());
					return;
				}
				reply = json.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		send(ex, 200, type, reply);
	}

	private synchronized String updateXml() throws JSONException {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n\t<versionCode>" + mDb.getInt("versionCode")
				+ "</versionCode>\n\t<apkName>" + mDb.getString("apkName") + "</apkName>\n\t<des>" + mDb.getString("des")
				+ "</des>\n</update>\n";
	}

	/** 保存上传的每个文件, 应答 {部分名: 存放路径} */
	private JSONObject upload(String path, List<Part> parts) throws IOException, JSONException {
		JSONObject res = new JSONObject();
		String dir = "/files/" + path.substring("/formpostmultipart/".length());
		for (Part part : parts) {
			if (part.filename == null) {
				continue;
			}
			String name = new File(part.filename).getName();
			String stored = (dir.endsWith("/") ? dir : dir + "/") + UUID.randomUUID().toString().substring(0, 8) + "_" + name;
			File f = file(stored);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), part.data);
			res.put(part.name, stored);
		}
		return res;
	}

	/** PocketCity2015 的各个 action */
	private synchronized JSONObject city(String action, Map<String, String> p) throws JSONException {
		JSONObject res = new JSONObject();
		if (action.equals("caseBase_saveIssue")) {
			if (p.get("phone") == null || p.get("des") == null) {
				return fail("手机号码和问题描述不能为空");
			}
			JSONObject c = new JSONObject();
			for (String k : CASE_KEYS) {
				c.put(k, p.containsKey(k) ? p.get(k) : "");
			}
			c.put("id", String.valueOf(++mNextId));
			c.put("status", "0");
			c.put("report_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			c.put("attachmentList", new JSONArray(p.containsKey("attachInfo") ? p.get("attachInfo") : "[]"));
			mDb.getJSONArray("cases").put(c);
			res.put("id", c.getString("id"));
		} else if (action.equals("caseBase_getCaseList")) {
			JSONArray list = new JSONArray();
			JSONArray cases = mDb.getJSONArray("cases");
			for (int i = cases.length() - 1; i >= 0; i--) {
				if (cases.getJSONObject(i).getString("phone").equals(p.get("phoneCode"))) {
					list.put(cases.getJSONObject(i));
				}
			}
			res.put("issueList", list);
		} else if (action.equals("caseBase_getCaseDetails")) {
			JSONObject c = find("cases", p.get("id"));
			if (c == null) {
				return fail("案件不存在");
			}
			res.put("0".equals(c.getString("status")) ? "issueInfo" : "caseInfo", c);
		} else if (action.equals("caseBase_Evaluation")) {
			JSONObject c = find("cases", p.get("id"));
			if (c == null || "0".equals(c.getString("status"))) {
				return fail("案件不存在或未受理");
			}
			c.put("evaluate_score", value(p, "evaluate_score"));
			c.put("evaluate_desc", value(p, "evaluate_desc"));
		} else if (action.equals("Municipal_getCitizenContactsList")) {
			res.put("contactsList", mDb.getJSONArray("citizenContacts"));
		} else if (action.equals("Municipal_getDeptContactsInfo")) {
			res.put("deptContactsList", mDb.getJSONArray("deptContacts"));
		} else if (action.equals("Municipal_contactsLogin")) {
			JSONObject account = null;
			JSONArray accounts = mDb.getJSONArray("accounts");
			for (int i = 0; i < accounts.length(); i++) {
				JSONObject a = accounts.getJSONObject(i);
				if (a.getString("user_account").equals(p.get("user_account"))
						&& a.getString("user_password").equals(p.get("user_password"))) {
					account = a;
				}
			}
			if (account == null) {
				return fail("用户名或密码错误");
			}
			JSONArray list = new JSONArray();
			JSONArray dept = mDb.getJSONArray("deptContacts");
			for (int i = 0; i < dept.length(); i++) {
				JSONObject d = dept.getJSONObject(i);
				if (d.getString("name").contains(value(p, "name")) && d.getString("telphone").contains(value(p, "telphone"))) {
					list.put(d);
				}
			}
			res.put("deptContactsList", list);
		} else if (action.equals("problemAction!saveProblem")) {
			JSONObject f = new JSONObject();
			f.put("id", String.valueOf(mDb.getJSONArray("feedbacks").length() + 1));
			f.put("problem_content", value(p, "problem_content"));
			f.put("problem_des", value(p, "problem_des"));
			f.put("clientId", value(p, "clientId"));
			mDb.getJSONArray("feedbacks").put(f);
			res.put("id", f.getString("id"));
		} else if (action.equals("message_getAllMessage")) {
			res.put("messageList", mDb.getJSONArray("messages"));
		} else if (action.equals("caseBase_getAllTopImage")) {
			JSONArray list = new JSONArray();
			JSONArray tops = mDb.getJSONArray("topImages");
			for (int i = 0; i < tops.length(); i++) {
				list.put(new JSONObject().put("imagepath", tops.getString(i)));
			}
			res.put("imageList", list);
		} else if (action.equals("caseBase_getCaseSendInfo")) {
			JSONObject c = find("cases", p.get("id"));
			if (c == null) {
				return fail("案件不存在");
			}
			String opinion = c.getString("deal_opinion");
			res.put("sendinfo", "您于" + c.getString("report_time") + "上报的问题(" + c.getString("address") + "): "
					+ c.getString("des") + "。状态: " + ("0".equals(c.getString("status")) ? "未受理" : "已受理")
					+ (opinion.length() > 0 ? "。处理意见: " + opinion : ""));
		} else if (action.equals("message_getOnlyMessage")) {
			JSONObject m = find("messages", p.get("id"));
			if (m == null) {
				return fail("通知不存在");
			}
			res.put("sendinfo", m.getString("message"));
		} else if (action.equals("caseBase_getFeedBackInfo")) {
			JSONObject f = find("feedbacks", p.get("id"));
			if (f == null) {
				return fail("反馈不存在");
			}
			res.put("sendinfo", "您反馈的问题: " + f.getString("problem_content") + " " + f.getString("problem_des")
					+ (f.has("reply") ? "。回复: " + f.getString("reply") : ""));
		} else {
			return null;
		}
		return res.put("success", "true").put("msg", "");
	}

	/** PocketCityNew 的新闻 action */
	private synchronized JSONObject news(String action, Map<String, String> p) throws JSONException {
		JSONObject res = new JSONObject();
		JSONArray news = mDb.getJSONArray("news");
		if (action.equals("news!getMainNews")) {
			res.put("mainnew", brief(news.getJSONObject(0)));
		} else if (action.equals("news!getNewsList")) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < news.length(); i++) {
				if (String.valueOf(news.getJSONObject(i).getInt("column")).equals(p.get("id"))) {
					list.put(brief(news.getJSONObject(i)));
				}
			}
			res.put("newslist", list);
		} else if (action.equals("news!getNewsDetail")) {
			JSONObject n = find("news", p.get("id"));
			if (n == null) {
				return fail("新闻不存在");
			}
			JSONObject d = new JSONObject();
			for (String k : new String[] { "title", "newsAuthor", "fb_date", "newsSource", "content" }) {
				d.put(k, n.getString(k));
			}
			res.put("NewsDetail", d);
		} else {
			return null;
		}
		return res.put("success", "true").put("msg", "");
	}

	private static JSONObject brief(JSONObject n) throws JSONException {
		return new JSONObject().put("id", n.getInt("id")).put("title", n.getString("title"))
				.put("fb_date", n.getString("fb_date")).put("isimg", n.getInt("isimg"));
	}

	private JSONObject find(String table, String id) throws JSONException {
		JSONArray arr = mDb.getJSONArray(table);
		for (int i = 0; i < arr.length(); i++) {
			if (arr.getJSONObject(i).getString("id").equals(id)) {
				return arr.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("success", "false").put("msg", msg);
	}

	private static String value(Map<String, String> p, String key) {
		return p.containsKey(key) ? p.get(key) : "";
	}

	// ---------------------------------------------------------------- HTTP

	private static byte[] readAll(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static void form(String s, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
			p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** multipart/form-data 的一个部分 */
	static class Part {
		String name, filename, charset;
		byte[] data;
	}

	private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
	private static final Pattern CHARSET = Pattern.compile("charset=([\\w-]+)");

	/** 解析 multipart/form-data(httpmime MultipartEntity 所发): 分隔行取自请求体第一行 */
	static List<Part> multipart(byte[] body) {
		List<Part> parts = new ArrayList<Part>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int eol = text.indexOf("\r\n");
		String delim = "\r\n" + text.substring(0, eol);
		int pos = eol + 2;
		while (true) {
			int hdrEnd = text.indexOf("\r\n\r\n", pos);
			int end = hdrEnd < 0 ? -1 : text.indexOf(delim, hdrEnd + 4);
			if (end < 0) {
				break;
			}
			String headers = new String(body, pos, hdrEnd - pos, StandardCharsets.UTF_8);
			Part part = new Part();
			part.name = group(NAME, headers);
			part.filename = group(FILENAME, headers);
			part.charset = group(CHARSET, headers) == null ? "UTF-8" : group(CHARSET, headers);
			part.data = Arrays.copyOfRange(body, hdrEnd + 4, end);
			parts.add(part);
			pos = end + delim.length();
			if (text.startsWith("--", pos)) {
				break;
			}
			pos += 2;
		}
		return parts;
	}

	private static String group(Pattern pattern, String s) {
		Matcher m = pattern.matcher(s);
		return m.find() ? m.group(1) : null;
	}
}
