/*
 * Shows one picture full screen, loaded from a file path or a URL given in the intent, with zoom
 * through a PhotoViewAttacher, a rotate button that turns it in 90 degree steps, and a delete
 * button that returns a result to the caller. onCreate starts the load, reading a file on the UI
 * thread or a URL on a new thread, and both paths post message 1 to handler, which shows the
 * bitmap and attaches the zoom helper. Each rotation is made from the original bitmap and kept in
 * the application-wide bitmap cache under "bitmap" plus the degree. onPause, when the screen is
 * finishing, clears those cache entries and recycles the original.
 */
package com.evveza.homeworkcatt.views.homework;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import application.HomeWorkCatApplication;

import app.draw.BitmapUtil;

import com.evveza.homeworkcatt.BaseActivity;
import com.evveza.homeworkcatt.R;

import widget.LoadingUtil;
import widget.photoview.PhotoView;
import widget.photoview.PhotoViewAttacher;

/**
 * 大图预览，包括缩放，旋转，点按等
 * Full screen image activity
 */
public class BigViewActivity extends BaseActivity {

    /**
     * The one toast on screen; showToast cancels it before making a new one, so quick taps replace
     * the message instead of queueing.
     */
    private Toast toast;
    private PhotoViewAttacher photoAttacher;
    /**
     * Filled by PhotoTapListener: x and y are scaled by 100, so a tap at 0.25, 0.5 on a view with
     * id 0 prints 25.00 % and 50.00 %.
     */
    static final String tapFormat = "Photo Tap! X: %.2f %% Y:%.2f %% ID: %d";
    static final String scaleFormat = "Scaled to: %.2ff";
    private Matrix matrix = null;
    private Bitmap bitmap;
    private String filePath = "";
    /**
     * Read from the "picUrlFromNet" extra; true moves the load onto a background thread.
     */
    private boolean fromNet = false;
    private TextView statusBarText;
    private PhotoView photoView;
    private Button deleteButton;
    private String paperStatus = "-1";
    private Button rotateButton;

    /**
     * Built on the main thread with the no-argument constructor, so it runs on the main looper,
     * and message 1 updates the views even when a background thread sent it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LoadingUtil.dismissLoading();
                    // A load that ends once the screen is finishing is released here, not shown,
                    // since onPause releases only an image that was shown.
                    if (isFinishing()) {
                        if (bitmap != null) bitmap.recycle();
                        break;
                    }
                    photoView.setImageBitmap(bitmap);
                    // The attacher is made only after an image is shown; onPause treats a non-null
                    // attacher as the sign that there is an image to release.
                    photoAttacher = new PhotoViewAttacher(photoView);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void showToast(CharSequence msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            float xPercentage = x * 100f;
            float yPercentage = y * 100f;
            int id = 0;
            if (view != null) {
                id = view.getId();
            }

            showToast(String.format(tapFormat, xPercentage, yPercentage, id));
        }
    }

    /**
     * Quarter-turn counter that cycles 0, 90, 180, 270.
     */
    int rotation = 0;

    private void rotate() {
        // From 270 it wraps to 0, and rotateBitmap then gives back the original bitmap unchanged.
        rotation += 90;
        if (rotation == 360) {
            rotation = 0;
        }
        // With no bitmap, because loading failed or the path was empty, the button does nothing.
        if (bitmap != null) {
            photoView.setImageBitmap(rotateBitmap(rotation, bitmap));
        }
    }

    /**
     * Returns the bitmap rotated by the degree
     */
    private Bitmap rotateBitmap(int degree, Bitmap source) {
        Bitmap rotatedBitmap = null;
        if (degree != 0) {
            // Clearing all three cached rotations first means the cache holds at most one rotated
            // copy.
            HomeWorkCatApplication.removeCachedBitmap("bitmap90");
            HomeWorkCatApplication.removeCachedBitmap("bitmap180");
            HomeWorkCatApplication.removeCachedBitmap("bitmap270");
            try {
                Matrix matrix = new Matrix();
                matrix.postRotate(degree);
                // Always built from the original source, so 180 is one half turn and not two 90
                // degree turns stacked.
                rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                HomeWorkCatApplication.cacheBitmap("bitmap" + degree, rotatedBitmap);
            } catch (OutOfMemoryError e) {
                // When memory runs out, the application's no-picture bitmap is shown instead.
                rotatedBitmap = HomeWorkCatApplication.getNoPictureBitmap();
            }
            return rotatedBitmap;
        } else {
            return source;
        }
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_view);

        statusBarText = (TextView) findViewById(R.id.status_bar_tv);
        super.applyStatusBarPadding(statusBarText, R.color.theme_color);

        photoView = (PhotoView) findViewById(R.id.iv_photo);

        rotateButton = (Button) findViewById(R.id.rotate_btn);
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotate();
            }
        });
        deleteButton = (Button) findViewById(R.id.delete_btn);
        paperStatus = getIntent().getStringExtra("paperstatus");
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller gets RESULT_OK with "return_ok" set to "-1" and decides what to
                // delete.
                Intent intent = new Intent();
                intent.putExtra("return_ok", "-1");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            //根据传入的intent中的url信息，获取bitmap
            filePath = intent.getStringExtra("filestr");
            fromNet = intent.getBooleanExtra("picUrlFromNet", false);
            paperStatus = intent.getStringExtra("paperstatus");
            // With a null or empty path nothing is loaded, no loading is shown and message 1 is
            // never sent, so photoAttacher stays null.
            if (filePath != null && !filePath.equals("")) {
                LoadingUtil.showLoading(BigViewActivity.this);
                if (!fromNet) {
                    bitmap = BitmapUtil.loadBitmapFromFile(filePath);
                    handler.sendEmptyMessage(1);
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            bitmap = BitmapUtil.loadBitmapFromUrl(filePath);
                            handler.sendEmptyMessage(1);
                        }
                    }).start();
                }
            }
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only when leaving for good; a pause for another screen keeps the image and its cached
        // rotations.
        if (isFinishing()) {
            if (photoAttacher != null) {
                photoAttacher.cleanup();
                HomeWorkCatApplication.removeCachedBitmap("bitmap90");
                HomeWorkCatApplication.removeCachedBitmap("bitmap180");
                HomeWorkCatApplication.removeCachedBitmap("bitmap270");
                if (bitmap != null) {
                    bitmap.recycle();
                    System.gc();
                    bitmap = null;
                }
            }
        }
    }
}
