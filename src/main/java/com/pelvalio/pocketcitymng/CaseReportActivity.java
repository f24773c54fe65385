/*
 * Runs the screen where a user files a complaint report: a description, a phone number, an address
 * and up to three attachments. The address and coordinates come from a one-shot location fix at
 * startup, or from a map picker. Attachments come from the camera, a video recorder, a file
 * picker, or a press-and-hold voice recorder. All of them go into mAttachs, which backs the grid.
 * On submit, the form fields are checked, the district is cut out of the address, and the report
 * is sent through netTransmit. On success the app returns to the main screen.
 */
package com.pelvalio.pocketcitymng;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Touch;
import com.googlecode.androidannotations.annotations.ViewById;
import com.pelvalio.pocketcitymng.adapter.AttachFilesAdapter;
import com.pelvalio.pocketcitymng.entity.ReportInfo;
import com.pelvalio.pocketcitymng.net.NetTransmit;
import com.pelvalio.pocketcitymng.type.Result;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import player.util.BaiduLocationUtil;
import player.util.Logger;
import player.util.MediaFile;
import player.util.PlayerCommonUtil;
import player.util.PlayerContextUtils;

/**
 * Hides the library action bar in onCreate because the layout supplies its own header views, whose
 * back and right buttons act as cancel and submit.
 */
@EActivity(R.layout.activity_case_report)
public class CaseReportActivity extends SherlockActivity {

    private static final String TAG = CaseReportActivity.class.getSimpleName();

    /**
     * Tags each startActivityForResult call so onActivityResult can tell which kind of result came
     * back.
     */
    private static final int IMAGE_REQUEST_CODE = 1000;
    private static final int VIDEO_REQUEST_CODE = 1001;
    private static final int LOCALE_REQUEST_CODE = 1002;
    private static final int VOICE_REQUEST_CODE = 1003;
    private static final int ADDRESS_REQUEST_CODE = 1004;

    /**
     * Extra keys read in onActivityResult from the map picker's result bundle when the request
     * code is ADDRESS_REQUEST_CODE.
     */
    public static final String INTENT_EXTRA_ADDRESS = CaseReportActivity.class.getName() + ".INTENT_EXTRA_ADDRESS";
    public static final String INTENT_EXTRA_LATITUDE = CaseReportActivity.class.getName() + ".INTENT_EXTRA_LATITUDE";
    public static final String INTENT_EXTRA_LONGITUDE = CaseReportActivity.class.getName() + ".INTENT_EXTRA_LONGITUDE";

    @App
    PcmApplication app;

    @ViewById
    Button btnGetScode;

    //导航条
    @ViewById
    RelativeLayout navHeaderBackBtn;
    @ViewById
    TextView navHeaderBackBtnText;
    @ViewById
    TextView navHeaderTitle;
    @ViewById
    RelativeLayout navHeaderRightBtn;
    @ViewById
    TextView navHeaderRightBtnText;

    @ViewById
    EditText editInfo;

    @ViewById
    GridView grid;
    @ViewById
    ImageView tabPhoto;
    @ViewById
    ImageView tabVideo;
    @ViewById
    ImageView tabLocal;
    @ViewById
    ImageView tabVoice;

    @ViewById
    EditText editAddress;
    @ViewById
    EditText editScode;
    @ViewById
    EditText editPhoneNumber;

    @ViewById
    ImageView tabMap;

    @Bean
    NetTransmit netTransmit;

    private AttachFilesAdapter mAdapter;
    private ReportInfo mReportInfo;
    /**
     * Holds the list returned by mReportInfo.getAttachFiles(), and the same reference is given to
     * mAdapter. Every add or remove here is followed by isHideOrShowGrid, resizeGrid and
     * notifyDataSetChanged so that the grid matches the list.
     */
    private List<ReportInfo.AttachFile> mAttachs;
    private BaiduLocationUtil mBl;
    /**
     * Set before the camera is launched, because the capture intent writes to the EXTRA_OUTPUT
     * path and the result is later read from this field rather than from the returned Intent.
     */
    private String mCaptureImgPath;
    /**
     * Set by a long press and cleared by the next item click or dialog choice, so the click that
     * can follow a long press does not also open the file.
     */
    private Boolean isLongClick = false;
    //录音需要的变量
    private Dialog mDialog;
    /**
     * Time of the latest press on the voice tab. Both startRecord and stopRecord measure
     * one-second windows from it.
     */
    public long mStartRecordTime = 0;
    public MediaRecorder mRecorder = null;
    public String mVoiceFilePath;

    /**
     * Sent with the report on submit. They are written by the location callback or by the map
     * result, and stay 0 until one of those arrives.
     */
    private double mLatitude;
    private double mLongitude;
    private String mAddress;


    /**
     * Preference file holding the last accepted phone number under the key "myphone".
     */
    private SharedPreferences sp;
    private String mPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        // Assigned here because initValue reads it through getPhoneNumber.
        sp = getSharedPreferences("reportphone", Context.MODE_PRIVATE);
    }

    @AfterViews
    void initValue() {
        navHeaderTitle.setText("问题投诉");
        //设置手机号码
        getPhoneNumber();
        //百度Sdk获取地理位置
        getAddressByBaiduSDK();

        // The report object is created once per screen, and its attachment list is the one the
        // grid shows.
        mReportInfo = new ReportInfo();
        mAttachs = mReportInfo.getAttachFiles();
        grid.setOnItemClickListener(itemClickListener);
        grid.setOnItemLongClickListener(itemLongClickListener);

        mAdapter = new AttachFilesAdapter(this, mAttachs);
        grid.setAdapter(mAdapter);

        // Sizes and shows the grid once for the starting attachment count. With an empty list the
        // grid is GONE and one row tall.
        isHideOrShowGrid();
        resizeGrid();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the recording dialog, releases any open recorder and stops location updates so
        // none of them outlive the activity.
        cancelDialog();
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mBl != null) {
            mBl.stopRequestLocation();
        }
    }

    @Click
    void navHeaderBackBtn() {
        Log.i(TAG, "navHeaderBackBtnClick");
        CaseReportActivity.this.finish();
    }

    @Click
    void navHeaderRightBtn() {
        Log.i(TAG, "navHeaderRightBtnClick");
        // Copies the form into mReportInfo before the checks, so each check reads the trimmed
        // values.
        mReportInfo.setDes(editInfo.getText().toString().trim());
        mReportInfo.setPhone(editPhoneNumber.getText().toString().trim());
        mReportInfo.setLatitude(mLatitude);
        mReportInfo.setLongitude(mLongitude);
        mReportInfo.setAddress(editAddress.getText().toString().trim());
        if ("".equals(mReportInfo.getDes())) {
            showToast("请填写问题描述!");
            return;
        }
        String phone = mReportInfo.getPhone();
        if ("".equals(phone)) {
            showToast("请填写电话号码!");
            return;
        } else {
            // Accepts 11 digits starting with 13, 14, 15 (third digit not 4) or 18. For example,
            // "13812345678" matches as "138" followed by eight digits, while "15412345678" fails.
            Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(18[0-9])" +
                    "|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
            Matcher m = p.matcher(phone);
            if (!m.matches()) {
                showToast("电话号码格式不对!");
                return;
            }
            // Writes to preferences only when the number differs from the one loaded at startup,
            // and only after it has passed the format check.
            if (!phone.equals(mPhoneNumber)) {
                Editor sped = sp.edit();
                sped.putString("myphone", phone);//写电话号码
                sped.commit();
            }
        }
        String address = mReportInfo.getAddress();
        // Finds the first "市", then the first "区" and first "县" after it. An empty address gives
        // -1 for all three, but it is rejected just below before these are used.
        int begin = address.indexOf("市");
        int begindis = address.indexOf("区", begin);
        int begincon = address.indexOf("县", begin);
        if ("".equals(address)) {
            showToast("请填写案发位置!");
            return;
        } else {
            // Requires "市" at index 1 or later, followed by "区" or "县". When it is missing, the
            // empty branch falls through to the district extraction, and the else shows a toast
            // and stops.
            if (begin > 0 && begindis > 0 || begin > 0 && begincon > 0) {

            } else {
                showToast("案发位置不完整,请以xx市xx区(县)开始!");
                return;
            }
        }


        String district_name;
        // Takes the text after "市" up to and including "区", or "县" if no "区" follows. For
        // "AB市CD区EF路", begin is 2 and begindis is 5, so substring(3, 6) gives "CD区".
        if (begindis > 0) {
            district_name = address.substring(begin + 1, begindis + 1);
        } else {
            district_name = address.substring(begin + 1, begincon + 1);
        }
        mReportInfo.setDistrict_name(district_name);
        String client_id = app.getClient_id();
        mReportInfo.setClient_id(client_id);
        // The callback toasts the outcome. On success it starts MainActivity with CLEAR_TOP and
        // finishes this screen. On failure the form stays open for another try.
        netTransmit.reportCase(mReportInfo, new NetTransmit.ResultCallback() {
            @Override
            public void onResult(Result result) {
                if (result.isSus()) {
                    showToast("处理成功!");

                    // 回到主界面
                    MainActivity_.intent(CaseReportActivity.this)
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .start();
                    CaseReportActivity.this.finish();
                } else {
                    showToast("处理失败!");
                }
            }
        });
    }

    @Click
    void btnGetScode() {
    }

    @Click
    void tabPhoto() {
        // Names the photo with a new uuid in the camera directory, so each capture gets its own
        // file.
        File img = new File(PlayerContextUtils.getCameraDir(), PlayerCommonUtil.uuid() + ".jpg");
        mCaptureImgPath = img.getAbsolutePath();
        Logger.d("tempPath:" + mCaptureImgPath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(img)); // 传递路径
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    @Click
    void tabVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, VIDEO_REQUEST_CODE);

    }

    @Touch
    void tabVoice(MotionEvent event) {
        // Pressing starts the recording and shows the prompt dialog. Lifting the finger or a
        // cancelled gesture ends both, and stopRecord decides whether to keep the clip.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tabVoice.setBackgroundResource(R.drawable.round_corner_rect_blue_hl);
                showDialog();
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tabVoice.setBackgroundResource(R.drawable.round_corner_rect_white_hl);
                cancelDialog();
                stopRecord();
                break;
        }

    }

    @Click
    void tabLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, LOCALE_REQUEST_CODE);
    }

    @Click
    void tabMap() {
        Intent intent = BaiduMapActivity_.intent(this).get();
        // setFlags replaces any flags already on the builder's intent. NO_USER_ACTION keeps the
        // launch from counting as a user leaving this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, ADDRESS_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Media results are handled only while fewer than three attachments exist. Address results
        // always pass. In every other case only a toast is shown and nothing is added.
        if (mAttachs.size() < 3 || requestCode == ADDRESS_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (requestCode == IMAGE_REQUEST_CODE) {
                    Log.i(TAG, "图片路径:" + mCaptureImgPath);
                    // Each branch adds a path only if the file exists. isSelectFileExist shows its
                    // own toast otherwise.
                    if (isSelectFileExist(mCaptureImgPath)) {
                        mAttachs.add(new ReportInfo.AttachFile(mCaptureImgPath));
                    }
                } else if (requestCode == VIDEO_REQUEST_CODE) {
                    String path = PlayerContextUtils.uriToPath(data.getData(), this);
                    Log.i(TAG, "视频路径:" + path);
                    if (isSelectFileExist(path)) {
                        mAttachs.add(new ReportInfo.AttachFile(path));
                    }
                } else if (requestCode == LOCALE_REQUEST_CODE) {
                    String path = "";
                    // content URIs are resolved through uriToPath and file URIs give their path
                    // directly. Any other scheme leaves the path empty for the existence check to
                    // judge.
                    if (data.getData().getScheme().equals("content")) {
                        path = PlayerContextUtils.uriToPath(data.getData(), this);
                    } else if (data.getData().getScheme().equals("file")) {
                        path = data.getData().getPath();
                    }
                    Log.i(TAG, "文件路径:" + path);
                    if (isSelectFileExist(path)) {
                        mAttachs.add(new ReportInfo.AttachFile(path));
                    }
                } else if (requestCode == VOICE_REQUEST_CODE) {
                    String path = PlayerContextUtils.uriToPath(data.getData(), this);
                    Log.i(TAG, "音频路径:" + path);
                    if (isSelectFileExist(path)) {
                        mAttachs.add(new ReportInfo.AttachFile(path));
                    }
                } else if (requestCode == ADDRESS_REQUEST_CODE) {
                    // Coordinates default to 0 when the picker leaves them out. The address text
                    // overwrites whatever the user typed.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        mAddress = bundle.getString(INTENT_EXTRA_ADDRESS);
                        mLatitude = bundle.getDouble(INTENT_EXTRA_LATITUDE, 0);
                        mLongitude = bundle.getDouble(INTENT_EXTRA_LONGITUDE, 0);
                        editAddress.setText(mAddress);
                    }
                }
                isHideOrShowGrid();
                resizeGrid();
                mAdapter.notifyDataSetChanged();
            }

            super.onActivityResult(requestCode, resultCode, data);
        } else {
            showToast("最多上传3张附件");
        }
    }

    /**
     * 判断用户选择的文件或拍照文件是否存在，保证显示的都是正常的
     */
    private boolean isSelectFileExist(String path) {
        // A null path and a missing file both lead to the same toast and a false result.
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                return true;
            }
        }
        showToast("所选择的的文件不存在");
        return false;
    }

    /**
     * 重置GridView的size
     */
    private void resizeGrid() {
        // Three cells per row, 84 dp each plus 4 dp of padding. Integer division gives one row for
        // 0 to 3 items and two rows for 4 to 6. On a density-2.0 screen, one row makes the grid
        // 504 by 176 pixels.
        int row = Math.abs((mAttachs.size()-1) / 3) + 1;
        int gridHeight = row * 84 + 4;
        double density = getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                (int) (252 * density),
                (int) (gridHeight * density));
        grid.setLayoutParams(lp);
    }

    /**
     * 隐藏或显示grid
     */
    private void isHideOrShowGrid() {
        if (mAttachs != null && mAttachs.size() > 0) {
            grid.setVisibility(View.VISIBLE);
            if (mAttachs.size() == 1) {
                // Any call while the list holds exactly one entry shows this hint again, for
                // example after deleting down to one attachment.
                Toast.makeText(CaseReportActivity.this, "您选取的附件地址应与案发地址应保持相近,如不是,请手动修改案发地址,如是,请忽略", 50000).show();
            }
        } else {
            grid.setVisibility(View.GONE);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Guards against a position past the end of the list, which can happen if the list
            // changed since the grid last drew.
            if (mAttachs.size() > position) {
                if (!isLongClick) {
                    openFile(mAttachs.get(position).getLocalPath());
                }
            }
            isLongClick = false;
        }
    };

    /**
     * Keeps the pressed position and the number of dialog entries, so the dialog listener below
     * can map its choice back to an action and a list index.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        private int items;
        private int position;

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (mAttachs.size() > position) {
                String path = mAttachs.get(position).getLocalPath();
                if (path != null) {
                    this.position = position;
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(CaseReportActivity.this);
                    // Media files get "open" and "delete". Other files get only "delete", so index
                    // 0 means different actions in the two dialogs.
                    if (MediaFile.isMedia(path)) {
                        items = 2;
                        builder.setItems(new CharSequence[]{"打开", "删除"}, dialogOnClickListener);
                    } else {
                        items = 1;
                        builder.setItems(new CharSequence[]{"删除"}, dialogOnClickListener);
                    }
                    builder.create().show();
                }
            }
            isLongClick = true;
            // Returns false, so the press is not treated as handled. The isLongClick flag is what
            // stops the item click from opening the file.
            return false;
        }

        private DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 opens only in the two-entry dialog. Every other choice deletes, which
                // covers index 1 of the two-entry dialog and index 0 of the one-entry dialog.
                if (which == 0 && items == 2) {
                    if (mAttachs.size() > position) {
                        openFile(mAttachs.get(position).getLocalPath());
                    }
                } else {
                    if (mAttachs.size() > position) {
                        mAttachs.remove(position);
                        isHideOrShowGrid();
                        resizeGrid();
                        mAdapter.notifyDataSetChanged();
                    }
                }
                isLongClick = false;
            }
        };
    };


    /**
     * 打开文件
     *
     * @param path 打开文件的路径
     */
    private void openFile(String path) {
        // Picks a MIME wildcard by file extension type. Files that are not image, video or audio
        // are only logged and not opened.
        if (path != null && !"".equals(path)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (MediaFile.isImageFileType(path)) {
                intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
                startActivity(intent);
            } else if (MediaFile.isVideoFileType(path)) {
                intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
                startActivity(intent);
            } else if (MediaFile.isAudioFileType(path)) {
                intent.setDataAndType(Uri.fromFile(new File(path)), "audio/*");
                startActivity(intent);
            } else {
                Logger.e("other type in CaseReportActivity.OnItemClickListener");
            }
        }
    }

    private void getPhoneNumber() {
        // Reads the saved number with an empty default and fills the field only when one was
        // stored.
        mPhoneNumber = sp.getString("myphone", "");
        if (mPhoneNumber != null && !mPhoneNumber.equals("")) {
            editPhoneNumber.setText(mPhoneNumber);
        }
    }

    /**
     * 使用百度定位SDK获取地址
     */
    void getAddressByBaiduSDK() {
        // The listener ignores fixes without an address string. The first one with an address sets
        // the coordinates and address field, then stops further requests, so later fixes do not
        // overwrite the field.
        mBl = new BaiduLocationUtil(this, 100, new BDLocationListener() {
            @Override
            public void onReceivePoi(BDLocation bdLocation) {

            }

            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null && location.getAddrStr() != null && !"".equals(location.getAddrStr())) {
                    Log.i(TAG, "接收到baidu location addrStr + " + location.getAddrStr());
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                    mAddress = location.getAddrStr();
                    mBl.stopRequestLocation();
                    editAddress.setText(mAddress);
                }
            }
        });
        mBl.startRequestLocation();
    }

    /**
     * 开始录音
     */
    private void startRecord() {
        // Any recorder left over from an earlier press is released before a new one may be
        // created.
        if (mRecorder != null) {
            mRecorder.release();
        }
        // A new recording starts only if more than one second has passed since the previous press.
        // If prepare fails, the recorder is released and nulled and the method returns without
        // updating the timestamp.
        long interval = System.currentTimeMillis() - mStartRecordTime;
        if (interval > 1000) {
            mRecorder = new MediaRecorder();
            mVoiceFilePath = createVoiceFile();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioSamplingRate(8000);
            mRecorder.setOutputFile(mVoiceFilePath);
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                Log.e(TAG, "prepare() failed");
                mRecorder.release();
                mRecorder = null;
                return;
            }
            mRecorder.start();
        }
        // Updated on every press, so stopRecord measures how long this press was held.
        mStartRecordTime = System.currentTimeMillis();
    }

    /**
     * 结束录音
     */
    private void stopRecord() {
        if (mRecorder != null) {
            // Holds longer than one second are kept as attachments. Shorter ones show a toast and
            // delete the output file. In both cases the recorder is then released and nulled.
            long interval = System.currentTimeMillis() - mStartRecordTime;
            if (interval > 1000) {
                mRecorder.stop();
                if (isSelectFileExist(mVoiceFilePath)) {
                    mAttachs.add(new ReportInfo.AttachFile(mVoiceFilePath));
                }
                isHideOrShowGrid();
                resizeGrid();
                mAdapter.notifyDataSetChanged();
            } else {
                showToast("录音时间太短，请重试……");
                deleteVoiceFile(mVoiceFilePath);
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    private String createVoiceFile() {
        // Uses a new uuid for each recording in the voice directory, so earlier clips are never
        // overwritten.
        File voice = new File(PlayerContextUtils.getVoiceDir(), PlayerCommonUtil.uuid() + ".mp3");
        String voiceFilePath = voice.getAbsolutePath();
        Log.d(TAG, "voiceFilePath:" + voiceFilePath);
        return voiceFilePath;
    }

    private void deleteVoiceFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    private void showDialog() {
        mDialog = new Dialog(this, R.style.DialogPrompt);
        mDialog.setContentView(R.layout.chat_voice_dialog);
        mDialog.show();
    }

    private void cancelDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }


}
