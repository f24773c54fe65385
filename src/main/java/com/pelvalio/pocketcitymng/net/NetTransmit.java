/*
 * Wraps every call the app makes to its case server and its separate file site. Each public method
 * turns a request into an AQuery call whose JSON reply is checked and parsed into entity objects
 * for a caller-supplied callback. Public methods fill a parameter map and pass it, with an
 * endpoint name, to the private network methods. Those methods drive the shared progress dialog,
 * show failures as toasts and call back only after parseResult has read a reply. A report with
 * local attachments takes a two-step path: the files are resized off the UI thread and uploaded to
 * the file site, and the returned server paths go into the real report request. The base URL comes
 * from the stored host and port after injection, and refreshNetSetting must rebuild it when they
 * change.
 */
package com.pelvalio.pocketcitymng.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.pelvalio.pocketcitymng.PcmApplication;
import com.pelvalio.pocketcitymng.entity.CaseInfo;
import com.pelvalio.pocketcitymng.entity.Contacts;
import com.pelvalio.pocketcitymng.entity.ContactsBean;
import com.pelvalio.pocketcitymng.entity.IssueInfo;
import com.pelvalio.pocketcitymng.entity.NotificationInfo;
import com.pelvalio.pocketcitymng.entity.ReportInfo;
import com.pelvalio.pocketcitymng.entity.ReportInfo.AttachFile;
import com.pelvalio.pocketcitymng.exception.NotLoginException;
import com.pelvalio.pocketcitymng.type.LoginRemember_;
import com.pelvalio.pocketcitymng.type.NetSettingRemember_;
import com.pelvalio.pocketcitymng.type.Result;
import com.pelvalio.pocketcitymng.utils.XmlHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import player.util.Logger;
import player.util.MediaFile;

/**
 * 网络传输管理类.
 * 
 */
@EBean
public class NetTransmit {

	private static final String TAG = NetTransmit.class.getSimpleName();

	/**
	 * Template for the server base URL. init replaces the literal "host:port" segment, so host
	 * "srv" and port 8080 put "srv:8080" in that place while the scheme and the PocketCity2015
	 * path stay as written.
	 */
	private static String PATTERN_URL = "http://host:port/PocketCity2015/";

	@RootContext
	Activity mActivity;

	/**
	 * Context used for the dialogs, toasts, AQuery instances, the package lookup and starting the
	 * download intent.
	 */
	@RootContext
	Context mContext;

	@Pref
	LoginRemember_ mLoginRemeber;

	/**
	 * Stored network settings. host and port feed mMainUrl, while fileSite names the separate file
	 * server used for uploads, attachment links, slide images and update checks.
	 */
	@Pref
	NetSettingRemember_ mNetRemeber;

	@App
	PcmApplication mApp;

	/**
	 * One progress dialog shared by every request this bean starts. It is created in initValue, so
	 * no request may run before injection has finished.
	 */
	private ProgressDialog mProgress;
	/**
	 * When true, the plain request path hands AQuery no dialog, but the attachment upload path
	 * still calls mProgress.show().
	 */
	private boolean mIsActivityStyleProgress = false;

	/**
	 * Base URL that every endpoint name is appended to; init rebuilds it.
	 */
	private String mMainUrl;

	/**
	 * The server sends its flags as strings, so replies are matched against these literal values
	 * rather than parsed as booleans.
	 */
	private final static String RESULT_SUS = "true";
	private final static String RESULT_FAIL = "false";

	// ------------------------------------------------------------------------

	@AfterInject
	void initValue() {
		// Runs after AndroidAnnotations has injected the context and preferences, which is why the
		// dialog and base URL are built here and not in a constructor.
		mProgress = new ProgressDialog(mContext);
		mProgress.setIndeterminate(true); // 设置是否为不明确的进度 false 为明确
		mProgress.setCancelable(true); // 是否能取消
		mProgress.setInverseBackgroundForced(false);
		mProgress.setCanceledOnTouchOutside(true); // 是否按模态窗口外
		mProgress.setMessage("正在处理...");

		// The base URL is computed once from the stored settings. Later edits take effect only
		// after refreshNetSetting runs.
		init(mNetRemeber.host().get(), mNetRemeber.port().get());
	}

	/**
	 * Exposes the shared dialog so callers can show, hide or restyle it around their own work.
	 */
	public ProgressDialog getProgress() {
		return mProgress;
	}

	/**
	 * Hides an open shared dialog and makes later plain requests run without it. This file has no
	 * call that switches the flag back.
	 */
	public void setActivityProgressStyle() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
		mIsActivityStyleProgress = true;
	}

	/**
	 * String.replace returns a new string and leaves PATTERN_URL unchanged, so init can run any
	 * number of times.
	 */
	private void init(String host, int port) {
		mMainUrl = PATTERN_URL
				.replace("host:port", host + ":" + port);
	}

	/**
	 * Call this after the stored host or port change so that later requests go to the new server.
	 */
	public void refreshNetSetting() {
		init(mNetRemeber.host().get(), mNetRemeber.port().get());
	}

	// -----------------------------------------------------

	public interface ResultCallback {
		/**
		 * Receives the success flag and server message. It is called only when a reply parsed, so
		 * network failures reach the user as toasts and never reach this callback.
		 */
		void onResult(Result result);
	}

	/**
	 * Posts a new case with its coordinates, text fields and client id, sending longitude as
	 * case_x and latitude as case_y. Any attachment not yet on the server triggers the upload step
	 * in the four-argument network before this request goes out.
	 */
	public void reportCase(final ReportInfo r, final ResultCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", r.getPhone());
		params.put("case_x", r.getLongitude());
		params.put("case_y", r.getLatitude());
		params.put("address", r.getAddress());
		params.put("des", r.getDes());
		params.put("district_name", r.getDistrict_name());
		params.put("client_id", r.getClient_id());

		network(mMainUrl + "caseBase_saveIssue.action", params,
				r.getAttachFiles(), new JsonCallback() {
					@Override
					public void onCallback(JSONObject json, AjaxStatus status)
							throws Exception {
						callback.onResult(parseResult(json));
					}
				});
	}

	public interface IssueInfoListCallback {
		public void onResult(List<IssueInfo> issueInfoList);
	}

	/**
	 * Lists the cases filed under a phone number. If the server reports a failure, a toast shows
	 * the server message and the callback is never called.
	 */
	public void queryIssueInfoList(final String phonenumber,
			final IssueInfoListCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phoneCode", phonenumber);

		network(mMainUrl + "caseBase_getCaseList.action", params, null,
				new JsonCallback() {
					@Override
					public void onCallback(JSONObject json, AjaxStatus status)
							throws Exception {
						Result result = parseResult(json);
						if (result.isSus()) {
							callback.onResult(parseIssueInfoList(json));
						} else {
							Toast.makeText(mContext,
									"查询案件列表失败." + result.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	public interface CaseDetailNotAcceptCallback {
		public void onResult(IssueInfo issueInfo);
	}

	/**
	 * Reads the issueInfo object of the getCaseDetails reply. queryCaseDetailAlreadyAccept hits
	 * the same endpoint with the same parameters but reads caseInfo, so the caller picks the
	 * method by the status it already holds.
	 */
	public void queryCaseDetailNotAccept(String caseID, String caseStatus,
			final CaseDetailNotAcceptCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", caseID);
		params.put("status", caseStatus);

		network(mMainUrl + "caseBase_getCaseDetails.action", params, null,
				new JsonCallback() {
					@Override
					public void onCallback(JSONObject json, AjaxStatus status)
							throws Exception {
						Result result = parseResult(json);
						if (result.isSus()) {
							callback.onResult(parseIssueInfo(json));
						} else {
							Toast.makeText(mContext,
									"查询案件详情失败." + result.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	};

	public interface CaseDetailAlreadyAcceptCallback {
		public void onResult(CaseInfo caseInfo);
	}

	/**
	 * Same request as queryCaseDetailNotAccept. The reply is read as an accepted case with
	 * handling, timing and evaluation fields.
	 */
	public void queryCaseDetailAlreadyAccept(String caseID, String caseStatus,
			final CaseDetailAlreadyAcceptCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", caseID);
		params.put("status", caseStatus);

		network(mMainUrl + "caseBase_getCaseDetails.action", params, null,
				new JsonCallback() {
					@Override
					public void onCallback(JSONObject json, AjaxStatus status)
							throws Exception {
						Result result = parseResult(json);
						if (result.isSus()) {
							callback.onResult(parseCaseInfo(json));
						} else {
							Toast.makeText(mContext,
									"查询案件详情失败." + result.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * The integer rating is sent as its decimal string, so 3 becomes "3".
	 */
	public void reportEva(final String caseID, final int evaType,
			final String evaDesc, final ResultCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", caseID);
		params.put("evaluate_score", String.valueOf(evaType));
		params.put("evaluate_desc", evaDesc);

		network(mMainUrl + "caseBase_Evaluation.action", params, null,
				new JsonCallback() {
					@Override
					public void onCallback(JSONObject json, AjaxStatus status)
							throws Exception {
						callback.onResult(parseResult(json));
					}
				});
	}

	public interface ContactsListCallback {
		public void onResult(List<Contacts> contactsList);
	}

	/**
	 * Sends no parameters and goes through the three-argument network, so no upload check runs.
	 */
	public void queryContactsList(final ContactsListCallback callback) {
		network(mMainUrl + "Municipal_getCitizenContactsList.action", null,
				new JsonCallback() {
					@Override
					public void onCallback(JSONObject json, AjaxStatus status)
							throws Exception {
						Result result = parseResult(json);
						if (result.isSus()) {
							callback.onResult(parseContactsList(json));
						} else {
							Toast.makeText(mContext,
									"查询通讯录失败." + result.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	public interface ContactsInfoCallback {
		public void onResult(List<ContactsBean> contactsList);
	}

	/**
	 * Fetches the department contacts. parseContactsInfo builds them from the deptContactsList
	 * array.
	 */
	public void getDeptContactsInfo(final ContactsInfoCallback callback) {
		network(mMainUrl + "Municipal_getDeptContactsInfo.action", null,
				new JsonCallback() {
					@Override
					public void onCallback(JSONObject json, AjaxStatus status)
							throws Exception {
						Result result = parseResult(json);
						if (result.isSus()) {
							callback.onResult(parseContactsInfo(json));
						} else {
							Toast.makeText(mContext,
									"查询通讯录失败." + result.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * 1、登陆通讯录校验登陆用户密码是否正确
	 * */
	public interface ContactsLoginCallback {
		public void onResult(List<ContactsBean> contactsList);
	}

	/**
	 * A server-reported failure here still calls back, with an empty list. Once a reply parses and
	 * the user is logged in, the caller always gets a non-null list.
	 */
	public void contactsLogin(String user_account, String user_password,
			final ContactsLoginCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_account", user_account);
		params.put("user_password", user_password);
		network(mMainUrl + "Municipal_contactsLogin.action", params, null,
				new JsonCallback() {
					@Override
					public void onCallback(JSONObject json, AjaxStatus status)
							throws Exception {
						Result result = parseResult(json);
						if (result.isSus()) {
							callback.onResult(parseContactsInfo(json));
						} else {
							Toast.makeText(mContext,
									"查询通讯录失败." + result.getMsg(),
									Toast.LENGTH_SHORT).show();
							List<ContactsBean> contactsList = new ArrayList<ContactsBean>();// 避免程序空指针
							callback.onResult(contactsList);
						}
					}
				});
	};

	/**
	 * 通过给定条件查询通讯录列表.
	 * 
	 * @param map
	 *            查询条件参数
	 */
	public void contactsQuery(Map<String, Object> map,
			final ContactsLoginCallback callback) {

		// Passes the caller's map unchanged to the same endpoint as contactsLogin, so the map must
		// hold the fields that endpoint reads. Unlike contactsLogin, a failure here only shows a
		// toast.
		network(mMainUrl + "Municipal_contactsLogin.action", map, null,
				new JsonCallback() {
					@Override
					public void onCallback(JSONObject json, AjaxStatus status)
							throws Exception {
						Result result = parseResult(json);
						if (result.isSus()) {
							callback.onResult(parseContactsInfo(json));
						} else {
							Toast.makeText(mContext,
									"查询通讯录失败." + result.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * problemType is sent under the problem_content key.
	 */
	public void reportProblemEva(final String problemType,
			final String problemDesc, final String clientId,
			final ResultCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("problem_content", problemType);
		params.put("problem_des", problemDesc);
		params.put("clientId", clientId);

		network(mMainUrl + "problemAction!saveProblem.action", params, null,
				new JsonCallback() {
					@Override
					public void onCallback(JSONObject json, AjaxStatus status)
							throws Exception {
						callback.onResult(parseResult(json));
					}
				});
	}

	public interface NotificationInfoListCallback {
		public void onResult(List<NotificationInfo> ntInfoList);
	}

	/**
	 * Loads all messages with no parameters. The callback runs only when the reply reports
	 * success.
	 */
	public void queryNotificationInfoList(
			final NotificationInfoListCallback callback) {
		network(mMainUrl + "message_getAllMessage.action", null,
				new JsonCallback() {
					@Override
					public void onCallback(JSONObject json, AjaxStatus status)
							throws Exception {
						Result result = parseResult(json);
						if (result.isSus()) {
							callback.onResult(parseNotificationInfoList(json));
						} else {
							Toast.makeText(mContext,
									"查询通讯录失败." + result.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	public interface ViewFlowImgListCallback {
		public void onResult(List<String> viewFlowImgUrlList);
	}

	/**
	 * Each returned path becomes a full file-site URL in parseViewFlowImgList before the callback
	 * sees it.
	 */
	public void queryViewFlowImgList(final ViewFlowImgListCallback callback) {
		network(mMainUrl + "caseBase_getAllTopImage.action", null,
				new JsonCallback() {
					@Override
					public void onCallback(JSONObject json, AjaxStatus status)
							throws Exception {
						Result result = parseResult(json);
						if (result.isSus()) {
							callback.onResult(parseViewFlowImgList(json));
						} else {
							Toast.makeText(mContext,
									"滑动图片列表查询失败." + result.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Internal hook that receives the parsed reply. The three-argument network catches anything it
	 * throws and shows it as a toast.
	 */
	private interface JsonCallback {
		public void onCallback(JSONObject json, AjaxStatus status)
				throws Exception;
	}

	/**
	 * TODO 这个方法需要优化，因为进度条的显示是启动一异步的形式。
	 * 
	 * @param attachs
	 *            附件信息数组 格式：[{"type":n,"path": "/data/"}] 附件类型 0：未知 1：图片
	 *            2：视频 3：音频 放置在attachInfo字段中.
	 */
	private void network(String url, Map<String, Object> params,
			final List<AttachFile> attachs, final JsonCallback callback) {
		// Reset here because the upload step changes the shared dialog text partway through.
		mProgress.setMessage("正在处理...");
		// Created up front because the nested callbacks below reuse it.
		final AQuery aq = new AQuery(mContext);

		// An upload is needed only when at least one attachment is local. A null list, an empty
		// list or a list of only remote files goes straight to the plain request.
		boolean isNeedUpload = false;
		if (attachs != null && attachs.size() > 0) {
			for (AttachFile taf : attachs) {
				if (taf.isRemoteFile()) {
					continue;
				}
				isNeedUpload = true;
				break;
			}
		}
		if (isNeedUpload) {
			// Shown directly because the upload does not pass through the plain request's progress
			// setting. This method hides it only on its failure branches.
			mProgress.show();
			// 当前UI线程不能做费时事情，所以这里使用线程来执行压缩图片等费时操作。
			AQUtility.postAsync(new Runnable() {
				@Override
				public void run() {
					final Map<String, Object> fileParam = new HashMap<String, Object>();
					final MultipartEntity me = new MultipartEntity();
					for (AttachFile af : attachs) {
						if (af.isRemoteFile()) {
							continue;
						}
						// When resizing succeeds, it replaces the attachment's local path with the
						// recompressed temp file, so the FileBody below reads the smaller copy.
						// Files that are not images are sent unchanged.
						if (MediaFile.isImageFileType(af.getLocalPath())) {
							getResizedImage(af);
						}
						// Each part is named by the attachment's fixed name. initJsonByAttachFiles
						// looks up the upload reply by these same names.
						me.addPart(
								af.getFixedName(),
								new FileBody(new File(af.getLocalPath()), af
										.getFixedName(), MediaFile.getMime(af
										.getLocalPath()), "utf-8"));
					}

					// AQuery sends a value stored under "%entity" as the whole request body, so
					// this multipart entity replaces ordinary form fields.
					fileParam.put("%entity", me);
					// The upload request is started through AQUtility.post once the background
					// thread has finished building the entity.
					AQUtility.post(new Runnable() {

						@Override
						public void run() {
							// The upload URL ends in the current date as year-month-day, so its
							// path changes each calendar day.
							final SimpleDateFormat sf = new SimpleDateFormat(
									"yyyy-MM-dd");

							final String fileBaseUrl = "http://"
									+ mNetRemeber.fileSite().get();
							final String filePostUrl = fileBaseUrl
									+ "/formpostmultipart/"
									+ "Image12319" + "/"
									+ sf.format(new Date()) + "/";
							// 先上传相关文件, 获得回调后再发送实际请求.
							aq.ajax(filePostUrl, fileParam, JSONObject.class,
									new AjaxCallback<JSONObject>() {
										public void callback(String postUrl,
												JSONObject object,
												AjaxStatus status) {
											// A null reply means the upload produced no JSON. The
											// dialog is hidden, the report is never sent and the
											// caller's callback is not called.
											if (object == null) {
												showToast("网络不给力，请稍后重试");
												mProgress.hide();
												return;
											}
											mProgress
													.setMessage("上传附件成功，开始上报.");
											try {
												// A second entity, separate from the upload's,
												// carries the report. attachInfo holds the JSON list
												// of uploaded files, and each caller parameter
												// follows as a UTF-8 text part, with a null value
												// sent as an empty string.
												final MultipartEntity me = new MultipartEntity();
												StringBuffer sBuffer = new StringBuffer();
												initJsonByAttachFiles(
														fileBaseUrl, object,
														attachs, sBuffer);
												Log.i(TAG, "attachInfo:"
														+ sBuffer.toString());
												me.addPart(
														"attachInfo",
														new StringBody(sBuffer
																.toString()));
												for (String k : params.keySet()) {
													String v = "";
													if (params.get(k) != null) {
														v = params.get(k)
																.toString();
													}
													Logger.d("k:" + k
															+ " v:" + v);
													me.addPart(
															k,
															new StringBody(
																	v,
																	Charset.forName("utf-8")));
												}
												// The caller's own map receives the entity, so the
												// plain request sends this multipart body. The map
												// stays changed after the call returns.
												params.put("%entity", me);
												network(url, params, callback);
											} catch (Exception e) {
												Log.e(TAG,
														e.toString()
																+ "jsonStr:"
																+ object.toString(),
														e);
												mProgress.hide();
												showToast("解析上传文件返回json错误.");
											}
										}
									});
						}
					});

				}
			});

		} else {
			// With no local files, the request goes out directly with the caller's parameters.
			network(url, params, callback);
		}

	}

	/**
	 * Fetches the reply as a string and parses it here, so that a body that is not JSON gets its
	 * own toast, separate from a failed connection.
	 */
	private void network(String url, Map<String, Object> params,
			final JsonCallback callback) {
		AQuery aq = new AQuery(mContext);

		AjaxCallback<String> cb = new AjaxCallback<String>() {

			public void callback(String url, String str, AjaxStatus status) {
				// A null string means no usable body came back. It is reported as a network toast
				// and the callback is skipped.
				if (str != null) {
					try {

						JSONObject json = new JSONObject(str);
						callback.onCallback(json, status);

					} catch (JSONException e) {
						Logger.e(str, e);
						Toast.makeText(mContext, "解析返回数据异常.",
								Toast.LENGTH_SHORT).show();
					} catch (NotLoginException e) {
						Logger.e(e);
						Toast.makeText(mContext, "用户未登录.",
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						Logger.e(e);
						Toast.makeText(mContext, e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mContext, "网络不给力，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
			}
		};

		if (mIsActivityStyleProgress) {
			// A null dialog keeps AQuery from showing any progress, for screens that set the
			// activity style.
			aq = aq.progress((Dialog) null);
		} else {
			aq = aq.progress(mProgress);
		}

		Logger.d("start reqeust: " + url);
		aq.ajax(url, params, String.class, cb);
	}

	/**
	 * 版本检测并更新.
	 */
	public void updateCheck() {
		// Downloads the update descriptor from the file site and compares its versionCode with the
		// installed one. For example, a descriptor with 12 against an installed 11 offers the
		// download, while 11 or lower shows a toast that the app is current. A missing or
		// non-numeric versionCode makes Integer.parseInt throw, and that ends in the network
		// toast.
		AQuery aq = new AQuery(mContext);
		final String fileBaseUrl = "http://" + mNetRemeber.fileSite().get();
		aq.progress(mProgress).ajax(
				fileBaseUrl + "/download/updatemng.xml", InputStream.class,
				new AjaxCallback<InputStream>() {
					@Override
					public void callback(String url, InputStream in,
							AjaxStatus status) {
						try {
							XmlHandler xml = new XmlHandler();
							Bundle bundle = xml.getNewsDetails(in);
							int versionCode = Integer.parseInt(bundle
									.getString("versionCode"));
							final String apkFileName = bundle
									.getString("apkName");
							String des = bundle.getString("des");

							PackageInfo pinfo = mContext
									.getPackageManager()
									.getPackageInfo(mContext.getPackageName(),
											PackageManager.GET_CONFIGURATIONS);
							if (versionCode <= pinfo.versionCode) {
								Toast.makeText(mContext, "版本已是最新.",
										Toast.LENGTH_SHORT).show();
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										mContext);
								builder.setMessage("有新版本. \n" + des);

								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// The positive button opens the APK link with ACTION_VIEW
										// so another app handles the download. The negative button
										// only closes the dialog.
										if (which == Dialog.BUTTON_POSITIVE) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse(fileBaseUrl
															+ "/download/"
															+ apkFileName));
											mContext.startActivity(intent);
										} else {
											dialog.dismiss();
										}
									}
								};
								builder.setPositiveButton("立即下载", listener);
								builder.setNegativeButton("稍后再说", listener);
								builder.show();
							}
						} catch (Exception e) {
							Toast.makeText(mContext, "网络不给力",
									Toast.LENGTH_SHORT).show();
							Logger.e(e);
						}
					}
				});
	}

	/**
	 * 与updateCheck方法区别是没有进度条. 另外增加判断，当前不是最新版本才进行更新提示.
	 */
	public void updateMainCheck() {
		// Variant with no progress dialog and no toast on failure or when the app is current. Only
		// a newer version produces a dialog.
		AQuery aq = new AQuery(mContext);
		final String fileBaseUrl = "http://" + mNetRemeber.fileSite().get();
		aq.progress((ProgressDialog) null).ajax(
				fileBaseUrl + "/download/updatemng.xml", InputStream.class,
				new AjaxCallback<InputStream>() {
					@Override
					public void callback(String url, InputStream in,
							AjaxStatus status) {
						try {
							// A null stream means the download failed, and the method returns
							// without any message.
							if (in == null) {
								// 网络不给力等异常
								return;
							}
							XmlHandler xml = new XmlHandler();
							Bundle bundle = xml.getNewsDetails(in);
							int versionCode = Integer.parseInt(bundle
									.getString("versionCode"));
							final String apkFileName = bundle
									.getString("apkName");
							String des = bundle.getString("des");

							PackageInfo pinfo = mContext
									.getPackageManager()
									.getPackageInfo(mContext.getPackageName(),
											PackageManager.GET_CONFIGURATIONS);
							if (versionCode <= pinfo.versionCode) {
								// 已是最新，无需更新.
								return;
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setMessage("有新版本. \n" + des);

							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == Dialog.BUTTON_POSITIVE) {
										Intent intent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(fileBaseUrl
																+ "/download/"
																+ apkFileName));
										mContext.startActivity(intent);
									} else {
										dialog.dismiss();
									}
								}
							};
							builder.setPositiveButton("立即下载", listener);
							builder.setNegativeButton("稍后再说", listener);
							builder.show();
						} catch (Exception e) {
							Logger.e(e);
						}
					}
				});
	}

	/**
	 * 清除缓存.
	 */
	public void cleanTempCache() {
		// 清空本地临时缓存
		AQUtility.cleanCache(
				new File(Environment.getExternalStorageDirectory(), "/temp/"),
				0, 0);
		// 清楚AQuery缓存
		AQUtility.cleanCacheAsync(mContext);

		// The toast appears at once, before the asynchronous AQuery cache cleanup has finished.
		// The /temp/ directory cleared above is where getResizedImage writes its recompressed
		// images.
		Toast.makeText(mContext, "已清除缓存!", Toast.LENGTH_SHORT).show();
	}

	// ---------------------------------------------------------

	public void getResizedImage(AttachFile af) {
		// Downsamples the image, then writes a JPEG copy under a random UUID name in /temp/ on
		// external storage. The original file is never changed, and random names keep repeated
		// resizes from overwriting earlier copies.
		Bitmap zoomBitmap = zoomImgByRatio(af);
		String path = Environment.getExternalStorageDirectory() + "/temp/";
		String imgName = UUID.randomUUID().toString() + ".jpg";
		zoomAndSaveImgByQuality(path, imgName, zoomBitmap, af);
	}

	/**
	 * 等比例缩放图片
	 */
	public Bitmap zoomImgByRatio(AttachFile af) {
		// 目标尺寸 320 * 480
		float targetW = 320;
		float targetH = 480;// 缩放至此大小

		// 获取图片大小
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		// This first decode reads only the dimensions and allocates no pixels.
		bmOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(af.getLocalPath(), bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = 1;
		// The larger ratio wins. A 1280 by 960 photo gives widthRatio round(4.0)=4 and heightRatio
		// round(2.0)=2, so scaleFactor is 4 and about 320 by 240 is decoded. A 400 by 500 photo
		// rounds both ratios to 1 and decodes at full size, so the result is only near the target
		// box.
		if (photoW > targetW || photoH > targetH) {
			int widthRatio = Math.round(photoW / targetW);
			int heightRatio = Math.round(photoH / targetH);
			scaleFactor = widthRatio >= heightRatio ? widthRatio : heightRatio;
			// 宽高比例越大 ，图片越小
		}

		// 计算获得的缩放比例
		bmOptions.inJustDecodeBounds = false;
		// BitmapFactory treats inSampleSize as a divisor and may round it down to a power of two.
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Returns null when the file cannot be decoded. zoomAndSaveImgByQuality then leaves the
		// attachment path unchanged.
		Bitmap bitmap = BitmapFactory.decodeFile(af.getLocalPath(), bmOptions);

		return bitmap;
	}

	/**
	 * 质量压缩
	 */
	public void zoomAndSaveImgByQuality(String path, String photoName,
			Bitmap photoBitmap, AttachFile af) {

		// Nothing is written unless external storage is mounted, and the attachment then keeps its
		// original file.
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			FileOutputStream fileOutputStream = null;
			File dir = new File(path);
			if (!dir.exists()) dir.mkdirs();
			File photoFile = new File(path, photoName); 
			
			try {
				// Opening the stream creates the temp file even when the bitmap is null. The check
				// at the end removes it in that case.
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					// Compresses at JPEG quality 90. Only a successful compress moves the
					// attachment to the new file.
					if (photoBitmap.compress(Bitmap.CompressFormat.JPEG, 90,
							fileOutputStream)) {
						fileOutputStream.flush();
						af.setLocalPath(photoFile.getAbsolutePath());
						Log.i(TAG,"compress result image path:" + photoFile.getAbsolutePath());
					}
				}
			} catch (FileNotFoundException e) { 
				photoFile.delete();
				e.printStackTrace();
			} catch (IOException e) { 
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			// Deletes any temp file that did not become the attachment's path, whether from a null
			// bitmap, a failed compress or an exception, so /temp/ keeps only files in use.
			if (!photoFile.getAbsolutePath().equals(af.getLocalPath())) {
				photoFile.delete();
			}
		}

	}

	private void initJsonByAttachFiles(String fileBaseUrl, JSONObject object,
			List<AttachFile> attachs, StringBuffer sb) throws JSONException {

		// Writes a JSON array into sb with one object per local attachment: its media type code
		// and the server path that the upload reply lists under the attachment's fixed name.
		// Remote files are skipped because they were never uploaded.
		if (attachs != null) {
			sb.append("[");
			for (AttachFile af : attachs) {
				if (af.isRemoteFile()) {
					continue;
				}
				sb.append("{");

				sb.append("\"type\":\"" + judgeMediaFileType(af.getLocalPath())
						+ "\",");
				sb.append("\"path\":\"" + object.getString(af.getFixedName())
						+ "\"");
				sb.append("},");
			}
			// Drops the comma after the last object. One image yields [{"type":"1","path":"..."}],
			// and when every attachment is remote the last character is "[", so the result stays
			// "[]". The type is written as a quoted string.
			if (",".equals(sb.substring(sb.length() - 1, sb.length()))) {
				sb.delete(sb.length() - 1, sb.length());
			}
			sb.append("]");
		} else {
			sb.append("[]");
		}
	}

	/**
	 * 根据标准 获取文件路径的枚举类型. 1, "图片", 2, "视频", 3, "音频", 其他为 0.
	 */
	private int judgeMediaFileType(String path) {
		// Checks run in the order image, video, audio, and the first match wins. The codes follow
		// the attachInfo format described in the network Javadoc.
		int result;
		if (MediaFile.isImageFileType(path)) {
			result = 1;
		} else if (MediaFile.isVideoFileType(path)) {
			result = 2;
		} else if (MediaFile.isAudioFileType(path)) {
			result = 3;
		} else {
			result = 0;
		}
		return result;
	}

	/*
	 * parser...
	 */
	private Result parseResult(JSONObject json) throws JSONException,
			NotLoginException {
		// A reply with isLogin "false" throws before anything else is read. success counts only
		// when it equals "true" exactly. A missing success or msg makes getString throw
		// JSONException, which network reports as a parse error.
		Result result = new Result();
		if (json.has("isLogin")) {
			if (RESULT_FAIL.equals(json.getString("isLogin"))) {
				throw new NotLoginException();
			}
		}
		if (RESULT_SUS.equals(json.getString("success"))) {
			result.setSus(true);
		}
		result.setMsg(json.getString("msg"));
		return result;
	}

	private List<IssueInfo> parseIssueInfoList(JSONObject json)
			throws NotLoginException, JSONException {
		// Each parser repeats the login check, so it gives the same outcome even when parseResult
		// has not run first.
		if (json.has("isLogin")) {
			if (RESULT_FAIL.equals(json.getString("isLogin"))) {
				throw new NotLoginException();
			}
		}
		List<IssueInfo> issueInfoList = new ArrayList<IssueInfo>();

		// getJSONArray throws when issueList is missing, so a success reply without the array
		// still ends in the parse-error toast, with no callback.
		JSONArray arr = json.getJSONArray("issueList");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			IssueInfo issueInfo = new IssueInfo();
			issueInfo.setCaseID(obj.getString("id"));
			issueInfo.setCaseStatus(obj.getString("status"));
			issueInfo.setCaseAddress(obj.getString("address"));
			issueInfo.setCaseReportTime(obj.getString("report_time"));

			issueInfoList.add(issueInfo);
		}
		return issueInfoList;
	}

	private IssueInfo parseIssueInfo(JSONObject json)
			throws NotLoginException, JSONException {
		if (json.has("isLogin")) {
			if (RESULT_FAIL.equals(json.getString("isLogin"))) {
				throw new NotLoginException();
			}
		}

		IssueInfo issueInfo = new IssueInfo();
		// Attachments are marked remote and given a full file-site URL. If this object's list is
		// later passed to network, the upload step skips them.
		JSONObject obj = json.getJSONObject("issueInfo");
		issueInfo.setCaseAddress(obj.getString("address"));
		issueInfo.setCaseReportTime(obj.getString("report_time"));
		issueInfo.setCasePhone(obj.getString("phone"));
		issueInfo.setCaseStatus(obj.getString("status"));
		issueInfo.setCaseDesc(obj.getString("des"));

		// 附件信息
		if (obj.has("attachmentList")) {
			JSONArray arr = obj.getJSONArray("attachmentList");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject object = arr.getJSONObject(i);
				AttachFile af = new AttachFile();

				final String fileBaseUrl = "http://"
						+ mNetRemeber.fileSite().get();
				af.setRemoteFile(true);
				// 服务器上提供的附件绝对路径.
				af.setRemotePath(fileBaseUrl + object.getString("path"));
				issueInfo.getAttachFiles().add(af);
			}
		}

		return issueInfo;
	}

	private CaseInfo parseCaseInfo(JSONObject json) throws NotLoginException,
			JSONException {
		if (json.has("isLogin")) {
			if (RESULT_FAIL.equals(json.getString("isLogin"))) {
				throw new NotLoginException();
			}
		}

		CaseInfo caseInfo = new CaseInfo();
		// Every field below is required. One missing field throws JSONException and the whole
		// detail is dropped.
		JSONObject obj = json.getJSONObject("caseInfo");

		caseInfo.setCaseAddress(obj.getString("address"));
		caseInfo.setCaseTitle(obj.getString("case_title"));
		caseInfo.setCaseCountyName(obj.getString("district_name"));
		caseInfo.setCaseReportPeople(obj.getString("report_name"));
		caseInfo.setCaseReportTime(obj.getString("report_time"));
		caseInfo.setCasePhone(obj.getString("phone"));
		caseInfo.setCaseStatus(obj.getString("status"));
		caseInfo.setCaseOpinion(obj.getString("deal_opinion"));
		caseInfo.setCaseDesc(obj.getString("des"));
		caseInfo.setCaseDealTime(obj.getString("deal_time"));
		caseInfo.setCaseEvaluateScore(obj.getString("evaluate_score"));
		caseInfo.setCaseEvaluateDesc(obj.getString("evaluate_desc"));

		if (obj.has("attachmentList")) {
			JSONArray arr = obj.getJSONArray("attachmentList");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject object = arr.getJSONObject(i);
				AttachFile af = new AttachFile();

				final String fileBaseUrl = "http://"
						+ mNetRemeber.fileSite().get();
				af.setRemoteFile(true);
				// 服务器上提供的附件绝对路径.
				af.setRemotePath(fileBaseUrl + object.getString("path"));
				caseInfo.getAttachFiles().add(af);
			}
		}

		return caseInfo;
	}

	private List<Contacts> parseContactsList(JSONObject json)
			throws NotLoginException, JSONException {
		if (json.has("isLogin")) {
			if (RESULT_FAIL.equals(json.getString("isLogin"))) {
				throw new NotLoginException();
			}
		}
		List<Contacts> contactsList = new ArrayList<Contacts>();

		JSONArray arr = json.getJSONArray("contactsList");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			Contacts contacts = new Contacts();
			contacts.setId(obj.getString("id"));
			contacts.setName(obj.getString("name"));
			// The server's telphone field is stored as the contact's phone.
			contacts.setPhone(obj.getString("telphone"));

			contactsList.add(contacts);
		}
		return contactsList;
	}

	private List<ContactsBean> parseContactsInfo(JSONObject json)
			throws NotLoginException, JSONException {
		if (json.has("isLogin")) {
			if (RESULT_FAIL.equals(json.getString("isLogin"))) {
				throw new NotLoginException();
			}
		}
		List<ContactsBean> contactsList = new ArrayList<ContactsBean>();

		JSONArray arr = json.getJSONArray("deptContactsList");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			// All four fields are required, so one incomplete entry throws and drops the whole
			// list.
			ContactsBean contactsBean = new ContactsBean(obj.getString("id"),
					obj.getString("father_id"), obj.getString("name"),
					obj.getString("telphone"));
			contactsList.add(contactsBean);
		}
		return contactsList;
	}

	private List<NotificationInfo> parseNotificationInfoList(JSONObject json)
			throws NotLoginException, JSONException {
		if (json.has("isLogin")) {
			if (RESULT_FAIL.equals(json.getString("isLogin"))) {
				throw new NotLoginException();
			}
		}
		List<NotificationInfo> ntInfoList = new ArrayList<NotificationInfo>();

		// Each message needs id, title, message and create_time. A missing key throws and drops
		// the whole list.
		JSONArray arr = json.getJSONArray("messageList");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			NotificationInfo ntInfo = new NotificationInfo();
			ntInfo.setNtID(obj.getString("id"));
			ntInfo.setNtTitle(obj.getString("title"));
			ntInfo.setNtMessage(obj.getString("message"));
			ntInfo.setNtCreateTime(obj.getString("create_time"));

			ntInfoList.add(ntInfo);
		}
		return ntInfoList;
	}

	private List<String> parseViewFlowImgList(JSONObject json)
			throws NotLoginException, JSONException {
		if (json.has("isLogin")) {
			if (RESULT_FAIL.equals(json.getString("isLogin"))) {
				throw new NotLoginException();
			}
		}
		List<String> viewFlowImgUrlList = new ArrayList<String>();

		JSONArray arr = json.getJSONArray("imageList");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			final String fileBaseUrl = "http://"
					+ mNetRemeber.fileSite().get();
			// Paths come back relative to the file site. The file-site base is prefixed, so an
			// imagepath of "/img/a.jpg" becomes that base followed by "/img/a.jpg".
			String imgPath = obj.getString("imagepath");
			String imgUrl = fileBaseUrl + imgPath;
			viewFlowImgUrlList.add(imgUrl);
		}
		return viewFlowImgUrlList;
	}

	//----------------------------------------------------------------
	
	protected void showToast(int resId) {
		 // resId must name a string resource; the text is looked up through mContext.
		 Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}
	
	protected void showToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
	
}
