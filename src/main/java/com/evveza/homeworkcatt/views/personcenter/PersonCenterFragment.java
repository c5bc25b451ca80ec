/*
 * Runs the profile screen: it shows the signed-in user's name, sex, class and avatar, and routes
 * taps on its rows and buttons through one shared onClick. Avatar changes go chooser dialog →
 * camera or gallery → system crop → background decode → photoHandler, and stay local until upload
 * posts them and onSuccess logs in again to reload the user record. Update checks go server
 * response → intro dialog → progress dialog → DownloadThread → downloadHandler → signature check →
 * system installer. The fields selectedViewId, selectedImagePath, photoUrl and hasPhoto carry
 * state between these callbacks, so their order matters.
 */
package com.evveza.homeworkcatt.views.personcenter;

import app.util.BitmapLoader;
import app.util.DisplayOptions;
import app.util.FileUtils;
import util.ImagePathUtils;
import app.util.MapPrefsStore;
import app.util.MapValueReader;
import app.util.PasswordEncoder;
import app.util.PrefsHelper;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import api.ActionType;
import api.ApiResponse;
import api.ParamsBuilder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import application.HomeWorkCatApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evveza.homeworkcatt.BaseFragment;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;
import com.evveza.homeworkcatt.views.aboutus.AboutUsActivity;
import com.evveza.homeworkcatt.views.aboutus.FeedBackActivity;
import com.evveza.homeworkcatt.views.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import model.UserModel;
import widget.CustomImageView;
import widget.FixedWidthDialog;
import widget.LoadingUtil;
import widget.ProgressBar.NumberProgressBar;
import widget.video.DensityUtils;

/**
 * 个人中心fragment
 */
public class PersonCenterFragment extends BaseFragment implements OnClickListener{

    /**
     * Public so code holding the fragment can reach the class label; onResume shows or hides it
     * from the login info's class name.
     */
    public TextView myClassTextView;
    private View rootView=null;
    private TextView nameTextView,sexTextView;

    private Button uploadPhotoButton ;
    private Button takePhotoButton ;
    private Button chooseFromLocalButton;
    private Button loginOutButton,editAccountButton;
    private Button deletePhotoButton;
    private TextView  dialogTitleTextView;
    private LinearLayout aboutUsLayout;
    private LinearLayout aboutFeedbackLayout;
    private LinearLayout aboutUpgradeLayout;
    LinearLayout clearCacheLayout;
    private LinearLayout changePasswordLayout;
    private Bitmap photoBitmap;
    private ImageView targetImageView;
    private String photoUrl = "";
    private CustomImageView photoImageView;
    private String selectedImagePath;
    private DisplayImageOptions displayImageOptions;
    private RelativeLayout.LayoutParams photoLayoutParams;
    /**
     * Set only when a cropped bitmap has been shown, and cleared by delete or a successful upload;
     * it decides whether the upload button is visible and whether upload is allowed.
     */
    private boolean hasPhoto = false;
    private MainActivity mainActivity;


    /**
     * These two codes and the literal 4 used for progress ticks are the only message kinds
     * downloadHandler acts on.
     */
    private final static int DOWNLOAD_COMPLETE = 2;
    private final static int DOWNLOAD_FAILED = 3;
    private static final int PHOTO_LOADED = 6;
    private LinearLayout updateVersionLayout;
    private LinearLayout versionInfoLayout;
    private String newVersionNumber;
    private String updateIntroduce;
    private String updateUrl;
    private String updateType;
    private AlertDialog updateDialog;
    private AlertDialog introduceDialog;
    private ProgressDialog pd;
    private Dialog dialog;
    private AlertDialog alertDialog;

    private int bytesRead;
    private int offset;
    /**
     * Volatile because the cancel button sets it on the UI thread while DownloadThread reads it on
     * every loop pass.
     */
    private volatile boolean downloadCancelled = false;
    private int progressPercent =0;
    private NumberProgressBar mProgressBar;

    /**
     * Resets progress and the cancel flag before each run, so a cancelled earlier download doesn't
     * stop the new one at once; callers must have set updateUrl and mProgressBar first.
     */
    private void startDownload() {
        progressPercent = 0;
        downloadCancelled = false;
        // 开启另外一个线程进行下载文件

        new DownloadThread().start();
    }
    /**
     * Streams updateUrl into a fixed file under external storage, posting progress ticks and one
     * final complete or failed message to downloadHandler; it never touches views itself.
     */
    private class DownloadThread extends Thread {
        @Override
        public void run() {
            Message message = new Message();
            FileOutputStream fos = null;
            InputStream inputStream = null;

            try {
                URL url = new URL(updateUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();

                int length = conn.getContentLength();
                inputStream = conn.getInputStream();
                // The same path is read back by installApk, so the two must stay in step.
                File file = new File(Environment.getExternalStorageDirectory()+"//homeworkcatt/update/课程猫.apk");
                if(!file.exists()){
                    File destDir = new File(Environment.getExternalStorageDirectory()+"//homeworkcatt/update/");
                    if (!destDir.exists()||!destDir.isDirectory()) {
                        destDir.mkdirs();
                    }
                    file.createNewFile();
                }
                // With a content length of 1,024,000 bytes, each 1024-byte buffer is 0.1 percent,
                // so buffersLeft is floor(1/0.1)+1 = 11 and progress rises by one every 11 reads;
                // at 102,400 bytes it is 1.0 percent and a tick comes every 2 reads.
                double percentPerBuffer = 1024/(double)length*100;
                int buffersLeft = (int)Math.floor(1/percentPerBuffer)+1;
                fos = new FileOutputStream(file);
                bytesRead = -1;
                offset = 0;
                byte[] buffer = new byte[1024];
                // The cancel flag is checked after each read, so cancelling stops within one
                // buffer, not mid-write.
                while ((bytesRead = inputStream.read(buffer)) != -1 && !downloadCancelled) {    // 读取服务器发送来的数据
                    buffersLeft--;
                    fos.write(buffer, 0, bytesRead);    // 将数据写入到内存卡中
                    if(buffersLeft<=0){
                        // Capped at 99 so the bar only reaches 100 through the DOWNLOAD_COMPLETE
                        // branch, after the whole stream has been read.
                        if(progressPercent<99){
                            progressPercent++;
                        }
                        downloadHandler.sendEmptyMessage(4);
                        buffersLeft = (int)Math.floor(1/percentPerBuffer)+1;
                    }

                }

                // A cancelled download sends no message, so the handler neither installs nor shows
                // a failure.
                if (downloadCancelled) {
                    file.delete();    // 清除掉下载了一半的文件
                } else {
                    message.what = DOWNLOAD_COMPLETE;
                    downloadHandler.sendMessage(message);

                    fos.flush();    // 刷新
                }

            } catch (Exception e) {
                message.what = DOWNLOAD_FAILED;
                downloadHandler.sendMessage(message);
                e.printStackTrace();
            } finally {
                // Runs on every exit path, so the progress dialog closes on success, failure and
                // cancel alike.
                if (updateDialog != null) {
                    updateDialog.dismiss();
                }
                try {
                    if (fos != null) fos.close();
                    if (inputStream != null) inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Created with the fragment, so its messages run on that thread and may touch views that
     * DownloadThread must not.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // pd is only read here; if some other code shows it, any incoming message closes it.
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.cancel();
                }
            }

            switch(msg.what) {
                case DOWNLOAD_COMPLETE:

                    // Forces the bar to 100 because the loop stops at 99.
                    mProgressBar.setProgress(100);
                    installApk();
                    break;
                case DOWNLOAD_FAILED:
                    Toast.makeText(context, "文件下载失败！", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    mProgressBar.setProgress(progressPercent);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Returns quietly if the file is missing; a file that fails the signature check is deleted and
     * reported with the same text as a failed download.
     */
    private void installApk() {
        File apkfile = new File(Environment.getExternalStorageDirectory()+"//homeworkcatt/update/课程猫.apk");
        if (!apkfile.exists()) {
            return;
        }
        if (!isSignedLikeThisApp(apkfile)) {
            apkfile.delete();
            Toast.makeText(context, "文件下载失败！", Toast.LENGTH_LONG).show();
            return;
        }
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        startActivity(i);

    }

    /**
     * True only when the archive parses, names this app's own package, and its signature array
     * equals the installed app's; a parse failure or an unknown installed package gives false.
     */
    private boolean isSignedLikeThisApp(File apkfile) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
/**
 * Sends the picked image as Base64, scaled within 1200 by 1200 by BitmapLoader, plus its
 * extension; the reply reaches onSuccess under sendPicToNet.
 */
private void uploadPhoto(){
    LoadingUtil.showLoading(getActivity());
    Map<String, String> params = new HashMap<String, String>();
    params.put("imageurl", BitmapLoader.encodeScaledBase64(selectedImagePath, 1200, 1200));
    params.put("imagestyle",getImageExtension(selectedImagePath));
    Map<String, String> saveParams = ParamsBuilder.build("sendPicToNet", params);
    requestHelper.post("http://app.example:18099/workcat/tapis/sendPicToNet", saveParams, ActionType.sendPicToNet);
}

    /**
     * Clears both the in-memory and the stored login along with saved credentials, and sets
     * homepage_is_refresh to "1" so another screen can reload; the tab switch only happens when
     * the host is MainActivity.
     */
    private void logout() {
        HomeWorkCatApplication.loginInfo=null;
        MapPrefsStore.save(context, "logininfo", null);
        PrefsHelper.putAppString("phonenumber", null);
        PrefsHelper.putAppString("password", null);
        PrefsHelper.putAppString("homepage_is_refresh", "1");
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        if (mainActivity != null) mainActivity.switchTab(1);
        getActivity().startActivity(intent);
    }

    /**
     * Keyed on the view that opened the chooser; any view other than photo_choose yields null,
     * which showPhotoChooser treats as having no photo.
     */
    private String getPhotoUrl() {
        String url = null;
        switch (selectedViewId) {
            case R.id.photo_choose:
                url = photoUrl;
                break;

            default:
                break;
        }
        return url;
    }
    /**
     * Puts the placeholder back on whichever image view opened the chooser, and for the avatar
     * forgets both the path and the URL so upload and delete no longer apply.
     */
    private void clearPhoto() {
        if (targetImageView != null) {
            targetImageView.setImageResource(R.drawable.spic);
        }
        switch (selectedViewId) {
            case R.id.photo_choose:
                photoUrl = null;
                selectedImagePath=null;
                break;
            default:
                break;
        }
    }
    /**
     * Logs in again with the saved phone number and encoded password after an upload, so the
     * refreshed user record, with its new picture URL, comes back under userLogin.
     */
    private void requestLogin() {

        LoadingUtil.showLoading(getActivity());

        Map<String, String> params = new HashMap<String, String>();
        params.put("devicetype", "0");
        params.put("phonenumber", PrefsHelper.getAppString("phonenumber"));
        params.put("password", PasswordEncoder.encode(PrefsHelper.getAppString("password")));
        Map<String, String> saveParams = ParamsBuilder.build("userLogin", params);
        requestHelper.post("http://app.example:18099/workcat/tapis/userLogin", saveParams, ActionType.userLogin);
    }

    /**
     * Returns the part after the first dot, so "a/photo.jpgx" gives "jpgx".
     */
    private String getImageExtension(String path) {
        String[] split = path.split("\\.");
        return split[1];
    }

    /**
     * Runs once per root view, from onCreateView; every clickable view is wired to this fragment's
     * onClick, which tells them apart by id.
     */
    private void initViews() {
        photoImageView = (CustomImageView) (rootView.findViewById(R.id.photo_choose));
        loginOutButton = (Button) (rootView.findViewById(R.id.login_out_btn));
        editAccountButton = (Button) rootView.findViewById(R.id.edit_account_Btn);
        changePasswordLayout = (LinearLayout) (rootView.findViewById(R.id.changepassword));
        clearCacheLayout = (LinearLayout) (rootView.findViewById(R.id.clear));
        nameTextView=(TextView) rootView.findViewById(R.id.name_tv);
        sexTextView=(TextView) rootView.findViewById(R.id.sex_tv);
        aboutUsLayout=(LinearLayout) rootView.findViewById(R.id.about_us);
        aboutFeedbackLayout=(LinearLayout) rootView.findViewById(R.id.about_feedback);
        aboutUpgradeLayout=(LinearLayout) rootView.findViewById(R.id.about_upgrade);
        myClassTextView=(TextView) rootView.findViewById(R.id.my_class_tv);


        clearCacheLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        aboutFeedbackLayout.setOnClickListener(this);
        aboutUpgradeLayout.setOnClickListener(this);

        photoImageView.setOnClickListener(this);
        loginOutButton.setOnClickListener(this);
        editAccountButton.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);

        displayImageOptions= DisplayOptions.defaultOptions();
        // The avatar is fixed at 85dp square, whatever the layout gives it.
        int photoSize = DensityUtils.dp2px(getActivity(), 85.0F);
        photoLayoutParams = new RelativeLayout.LayoutParams(photoSize, photoSize);
        photoImageView.setLayoutParams(photoLayoutParams);
        // The avatar starts from the picture URL in the current login info, which must already be
        // set when the view is built.
        ImageLoader.getInstance().displayImage(HomeWorkCatApplication.getLoginInfo().picUrl, photoImageView, displayImageOptions);


    }

    /**
     * The camera writes to the first path and the crop writes to the second; the cropped path is
     * what gets decoded, shown and uploaded.
     */
    private String tempImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/homeworkcatt/image/image.jpgx";
    private String cropImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/homeworkcatt/image/photo.jpgx";
    Uri cropImageUri = Uri.fromFile(new File(cropImagePath));

    /**
     * Asks the system crop screen for a square 300 by 300 JPEG written to cropImageUri; the result
     * comes back to onActivityResult as request code 7.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("output", cropImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 7);

    }

    /**
     * The capture is written to tempImagePath, not returned in the intent, which is why
     * onCameraResult reads that file.
     */
    private void startCamera(int requestCode) {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempImagePath)));
        startActivityForResult(intent,requestCode);
    }
    /**
     * The request code picks the branch in onActivityResult; the avatar uses 2.
     */
    private void openGallery(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Ignores the returned intent and crops the file the camera wrote; with storage unmounted it
     * only logs and the flow stops.
     */
    private void onCameraResult(Intent data) {
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {  // 检测sd是否可用
            Log.i("TestFile", "SD card is not avaiable/writeable right now.");
            return;
        }
        File temp = new File(tempImagePath);
        cropImage(Uri.fromFile(temp));
    }
    /**
     * Clears the old path before resolving the new one, so a failed lookup leaves null and no crop
     * starts.
     */
    private void handleGalleryResult(Intent data) {
        if (data != null) {
            selectedImagePath=null;
            selectedImagePath = ImagePathUtils.getPath(context, data);
            if (selectedImagePath != null && !"".equals(selectedImagePath)) {

                cropImage(Uri.fromFile(new File(selectedImagePath)));

            }
        }
    }
    /**
     * Receives the decoded crop from the background thread so the bitmap is set on the UI thread;
     * the "sdBug" value in selectedImagePath takes priority and reopens the chooser instead.
     */
    Handler photoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (selectedImagePath != null && selectedImagePath.equals("sdBug")) {
                Toast.makeText(getActivity(), "您的SD卡已损坏,不能选择图片!", Toast.LENGTH_SHORT).show();
                showPhotoChooser(false, photoImageView);
            } else {
                switch (msg.what) {
                    case PHOTO_LOADED:
                        hasPhoto = true;
                        photoImageView.setImageBitmap((Bitmap) msg.obj);
                        break;
                }
            }
        }
    };
    /**
     * -1 until the chooser is first opened; onClick, getPhotoUrl and clearPhoto all branch on it.
     */
    private int selectedViewId = -1;
    private FixedWidthDialog chooseDialog = null;

    /**
     * Builds the dialog only the first time and reuses it with its listeners after that; the first
     * call shows it before looking up its buttons, so they exist by then.
     */
    private void showPhotoChooser(boolean isVideo, ImageView targetImageView) {
        this.targetImageView = targetImageView;
        selectedViewId = targetImageView.getId();
        if (chooseDialog == null) {
            chooseDialog = new FixedWidthDialog(getActivity(), R.style.MyDialog, R.layout.dialog_choose);
            chooseDialog.show();
            takePhotoButton = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn1);
            chooseFromLocalButton = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn2);
            deletePhotoButton = (Button) chooseDialog.findViewById(R.id.dialog_choose_btn_del);
            dialogTitleTextView = (TextView) chooseDialog.findViewById(R.id.dialog_choose_title_tv);
            uploadPhotoButton = (Button) chooseDialog.findViewById(R.id.dialog_upload_photo);
            takePhotoButton.setOnClickListener(this);
            chooseFromLocalButton.setOnClickListener(this);
            deletePhotoButton.setOnClickListener(this);
            uploadPhotoButton.setOnClickListener(this);
        } else {
            chooseDialog.show();
        }
        if (isVideo) {
            dialogTitleTextView.setText("选择视频");
            takePhotoButton.setText("拍摄");
            chooseFromLocalButton.setText("从本地选取");
        } else {
            dialogTitleTextView.setText("选择照片");
            takePhotoButton.setText("拍摄");
            chooseFromLocalButton.setText("从本地选取");
        }
        // The delete button keeps its last visibility while no path has been chosen; otherwise it
        // shows only when a URL is set and the path isn't "sdBug".
        if (selectedImagePath != null) {
            if (getPhotoUrl() == null || getPhotoUrl().equals("") || selectedImagePath.equals("sdBug")) {
                deletePhotoButton.setVisibility(View.GONE);
            } else {
                deletePhotoButton.setVisibility(View.VISIBLE);
            }
        }
        // Upload is offered only after a crop has been shown and not yet deleted or uploaded.
        if (hasPhoto) {
            uploadPhotoButton.setVisibility(View.VISIBLE);
        } else {
            uploadPhotoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sends this build's version code so the server can decide whether there is a newer one; the
     * reply is handled in onSuccess under updateVersion.
     */
    private void checkUpdate(){
        LoadingUtil.showLoading(getActivity());
        Map<String, String> params = new HashMap<String, String>();
        params.put("versionnum", ""+ ScreenUtils.getVersionCode(context));
        Map<String, String> saveParams = ParamsBuilder.build("updateVersion", params);
        requestHelper.post("http://app.example:18099/workcat/tapis/updateVersion", saveParams, ActionType.updateVersion);
    }
    private void setPhotoUrl(String imageUrl) {
        photoUrl = imageUrl;

    }
    /**
     * Decodes at most about 300 by 300 and stores the bitmap in the application cache under its
     * path.
     */
    private Bitmap loadBitmap(String path) {
        Bitmap bitmap = BitmapLoader.decodeSampledBitmap(path, 300, 300, 1);
        HomeWorkCatApplication.cacheBitmap(path, bitmap);
        return bitmap;
    }

    /**
     * The dialog is created once and reused; the views are looked up in the window again on each
     * call, because setContentView after show replaces what setView gave it.
     */
    public void showVersionInfoDialog(){
        versionInfoLayout=(LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.dialog_demo1,null);
        if (introduceDialog == null) {
            introduceDialog = new AlertDialog.Builder(getActivity())  .setCancelable(false).create();
            introduceDialog.setView(versionInfoLayout);
        }
        introduceDialog.show();
        Window window = introduceDialog.getWindow();
        introduceDialog.setContentView(R.layout.dialog_demo1);
        TextView introduce = (TextView) window.findViewById(R.id.dialog_introduce_text);
        TextView versionnumber=(TextView) window.findViewById(R.id.banbenhao_text);

        introduce.setText("新版本特征：" + updateIntroduce);
        versionnumber.setText("版本号：" + newVersionNumber );

        // 点击确定，开始更新
        LinearLayout ok_btn = (LinearLayout) window.findViewById(R.id.ok_btn_layout);
        // Opens the download dialog first and then closes this one.
        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateDialog();
                introduceDialog.dismiss();
            }

        });
        //点击取消
        LinearLayout cancel_btn=(LinearLayout) window.findViewById(R.id.cancle_btn_layout);
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                introduceDialog.dismiss();

            }
        });
    }

    /**
     * Same create-once pattern as the intro dialog; mProgressBar must be looked up before
     * startDownload, because downloadHandler writes to it.
     */
    private void showUpdateDialog(){
        updateVersionLayout=(LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.updateversion,null);

        if (updateDialog == null) {
            updateDialog = new AlertDialog.Builder(getActivity())  .setCancelable(false).create();
            updateDialog.setView(updateVersionLayout);
        }
        updateDialog.show();
        Window window = updateDialog.getWindow();				//获取窗口（Window）
        updateDialog.setContentView(R.layout.updateversion);		//加载窗体布局
        //更新进度条
        mProgressBar=(NumberProgressBar) window.findViewById(R.id.updateProgressBar);
        //点击取消更新
        LinearLayout cancel_btn=(LinearLayout) window.findViewById(R.id.cancle_btn_layout);
        // Setting the flag lets DownloadThread stop after its current read and delete the partial
        // file.
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadCancelled = true;
                updateDialog.dismiss();

            }
        });
        startDownload();
    }

    /**
     * The inflated root is kept across view recreation, so initViews and its listeners run only
     * once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragement_person_center_main, null);
            initViews();
        }
        return rootView;
    }
    /**
     * Refreshes labels each time the screen returns, since other screens edit these values in
     * preferences.
     */
    @Override
    public void onResume() {
        super.onResume();
        nameTextView.setText(PrefsHelper.getString(getActivity(), "realname")+"  ");
        // A "1" flag makes it reload the avatar once and then reset the flag to "0".
        String photoRefresh =PrefsHelper.getAppString("photo_is_refresh");
        if(photoRefresh!=null) if (photoRefresh.equals("1")) {
            ImageLoader.getInstance().displayImage(HomeWorkCatApplication.getLoginInfo().picUrl, photoImageView, displayImageOptions);
            PrefsHelper.putAppString("photo_is_refresh", "0");
        }
        // "1" maps to the first label and any other non-null value to the second; with null, the
        // old text stays.
        String sex = PrefsHelper.getString(getActivity(), "sex");
        if(sex!=null){
            String sexText="";
            if (sex.equals("1")) {
                sexText="  男  ";
            }
            else
            {
                sexText="  女  ";
            }
            sexTextView.setText(sexText);
        }
        String classnameString=HomeWorkCatApplication.getLoginInfo().className;
        if(classnameString!=null&&!classnameString.equals("")){
            myClassTextView.setVisibility(View.VISIBLE);
            myClassTextView.setText(classnameString);
        }
        else
        {
            myClassTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Only successful results are handled; a cancelled camera, gallery or crop leaves the state as
     * it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12:
                    onCameraResult(data);
                    break;
                case 2:
                    handleGalleryResult(data);
                    break;
                case 7:

                    // Decoding runs off the UI thread; the bitmap goes to photoHandler, which
                    // updates the view.
                    new Thread() {
                        @Override
                        public void run() {

                            Bitmap bitmap = loadBitmap(cropImagePath);
                            Message m = new Message();
                            m.what = PHOTO_LOADED;
                            m.obj = bitmap;
                            photoHandler.sendMessage(m);
                            // After this the cropped file is the one used for upload and the one
                            // that makes the delete button visible.
                            selectedImagePath = cropImagePath;
                            setPhotoUrl(cropImagePath);
                        }
                    }.start();
                    break;
            }
        }
    }

    /**
     * Every request from this screen returns here, and the action name picks the branch.
     */
    @Override
    public void onSuccess(ApiResponse response) {
        LoadingUtil.dismissLoading();
        // A reply with a non-success status goes to the base failure handling, and no branch below
        // runs.
        if (response.status != ApiResponse.SUCCESS_STATUS) {
            super.onFailure(response); // refused by the server: its message
        }
        else if (response.action.toString().equals("sendPicToNet")) {
            // The upload is only confirmed to the user after the follow-up login in the userLogin
            // branch.
            hasPhoto = false;
            requestLogin();
        }
        else if(response.action.toString().equals("updateVersion")){
            updateType=MapValueReader.getString(response.data, "type");
            updateIntroduce=MapValueReader.getString(response.data, "introduce");
            newVersionNumber=MapValueReader.getString(response.data, "newnumber");
            updateUrl= MapValueReader.getString(response.data, "editionurl");
            // Backslashes become forward slashes so the value can be parsed by new URL in
            // DownloadThread.
            updateUrl = updateUrl.replace("\\", "/");
            // Only type "1" offers an update; any other value is reported as already up to date.
            if(updateType.equals("1")){
                showVersionInfoDialog();
            }
            else
            {
                ToastUtils.showShort(context,"当前版本为最新版本！");

            }

        }else if (response.action.toString().equals("userLogin")) {
            Map<String, Object> userDataMap = response.data;
            // Stores the raw map under the same key that logout clears, and rebuilds the in-memory
            // user from it.
            MapPrefsStore.save(getActivity(), "logininfo", (HashMap) userDataMap);
            UserModel loginInfo = UserModel.fromMap(userDataMap);
            HomeWorkCatApplication.loginInfo = loginInfo;
            ToastUtils.showShort(getActivity(),"上传成功");
            // The toast reports the upload because this login only follows a successful photo
            // upload in the shown code.
            if (mainActivity != null) mainActivity.refreshClassFragment();//刷新课程列表
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mainActivity stays null under other hosts, so every use of it is null-checked.
        if (context instanceof MainActivity) mainActivity = (MainActivity) context; // also hosted by PersonCenterActivity
    }

    /**
     * Dismisses the loading indicator that each request shows, so failed calls don't leave it on
     * screen.
     */
    @Override
    public void onFailure(ApiResponse response) {
        super.onFailure(response);
        LoadingUtil.dismissLoading();
    }

    @Override
    public void onClick(View v) {
        // Any click first closes the chooser, so picking an option there also dismisses it.
        if (chooseDialog != null && chooseDialog.isShowing()) {
            chooseDialog.cancel();
        }
        switch (v.getId()) {
            case R.id.photo_choose:
                showPhotoChooser(false, photoImageView);
                break;
            case R.id.dialog_choose_btn1 :
                // Only the avatar has a request code; for another view the camera would start with
                // -1, which onActivityResult does not handle.
                int cameraRequestCode =-1;
                switch (selectedViewId) {
                    case R.id.photo_choose:
                        cameraRequestCode=12;
                        break;

                    default:
                        break;
                }
                startCamera(cameraRequestCode);

                break;
            case R.id.dialog_choose_btn2:
                int albumRequestCode = -1 ;
                switch (selectedViewId) {
                    case R.id.photo_choose:
                        albumRequestCode=2;
                        break;

                    default:
                        break;
                }
                openGallery(albumRequestCode);
                break;
            // Clears the flag, the image and the path, then hides the button, so upload is no
            // longer offered next time.
            case R.id.dialog_choose_btn_del:
                hasPhoto = false;
                clearPhoto();
                deletePhotoButton.setVisibility(View.GONE);
                break;
            // Guards against an upload with no cropped image, which uploadPhoto would need as
            // selectedImagePath.
            case R.id.dialog_upload_photo:
                if (hasPhoto) {
                    uploadPhoto();
                }
                else
                {
                    ToastUtils.showShort(getActivity(),"请先选择照片");
                }
                break;

//				点击关于我们
            case R.id.about_us:
                Intent intent= new Intent(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.about_feedback:
                Intent intent_feedback= new Intent(getActivity(), FeedBackActivity.class);
                startActivity(intent_feedback);
                break;

            case R.id.about_upgrade:
                checkUpdate();
                break;
            case R.id.edit_account_Btn:
                Intent intentEdit= new Intent(getActivity(), PersonalInformationActivity.class);
                startActivity(intentEdit);
                break;
            case R.id.changepassword:
                Intent intentchange= new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(intentchange);
                break;
            // Deletes the cached image folder off the UI thread and gives no feedback when it
            // finishes.
            case R.id.clear:
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        FileUtils.deleteFiles(Environment.getExternalStorageDirectory()+"//homeworkcatt/image/");
                    }
                }).start();
                break;
            // The fragment stays in place; logout opens the login screen on top of it.
            case R.id.login_out_btn:
                logout();
                break;
        }
    }
}
