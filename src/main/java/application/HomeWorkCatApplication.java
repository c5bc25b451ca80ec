/*
 * Process-wide static state: application context, screen metrics, bitmap caches, the Volley queue
 * and the logged-in user. onCreate fixes the setup order: context, then API-level flag, storage
 * folders, memory budget, screen metrics, image loader, crash handler, bitmap cache, the auto_load
 * preference, navigation-bar detection and xUtils. The static getters depend on that order having
 * run. Before onCreate, context and bitmapCache are null and cacheSize is 0.
 */
package application;

import app.util.PrefsHelper;

import crash.CrashHandler;

import app.util.MapPrefsStore;
import app.util.ScreenUtils;
import app.util.ToastUtils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.evveza.homeworkcatt.R;
import com.evveza.homeworkcatt.views.MainActivity;

import java.io.File;
import java.util.HashMap;

import model.UserModel;

import org.xutils.x;

import widget.video.DensityUtils;

@SuppressLint("NewApi")
public class HomeWorkCatApplication extends Application {
    /**
     * Assigned at the start of onCreate; getNoPictureBitmap, getLoginInfo and getRequestQueue all
     * read it.
     */
    public static Context context;
    public static String version = "1";
    /**
     * Relative folder names; only imageDirPath is read here (by initImageLoader), while
     * createDirectories spells its folders out as literals.
     */
    public static final String appDirPath = "/homeworkcatt/";
    public static final String imageDirPath = appDirPath + "image/";
    public static final String crashDirPath = appDirPath + "crash/";
    public static final String videoDirPath = appDirPath + "video/";
    public static final String updateDirPath = appDirPath + "update/";
    public static final String voiceDirPath = appDirPath + "voice/";
    /**
     * Placeholder images decoded on first request and decoded again once recycled.
     */
    public static Bitmap noPictureBitmap = null;
    public static Bitmap errorPictureBitmap = null;

    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;
    /**
     * Height in pixels, measured in initScreenMetrics; all four metrics are 0 if measuring threw.
     */
    public static int contentHeight;

    /**
     * Defaults to true; overwritten only by a non-blank auto_load preference.
     */
    public static boolean autoLoad = true;
    public static boolean hasNavigationBar = false;
    public static String deviceId = "";

    /**
     * Byte budget shared by bitmapCache and the image loader's memory cache. The cast applies
     * before the division, e.g. maxMemory 201326592 (192 MB) gives 67108864 (64 MB).
     */
    private static int cacheSize;
    private static LruCache<String, Bitmap> bitmapCache;

    private static RequestQueue requestQueue;

    public static boolean isKitKatOrLater = true;

    /**
     * Starts on MainActivity's homework tab.
     */
    public static int currentTab = MainActivity.TAB_HOMEWORK;

    /**
     * Filled once by getLoginInfo and then returned as is.
     */
    public static UserModel loginInfo;



    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because initScreenMetrics, PrefsHelper and the static getters all
        // read this static field rather than this.
        HomeWorkCatApplication.context = this;
        // Must precede initScreenMetrics, which reads this flag to decide whether to subtract the
        // status bar.
        isKitKatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        createDirectories();
        // Set before initImageLoader and the LruCache below, since both size themselves from it.
        cacheSize = (int) Runtime.getRuntime().maxMemory() / 3;
        initScreenMetrics();
        HomeWorkCatApplication.initImageLoader(getApplicationContext());
        CrashHandler.getInstance().init(getApplicationContext());

        // Built after the image loader and crash handler; getCachedBitmap, cacheBitmap and
        // removeCachedBitmap would hit a null bitmapCache if called before this point.
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {

            protected int sizeOfBitmap(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {

                return sizeOfBitmap(key, value);
            }
        };

        String autoLoad = PrefsHelper.getString(context, "auto_load");
        // parseBoolean yields true only for "true" in any case, so any other non-blank value turns
        // auto-loading off.
        if (autoLoad != null && (!autoLoad.trim().equals(""))) HomeWorkCatApplication.autoLoad = Boolean.parseBoolean(autoLoad);
        hasNavigationBar = ScreenUtils.hasNavigationBar(context);

        x.Ext.init(this);
    }

    public static Context getContext() {
        return context;
    }

    public static Bitmap getCachedBitmap(String url) {
        return bitmapCache.get(url);
    }

    /**
     * Three worker threads at reduced priority with LIFO order, so the newest request starts
     * first. Uses a memory cache sized by cacheSize and a disk cache in the app's own imageDirPath
     * cache folder with MD5 file names. Downloads use 5 s connect and 30 s read timeouts. Reads
     * cacheSize, so it is called after that field is set.
     */
    public static void initImageLoader(Context context) {
        File file = StorageUtils.getOwnCacheDirectory(context, imageDirPath);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(cacheSize)).memoryCacheSize(cacheSize)
                .diskCacheSize(80 * 1024 * 1024).diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100)
                .diskCache(new UnlimitedDiskCache(file)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)).build();

        ImageLoader.getInstance().init(config);
    }

    public static void cacheBitmap(String url, Bitmap bitmap) {
        // Keeps the first bitmap stored for a URL; a later put for the same URL is ignored rather
        // than replacing it.
        if (url != null && bitmap != null && getCachedBitmap(url) == null) bitmapCache.put(url, bitmap);
    }

    public static Bitmap getNoPictureBitmap() {
        if (noPictureBitmap == null || noPictureBitmap.isRecycled()) noPictureBitmap = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.pic_nopicture);
        return noPictureBitmap;
    }

    /**
     * Recycles the removed bitmap, so a caller still holding it must not draw it afterwards; a
     * null or absent URL does nothing.
     */
    public static void removeCachedBitmap(String url) {
        if (url == null) return;
        Bitmap bitmap = bitmapCache.remove(url);
        if (bitmap != null && (!bitmap.isRecycled())) {
            bitmap.recycle();
            System.gc();
        }
    }

    public static Bitmap getErrorPictureBitmap() {
        if (errorPictureBitmap == null || errorPictureBitmap.isRecycled()) errorPictureBitmap = BitmapFactory
                .decodeResource(context.getResources(), R.drawable.pic_errpicture);
        return errorPictureBitmap;
    }

    /**
     * A null map from storage returns null without setting loginInfo, so the next call tries the
     * store again.
     */
    public static UserModel getLoginInfo() {
        if (loginInfo != null) return loginInfo;

        HashMap<String, Object> map = MapPrefsStore.load(context, "logininfo");
        if (map == null) return null;

        loginInfo = UserModel.fromMap(map);
        return loginInfo;
    }

    public static RequestQueue getRequestQueue() {
        // Created on first use from the application context.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        return requestQueue;
    }

    /**
     * Creates the root folder and four subfolders under external storage; a folder that already
     * exists is left alone.
     */
    private void createDirectories() {
        File dir = new File(Environment.getExternalStorageDirectory() + "//homeworkcatt/");
        if (!dir.exists() || (!dir.isDirectory())) dir.mkdirs();
        dir = new File(Environment.getExternalStorageDirectory() + "//homeworkcatt/image/");
        if (!dir.exists() || (!dir.isDirectory())) dir.mkdirs();
        dir = new File(Environment.getExternalStorageDirectory() + "//homeworkcatt/crash/");
        if (!dir.exists() || (!dir.isDirectory())) dir.mkdirs();
        dir = new File(Environment.getExternalStorageDirectory() + "//homeworkcatt/video/");
        if (!dir.exists() || (!dir.isDirectory())) dir.mkdirs();
        dir = new File(Environment.getExternalStorageDirectory() + "//homeworkcatt/voice/");
        if (!dir.exists() || (!dir.isDirectory())) dir.mkdirs();
    }

    /**
     * A refused device id read (no phone-state permission, or a system that keeps the id from
     * apps) only leaves deviceId with its previous value. Any other failure resets all four
     * metrics to 0 and shows a toast.
     */
    private void initScreenMetrics() {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metric);
            screenWidth = metric.widthPixels;
            screenHeight = metric.heightPixels;
            statusBarHeight = ScreenUtils.getStatusBarHeight(context);
            if (isKitKatOrLater) {
                // Example: if screenHeight is 1920, statusBarHeight 72 and dp2px(100) gives 300,
                // contentHeight is 1920 - 72 - 300 = 1548.
                contentHeight = screenHeight - statusBarHeight - DensityUtils.dp2px(context, 100.0F);
            } else {
                contentHeight = screenHeight - DensityUtils.dp2px(context, 100.0F);
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
            }
        } catch (Exception e) {
            screenWidth = 0;
            screenHeight = 0;
            statusBarHeight = 0;
            contentHeight = 0;
            // The toast reports that reading the screen size or notification bar failed.
            ToastUtils.showShort(context, "获取屏幕宽高或者通知栏出错");

        }
    }
}
