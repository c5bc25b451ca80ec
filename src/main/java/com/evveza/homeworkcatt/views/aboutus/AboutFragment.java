/*
 * Shows the "about" menu and runs the in-app upgrade flow. The upgrade button posts the installed
 * version code, and onSuccess reads the reply. When an update is offered it opens a version
 * dialog, which leads to a download dialog that starts DownloadThread. The worker streams the
 * package to a fixed file on external storage. It reports progress, completion or failure to
 * updateHandler by message code, and it watches the shared volatile cancelled flag. On completion
 * the handler sets the bar to 100 and launches the system installer on the same file.
 */
package com.evveza.homeworkcatt.views.aboutus;

import api.ActionType;
import api.ApiResponse;
import api.ParamsBuilder;

import app.util.MapValueReader;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evveza.homeworkcatt.BaseFragment;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;
import com.evveza.homeworkcatt.views.personcenter.PersonCenterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import widget.ProgressBar.NumberProgressBar;

public class AboutFragment extends BaseFragment implements View.OnClickListener {
	private View rootView = null; // 缓存Fragment view
	private Button aboutUsButton, feedbackButton, findTeacherButton,
			upgradeButton;
	private String updateUrl, versionName, newFeatures,downloadUrl;

	private Dialog dialog;
	private AlertDialog versionDialog,updateDialog,confirmDialog;
	private LinearLayout contentLayout,versionDialogLayout,updateDialogLayout;
	private ProgressDialog downloadProgressDialog;
	private static final int MSG_DOWNLOAD_DONE = 2;
	private static final int MSG_DOWNLOAD_FAILED = 3;

	/**
	 * Written by the cancel button on the UI side and read on every loop pass of the worker, so it
	 * is volatile; startDownload resets it before each run.
	 */
	private volatile boolean cancelled = false;

	private int downloadProgress;
	private int readCount;
	/**MainActivity*/
	private MainActivity mainActivity;
	private NumberProgressBar downloadProgressBar ;
	/**
	 * Counts up from 0 by one per step, capped at 99 by the worker; only the completion message
	 * sets the bar to 100.
	 */
	private int progressPercent = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragement_about_us, null);
		initView(rootView);

		return rootView;
	}
	
	


	private void initView(View rootView) {
		aboutUsButton = (Button) rootView.findViewById(R.id.about_us);
		feedbackButton = (Button) rootView.findViewById(R.id.about_feedback);
		findTeacherButton = (Button) rootView
				.findViewById(R.id.about_findteacher);
		upgradeButton = (Button) rootView.findViewById(R.id.about_upgrade);
		aboutUsButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		findTeacherButton.setOnClickListener(this);
		upgradeButton.setOnClickListener(this);
	}

	

    /**
     * 显示新版本对话框，展示新版本的特征和版本号
     */
    public void showVersionDialog(){
    	//布局初始化
    	versionDialogLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialog_demo1, null);
    	// The dialog is built once and reused; its content is replaced on every call, so the views
    	// below are looked up fresh each time.
    	if (versionDialog == null) {
    		versionDialog = new AlertDialog.Builder(getActivity()).setCancelable(false).create();
    		versionDialog.setView(versionDialogLayout);
        }
    	versionDialog.show();
    	// *** 主要就是在这里实现这种效果的.
        Window window = versionDialog.getWindow();
        // *** 设置显示内容.
        versionDialog.setContentView(R.layout.dialog_demo1);
    	//获取控件
    	TextView introduceText = (TextView) window.findViewById(R.id.dialog_introduce_text);
    	TextView versionText = (TextView) window.findViewById(R.id.banbenhao_text);
    	introduceText.setText("新版本特征："+newFeatures);
    	versionText.setText("版本号："+versionName);
    	// *** 设置控件及其响应事件.
        LinearLayout okButton = (LinearLayout) window.findViewById(R.id.ok_btn_layout);
        okButton.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
            	// Opens the download dialog, which starts the download immediately, and closes
            	// this one.
            	showDownloadDialog();
            	versionDialog.dismiss();
            }
        });
        LinearLayout cancle = (LinearLayout) window.findViewById(R.id.cancle_btn_layout);
        cancle.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
            	versionDialog.dismiss();
            }
        });
    }
    private void showDownloadDialog(){
    	updateDialogLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.updateversion, null);
    	if(updateDialog==null){
    		updateDialog = new AlertDialog.Builder(getActivity()).setCancelable(false).create();
    		updateDialog.setView(updateDialogLayout);
    	}
    	updateDialog.show();
    	Window window = updateDialog.getWindow();
    	// *** 设置显示内容.
    	updateDialog.setContentView(R.layout.updateversion);
    	// *** 设置控件及其响应事件.
        downloadProgressBar = (NumberProgressBar) window.findViewById(R.id.updateProgressBar);
        LinearLayout cancle = (LinearLayout) window.findViewById(R.id.cancle_btn_layout);
        cancle.setOnClickListener(new View.OnClickListener() {           
            @Override
            public void onClick(View v) {
            	// Only raises the flag; the worker notices it on its next read, deletes the
            	// partial file and sends no completion message.
            	cancelled = true;
            	updateDialog.dismiss();
            }
        });
        startDownload();
    }
    private void startDownload(){
    	// Progress and the cancel flag are reset before the thread starts, so a previous cancelled
    	// or finished run cannot leak into this one.
    	progressPercent = 0;
    	cancelled = false;
    	new DownloadThread().start();
    }
    /**
     * Created with the no-argument constructor, so it delivers on the looper of the thread that
     * built the fragment; that is where the worker's messages update views.
     */
    private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (downloadProgressDialog != null
					&& downloadProgressDialog.isShowing()) {
				downloadProgressDialog.cancel();
			}
			switch (msg.what) {
			case MSG_DOWNLOAD_DONE:
				downloadProgressBar.setProgress(100);
				installApk();
				break;
			case MSG_DOWNLOAD_FAILED:
				Toast.makeText(context, "文件下载失败！", Toast.LENGTH_LONG).show();
				break;
			// Code 4 is the per-step progress message that the download loop sends with
			// sendEmptyMessage.
			case 4:
				downloadProgressBar.setProgress(progressPercent);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private void installApk() {
		// This is the same path that DownloadThread writes; if the file is missing, nothing
		// happens.
		String apkPath = Environment.getExternalStorageDirectory()
				+ "//homeworkcatt/update/homeworkcat.apk";
		File apkFile = new File(apkPath);
		if (apkFile.exists()) {
			Intent intent = new Intent();
			// 执行动作
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Hands the file to the system with the Android package-archive MIME type so that the
			// package installer opens it.
			intent.setAction(Intent.ACTION_VIEW);
			// 执行的数据类型
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}
	}
	private class DownloadThread extends Thread {
		@Override
		public void run() {
			FileOutputStream fos = null;
			InputStream ins = null;
			Message message = new Message();
			try {
				URL url = new URL(downloadUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				ins = conn.getInputStream();
				File file = new File(Environment.getExternalStorageDirectory()
						+ "//homeworkcatt/update/homeworkcat.apk");
				// Creates the update directory and an empty file on the first download; later runs
				// overwrite the existing file.
				if (!file.exists()) {
					File storeFile = new File(
							Environment.getExternalStorageDirectory()
									+ "//homeworkcatt/update/");
					if (!storeFile.exists() || !storeFile.isDirectory()) {
						storeFile.mkdirs();
					}
					file.createNewFile();
				}
				// This equals floor(length / 102400) + 1 buffers of 1 KB per step. For example,
				// with length 1,024,000 the ratio is 1024/1024000*100 = 0.1, then 1/0.1 = 10, so
				// 11 buffers make one step of progress.
				int buffersPerPercent = (int) Math.floor(1.0
						/ (1024.0 / length * 100.0)) + 1;
				fos = new FileOutputStream(file);
				readCount = -1;
				downloadProgress = 0;
				byte[] buf = new byte[1024];
				int buffersLeft = buffersPerPercent;
				// The loop stops at end of stream or once the cancel flag is seen; the flag is
				// only checked after a read returns.
				while ((readCount = ins.read(buf)) != -1 && !cancelled) {
					buffersLeft--;
					fos.write(buf, 0, readCount);
					// 每下载约1%更新一次进度
					if (buffersLeft <= 0) {
						buffersLeft = buffersPerPercent;
						if(progressPercent<99)
						progressPercent+=1;
						updateHandler.sendEmptyMessage(4);
					}
				}
				// On cancel the partial file is removed and no message is sent; otherwise the
				// completion message triggers installation on the handler's thread.
				if (cancelled) {
					file.delete();
				} else {
					message.what = MSG_DOWNLOAD_DONE;
					updateHandler.sendMessage(message);
					fos.flush();
				}
			} catch (Exception e) {
				// Any failure in connecting, creating the file or streaming sends the failure
				// code, which shows a toast.
				message.what = MSG_DOWNLOAD_FAILED;
				updateHandler.sendMessage(message);
				e.printStackTrace();
			}finally {
				if(updateDialog!=null){
					updateDialog.dismiss();
				}
				// Both streams are closed on every path, and errors while closing are ignored.
				try {
					if (fos != null) fos.close();
					if (ins != null) ins.close();
				} catch (Exception e) {
				}
			}
		};
	}
	@Override
	public void onSuccess(ApiResponse response) {
		// A non-success status goes to the base failure handling before the action is checked, so
		// no field is read from a refused reply.
		if (response.status != ApiResponse.SUCCESS_STATUS) {
			onFailure(response); // refused by the server: its message
		} else if (response.action.toString().equals("updateVersion")) {
			newFeatures = MapValueReader.getString(response.data, "introduce");
			versionName = MapValueReader.getString(response.data, "newnumber");
			// Backslashes in the returned address are turned into forward slashes before
			// DownloadThread uses it as a URL.
			downloadUrl = MapValueReader.getString(response.data, "editionurl").replace("\\", "/");
			// A "type" of "1" means a newer version is available; any other value shows the
			// already-up-to-date toast.
			if (MapValueReader.getString(response.data, "type").equals("1")) {
				showVersionDialog();
			} else {
				ToastUtils.showShort(context, "当前版本为最新版本！");
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast requires the host activity to be MainActivity; attaching to any other activity
		// throws ClassCastException.
		mainActivity = (MainActivity) activity;
		super.onAttach(activity);
	};

	@Override
	public void onFailure(ApiResponse response) {
		super.onFailure(response);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_us:
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
			break;
		case R.id.about_feedback:
			startActivity(new Intent(getActivity(), FeedBackActivity.class));
			break;
		case R.id.about_findteacher:
			Intent intent = new Intent(getActivity(), PersonCenterActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.about_upgrade:
			Map<String, String> params = new HashMap<String, String>();
			// The installed version code is sent as a string so that the server can decide whether
			// to offer an update.
			params.put("versionnum", "" + ScreenUtils.getVersionCode(context));
			requestHelper.post("http://app.example:18099/workcat/tapis/updateVersion",
					ParamsBuilder.build("updateVersion", params), ActionType.updateVersion);
			break;
		default:
			break;
		}
	}
}
