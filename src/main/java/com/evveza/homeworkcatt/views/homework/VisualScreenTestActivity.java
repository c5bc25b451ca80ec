/*
 * Plays one video, named by the intent extras videourl, imageurl and videoname, in a VideoView
 * with its own play/pause button, seek bar, time labels and a control bar that hides itself.
 * onCreate calls bindViews, which binds the views and then calls loadVideo to set the path and
 * register the player listeners. When the player is prepared, a one-second Timer posts message 1
 * to uiHandler, which refreshes the time text and seek bar on the main thread. hideControlsTask is
 * posted HIDE_DELAY_MS after preparing, after a seek drag and whenever the controls are shown;
 * taps on the video toggle the controls. The full-screen button flips the requested orientation,
 * and the position and URL saved in onSaveInstanceState are read back in onCreate.
 */
package com.evveza.homeworkcatt.views.homework;

import app.util.BitmapLoader;
import app.util.DisplayOptions;
import app.util.ImageOptions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import application.HomeWorkCatApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evveza.homeworkcatt.BaseActivity;
import com.evveza.homeworkcatt.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import widget.video.BrightnessUtil;
import widget.video.DensityUtils;
import widget.video.VolumeIndicator;

public class VisualScreenTestActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView playTimeView;
	private TextView totalTimeView;
	private SeekBar seekBar;
	private ImageView playButton;
	private FrameLayout videoLayout;
	private ImageView thumbnailView;
	private TextView titleView;
	private ImageView fullScreenButton;
	private Button backButton;

	private VideoView videoView;
	private LinearLayout pageLayout;
	private RelativeLayout titleBar;

	/**
	 * Delay in milliseconds before hideControlsTask runs; shared by onPrepared, toggleControls and
	 * the seek bar's stop-tracking callback.
	 */
	private static final int HIDE_DELAY_MS = 5000;

	private View topLayout;
	private View bottomLayout;

	private AudioManager audioManager;

	private float screenWidth;
	private float screenHeight;
	private int seekPosition;
	private int initialBrightness;
	private VolumeIndicator volumeIndicator;

	/**
	 * Pixel threshold, set in bindViews from 18 dp; a touch that ends further than this from its
	 * start on either axis is not treated as a tap.
	 */
	private int touchSlop;
	private float touchDownX;
	private float touchDownY;
	/**
	 * Fixed start point of the current gesture, kept from ACTION_DOWN so the tap test in ACTION_UP
	 * measures the whole movement.
	 */
	private int touchStartX;
	private int touchStartY;
	/**
	 * Assumed true at the start of each gesture; ACTION_UP clears it for a long movement and then
	 * sets it back to true for the next gesture.
	 */
	private boolean isTap = true;
	private boolean isFullScreenMode = false;
	private boolean isBuffering = false;

	private String videoName = "";
	private TextView expertTitleView;
	private TextView introduceView;

	private String videoUrl;
	private String imageUrl;

	DisplayImageOptions displayOptions;

	/**
	 * Thumbnail taken from BitmapLoader's cache in loadVideo; null or recycled means the
	 * ImageLoader path is used instead.
	 */
	Bitmap cachedBitmap;
	/**
	 * At most one timer is kept: onPrepared cancels the previous one before scheduling a new one,
	 * and onDestroy cancels the last.
	 */
	private Timer progressTimer;
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// 更新播放进度
			case 1:
				if (videoView.getCurrentPosition() > 0) {
					playTimeView.setText(formatTime(videoView
							.getCurrentPosition()));

					// Progress is a percentage; multiplying before dividing keeps integer
					// precision, e.g. position 30,000 ms of 120,000 ms gives 30,000 × 100 /
					// 120,000 = 25.
					int progress = videoView.getCurrentPosition() * 100
							/ videoView.getDuration();
					seekBar.setProgress(progress);

					// A position within the last 100 ms counts as finished, so the time label and
					// bar return to the start.
					if (videoView.getCurrentPosition() > videoView.getDuration() - 100) {
						// 当视频播放完成后，重置状态
						playTimeView.setText("00:00");
						seekBar.setProgress(0);
					}
					// 设置进度条的二级进度，即视频缓冲进度
					seekBar.setSecondaryProgress(videoView
							.getBufferPercentage());
				} else {
					// 播放位置为0时，重置状态
					playTimeView.setText("00:00");
					seekBar.setProgress(0);
				}

				break;
			// 切换控制栏
			case 2:
				toggleControls();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A single shared instance, so removeCallbacks can cancel a pending hide before a new one is
	 * posted.
	 */
	private Runnable hideControlsTask = new Runnable() {
		@Override
		public void run() {
			toggleControls();
		}
	};

	/**
	 * SeekBar拖动监听器
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		// Dragging cancels the pending hide in onStartTrackingTouch so the bar stays visible;
		// releasing posts the hide again.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			uiHandler.postDelayed(hideControlsTask, HIDE_DELAY_MS);

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			uiHandler.removeCallbacks(hideControlsTask);

		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags seek; the handler's own setProgress calls every second would
			// otherwise seek the video to the rounded percentage each tick. Example: duration
			// 200,000 ms at progress 40 seeks to 80,000 ms.
			if (fromUser) {
				int playPosition = videoView.getDuration() * progress / 100;

				videoView.seekTo(playPosition);
			}

		}
	};

	@SuppressLint("SimpleDateFormat")
	private String formatTime(long time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
		// a duration, not a time of day: no zone offset
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return simpleDateFormat.format(new Date(time));
	}

	/**
	 * VideoView触摸监听器，用来处理各种手势操作
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			// The down point is stored twice: touchDownX/Y as the reference for movement,
			// touchStartX/Y as the fixed origin for the tap test.
			case MotionEvent.ACTION_DOWN:
				touchDownX = x;
				touchDownY = y;
				touchStartX = (int) x;
				touchStartY = (int) y;

				break;
			case MotionEvent.ACTION_MOVE:
				float moveX = x - touchDownX;
				float moveY = y - touchDownY;
				float absMoveX = Math.abs(moveX);
				float absMoveY = Math.abs(moveY);
				boolean touchVerticalEdge = false;

				// 判断触发的是否为垂直边缘
				if (absMoveX > touchSlop && absMoveY > touchSlop) {
					if (absMoveX < absMoveY) {
						touchVerticalEdge = true;
					}
				} else if (absMoveX < touchSlop && absMoveY > touchSlop) {
					touchVerticalEdge = true;
				} else if (!(absMoveX > touchSlop) || !(absMoveY < touchSlop)) {
					// 移动距离不足，不更新起点
					break;
				}

				if (touchVerticalEdge
						&& (x < screenWidth / 2 || moveY > 0 || !(moveY < 0))) {
					// 不做亮度或音量调节
				}

				touchDownX = x;
				touchDownY = y;

				break;
			case MotionEvent.ACTION_UP:
				// The tap test compares the release point with the fixed start, e.g. with
				// touchSlop 54 px a release 60 px away horizontally is not a tap.
				if (Math.abs(x - touchStartX) > touchSlop
						|| Math.abs(y - touchStartY) > touchSlop) {
					isTap = false;
				}

				touchDownX = 0;
				touchDownY = 0;
				touchStartX = 0;

				// A tap toggles the controls; when they are shown, toggleControls also schedules
				// their automatic hide.
				if (isTap) {
					toggleControls();
				}

				isTap = true;
				break;
			}

			return true;
		}
	};

	private class EmptyAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * 用重定位的方式让视频向后缓冲
	 */
	private void seekBackward(float distance) {
		int playPosition = videoView.getCurrentPosition()
				- (int) (distance / screenWidth * videoView.getDuration());

		videoView.seekTo(playPosition);

		int progress = playPosition * 100 / videoView.getDuration();

		seekBar.setProgress(progress);
		// 在调节进度的时候更新播放时间文本
		playTimeView.setText(formatTime(playPosition));
	}

	/**
	 * 用重定位的方式让视频向前缓冲
	 */
	private void seekForward(float distance) {
		int playPosition = videoView.getCurrentPosition()
				+ (int) (distance / screenWidth * videoView.getDuration());
		videoView.seekTo(playPosition);

		int progress = playPosition * 100 / videoView.getDuration();

		seekBar.setProgress(progress);
		// 在调节进度的时候更新播放时间文本
		playTimeView.setText(formatTime(playPosition));
	}

	/**
	 * 降低音量
	 */
	private void lowerVolume(float distance) {
		float touchRange = screenHeight;
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		int volumeChange = (int) (distance / touchRange * maxVolume * 3.0f);
		int newVolume = currentVolume - volumeChange;
		// 判断新值是否合法
		newVolume = (newVolume > 0) ? newVolume : 0;

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

		int progress = 100 * newVolume / maxVolume;
		volumeIndicator.setProgress(progress);
	}

	/**
	 * 提高音量
	 */
	private void raiseVolume(float distance) {
		float touchRange = screenHeight;
		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		int volumeChange = (int) (distance / touchRange * maxVolume * 3.0f);
		int newVolume = currentVolume + volumeChange;

		newVolume = (newVolume < maxVolume) ? newVolume : maxVolume;

		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);

		int progress = 100 * newVolume / maxVolume;
		volumeIndicator.setProgress(progress);

	}

	/**
	 * 降低亮度
	 */
	private void lowerBrightness(float distance) {
		float touchRange = screenHeight;
		int maxBrightness = 255;
		int brightnessChange = (int) (distance / touchRange * maxBrightness * 3.0f);

		int currentBrightness = BrightnessUtil.getBrightness(this);
		int newBrightness = currentBrightness - brightnessChange;

		BrightnessUtil.setBrightness(this, newBrightness);
	}

	/**
	 * 提高亮度
	 */
	private void raiseBrightness(float distance) {

		float touchRange = screenHeight;
		int maxBrightness = 255;
		int brightnessChange = (int) (distance / touchRange * maxBrightness * 3.0f);

		int currentBrightness = BrightnessUtil.getBrightness(this);
		int newBrightness = currentBrightness + brightnessChange;

		BrightnessUtil.setBrightness(this, newBrightness);

	}

	/**
	 * 绑定View
	 */
	private void bindViews() {
		// The extras come from the starting intent; a null or empty videoname shows the
		// placeholder title instead.
		videoUrl = getIntent().getStringExtra("videourl");
		imageUrl = getIntent().getStringExtra("imageurl");
		videoName = getIntent().getStringExtra("videoname");
		titleBar = (RelativeLayout) findViewById(R.id.title_rel);
		expertTitleView = (TextView) findViewById(R.id.title_tv_fm_expertvideo_play);
		if (videoName != null && !videoName.equals("")) {
			expertTitleView.setText(videoName);
		} else {
			expertTitleView.setText("暂无名称");
		}

		introduceView = (TextView) findViewById(R.id.introduce_tv_fm_expertvideo_play);
		videoLayout = (FrameLayout) findViewById(R.id.video_layout);
		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);

		thumbnailView = (ImageView) findViewById(R.id.thb_iv_video_play);
		videoView = (VideoView) findViewById(R.id.expert_vv);
		titleView = (TextView) findViewById(R.id.title_tv);
		fullScreenButton = (ImageView) findViewById(R.id.full_screen_btn);
		pageLayout = (LinearLayout) findViewById(R.id.page_video_ll);
		fullScreenButton.setOnClickListener(this);
		volumeIndicator = new VolumeIndicator(this);

		playTimeView = (TextView) findViewById(R.id.play_time);
		totalTimeView = (TextView) findViewById(R.id.total_time);
		playButton = (ImageView) findViewById(R.id.play_btn);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		topLayout = findViewById(R.id.top_layout);
		bottomLayout = findViewById(R.id.bottom_layout);
		// The audio manager, screen size and touch slop are read once here and reused by the touch
		// handling.
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		screenWidth = DensityUtils.getScreenWidth(context);
		screenHeight = DensityUtils.getScreenHeight(context);
		touchSlop = DensityUtils.dp2px(context, 18.0F);
		initialBrightness = BrightnessUtil.getBrightness(this);
		playButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
		TextView			statusBar = (TextView) findViewById(R.id.status_bar_tv);
		// Pads the status-bar view with the theme colour.
		applyStatusBarPadding(statusBar,R.color.theme_color);
		// loadVideo comes last because it uses thumbnailView, playButton, seekBar and videoView,
		// all bound above.
		loadVideo();
	}

	/**
	 * Running animations are cleared first so they cannot override the visibility set here.
	 * Showing removes any pending hide before posting a new one, so only one hide is queued.
	 */
	private void toggleControls() {
		topLayout.clearAnimation();
		bottomLayout.clearAnimation();

		if (topLayout.getVisibility() == View.VISIBLE) {
			topLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		} else {
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			uiHandler.removeCallbacks(hideControlsTask);
			uiHandler.postDelayed(hideControlsTask, HIDE_DELAY_MS);
		}
	}

	/**
	 * Stops any earlier playback, shows a thumbnail, sets the video path and registers the
	 * prepared, completion, error and touch listeners. Playback does not start here; it starts
	 * from the play button or from the restore in onCreate.
	 */
	private void loadVideo() {

		if (videoView != null) {
			videoView.stopPlayback();
		}
		thumbnailView.setVisibility(View.VISIBLE);

		// A recycled bitmap cannot be drawn, so it is handled like a cache miss: the placeholder
		// is shown first and ImageLoader then loads the image into the same view.
		cachedBitmap = BitmapLoader.getCachedBitmap(imageUrl, new ImageOptions().setSampleSize(1));

		if (cachedBitmap != null && cachedBitmap.isRecycled() == false) {

			thumbnailView.setImageBitmap(cachedBitmap);
			thumbnailView.setVisibility(View.VISIBLE);
		} else {

			thumbnailView.setImageBitmap(HomeWorkCatApplication.getNoPictureBitmap());
			displayOptions = DisplayOptions.defaultOptions();
			ImageLoader.getInstance().displayImage(imageUrl, thumbnailView,
					displayOptions);
		}
		// The button shows the start icon because the video is loaded but not playing.
		playButton.setImageResource(R.drawable.video_start);

		videoView.setVideoPath(videoUrl);

		videoView.requestFocus();

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer player) {
				// 准备完成后启用进度条
				seekBar.setEnabled(true);
				// The seek is applied only after preparation, when the player can accept it; zero
				// means there is nothing to resume.
				if (seekPosition != 0) {
					// 让新视频跳转到指定的播放时间
					videoView.seekTo(seekPosition);
				}

				// 准备完成后延时触发隐藏控制栏任务
				uiHandler.removeCallbacks(hideControlsTask);
				uiHandler.postDelayed(hideControlsTask, HIDE_DELAY_MS);
				// The duration is known only once the player is prepared, so the total-time label
				// is set here.
				totalTimeView
						.setText(formatTime(videoView.getDuration()));
				// 实时播放进度到seekbar上
				if (progressTimer != null) {
					// Each prepare replaces the timer; without the cancel, two timers would both
					// post progress updates.
					progressTimer.cancel();
				}
				progressTimer = new Timer();
				progressTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Timer runs off the main thread, so it only posts message 1 and the views
						// are updated in uiHandler. It ticks once a second from prepare until the next
						// prepare or the screen's destruction.
						uiHandler.sendEmptyMessage(1);
					}
				}, 0, 1 * 1000);
			}
		});

		// On completion the icon, time label and bar return to their start state so the next press
		// of the button replays the video.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				// 视频播放完成后，恢复按钮图片
				playButton.setImageResource(R.drawable.video_start);
				playTimeView.setText("00:00");
				seekBar.setProgress(0);
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				// The seek bar is disabled because seeking on a failed player has no effect;
				// returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				seekBar.setEnabled(false);
				return true;
			}
		});

		// Gestures on the video are handled by touchListener, which toggles the controls on a tap.
		videoView.setOnTouchListener(touchListener);
	}

	/**
	 * 切换成横屏的布局
	 */
	private void switchToLandscapeLayout() {
		// Makes the video container fill the page and centres the video at full height on a black
		// background, hides the thumbnail and switches both icons to their playing and full-screen
		// forms.
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		videoLayout.setClickable(false);
		fullScreenButton.setImageResource(R.drawable.video_sx);
		playButton.setImageResource(R.drawable.video_pause);
		thumbnailView.setVisibility(View.INVISIBLE);
		videoLayout.setLayoutParams(containerParams);
		videoView.setLayoutParams(videoParams);
		pageLayout.setBackgroundColor(Color.BLACK);

	}

	@Override
	public void onClick(View view) {
		// The play button toggles between pause and start; starting also hides the thumbnail that
		// covers the video.
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.play_btn:
			if (videoView.isPlaying()) {
				videoView.pause();
				playButton.setImageResource(R.drawable.video_start);
			} else {
				videoView.start();
				playButton.setImageResource(R.drawable.video_pause);
				thumbnailView.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.full_screen_btn:
			// Full screen works by requesting the opposite orientation; the orientation change
			// normally recreates the activity, and onCreate then applies the layout for the new
			// orientation.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews, which looks up its views.
		setContentView(R.layout.activity_visualscreen_test);

		bindViews();
		// Only a recreated activity has saved state; a first launch shows the thumbnail and waits
		// for the play button.
		if (savedInstanceState != null) {

			// The key matches the one written in onSaveInstanceState, as does "time" on the next
			// line.
			videoUrl = (String) savedInstanceState.get("model");
			videoView.seekTo(savedInstanceState.getInt("time"));
			// In landscape the full-screen layout is applied and the title bar hidden; in portrait
			// the title bar returns. Both branches resume playback at once.
			if (VisualScreenTestActivity.this.getResources()
					.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				switchToLandscapeLayout();
				titleBar.setVisibility(View.GONE);
				videoView.start();
			} else {
				titleBar.setVisibility(View.VISIBLE);
				playButton.setImageResource(R.drawable.video_pause);
				thumbnailView.setVisibility(View.INVISIBLE);
				videoView.start();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops the timer thread from posting progress messages to uiHandler after the
		// activity is gone.
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The current position and the URL are saved under the keys onCreate reads back after
		// recreation.
		outState.putInt("time", videoView.getCurrentPosition());
		outState.putSerializable("model", videoUrl);
		super.onSaveInstanceState(outState);
	}
}
