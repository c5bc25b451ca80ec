/*
 * Grades one question of one student's paper inside TestPaperActivity. The host sets
 * firstQuestion, lastQuestion and setPaperInfo, then calls loadQuestion. The reply reaches
 * onSuccess and fills in the question HTML, the earlier score and the answer image. Tapping the
 * answer opens BigViewActivity for a result, and the function button opens a full-screen sketch
 * pad whose save keeps the marking as markedBitmap and as a PNG file. submitAnalysis sends the
 * score with that marking, onImageResult drops the marking after a delete, and the navigation
 * buttons only call back into the host.
 */
package com.evveza.homeworkcatt.views.homework;

import app.util.DisplayOptions;
import app.util.MapValueReader;

import api.ActionType;
import api.ApiResponse;
import api.ParamsBuilder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import application.HomeWorkCatApplication;

import com.evveza.homeworkcatt.BaseFragment;
import com.evveza.homeworkcatt.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import widget.DrawPad.ColorSelector;
import widget.DrawPad.SketchPadView;
import widget.ZoomLinearLayout;

/**
 * One question of a student's paper, graded by the teacher: the question, the student's answer
 * image marked on the sketch pad, and a score, submitted when TestPaperActivity leaves the page.
 */
public class CheckHomeworkFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The request is started on the activity, not the fragment, so the result arrives at the
	 * activity and must be passed on to onImageResult to take effect.
	 */
	public static final int REQUEST_BIG_VIEW = 21;

	/**
	 * Both flags are read once, in bindViews, so they must be set before the view is first
	 * created.
	 */
	public boolean firstQuestion = false;
	public boolean lastQuestion = false;

	private TestPaperActivity testPaperActivity;
	private View rootView = null;
	private WebView questionWebView;
	private ImageView answerImage;
	private EditText scoreEdit;
	private PopupWindow sketchPopup;
	private SketchPadView sketchPad;
	private ZoomLinearLayout sketchGroup;
	private ColorSelector colorSelector;

	private String studentName = "";
	private String studentPicUrl = "";
	private String paperName = "";
	private String questionId;
	private String paperId;
	private String homeworkId;
	private String studentId;
	private String answerUrl = "";
	private Bitmap answerBitmap;
	// The teacher's marking of the answer; null until it is saved from the sketch pad.
	private Bitmap markedBitmap;
	private String markedFile;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a TestPaperActivity; any other activity makes this cast throw a
		// ClassCastException.
		testPaperActivity = (TestPaperActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept, so a later onCreateView returns the same view without binding
		// it again; paper info set after the first inflation never reaches the screen.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_check_homework, null);
			bindViews();
		}
		return rootView;
	}

	private void bindViews() {
		((TextView) rootView.findViewById(R.id.paper_name_tv)).setText(paperName);
		((TextView) rootView.findViewById(R.id.student_name_tv)).setText(studentName);
		ImageLoader.getInstance().displayImage(studentPicUrl, (ImageView) rootView.findViewById(R.id.head_iv),
				DisplayOptions.withEmptyImage(false));
		questionWebView = (WebView) rootView.findViewById(R.id.webview);
		answerImage = (ImageView) rootView.findViewById(R.id.student_answer);
		scoreEdit = (EditText) rootView.findViewById(R.id.score_et);
		Button prevButton = (Button) rootView.findViewById(R.id.prev_btn);
		// INVISIBLE rather than GONE keeps the button's space, so the other buttons stay in place
		// on the first question.
		prevButton.setVisibility(firstQuestion ? View.INVISIBLE : View.VISIBLE);
		// On the last question the next button is only relabelled; the host's showNextQuestion
		// decides what finishing means.
		if (lastQuestion) ((Button) rootView.findViewById(R.id.next_btn)).setText("完成");
		int[] clickable = { R.id.prev_btn, R.id.next_btn, R.id.back_btn, R.id.student_answer, R.id.function };
		// Every button here and in the sketch popup routes to the one onClick switch.
		for (int id : clickable) rootView.findViewById(id).setOnClickListener(this);
	}

	/**
	 * bindViews copies these strings into the views, so this must run before the view is created.
	 */
	public void setPaperInfo(String studentName, String studentPicUrl, String paperName) {
		this.studentName = studentName;
		this.studentPicUrl = studentPicUrl;
		this.paperName = paperName;
	}

	/**
	 * Called right after the fragment is created, before it is attached, so it only sends the
	 * request; the reply fills the views.
	 */
	public void loadQuestion(String questionId, String paperId, String homeworkId, String studentId) {
		this.questionId = questionId;
		this.paperId = paperId;
		this.homeworkId = homeworkId;
		this.studentId = studentId;
		Map<String, String> params = ParamsBuilder.build("getQuestionInfo", new HashMap<String, String>());
		params.put("paperid", paperId);
		params.put("homeworkid", homeworkId);
		params.put("studentid", studentId);
		params.put("smallquestionid", questionId);
		// The reply comes back through onSuccess, tagged ActionType.getQuestionInfo.
		requestHelper.post("http://api.example:18099/workcat/tapis/getQuestionInfo", params, ActionType.getQuestionInfo);
	}

	/**
	 * Sends the score and, if the teacher marked the answer, the marked image as Base64 PNG.
	 */
	public void submitAnalysis() {
		Map<String, String> params = ParamsBuilder.build("submitPaperAnalysis", new HashMap<String, String>());
		params.put("paperid", paperId);
		params.put("homeworkid", homeworkId);
		params.put("studentid", studentId);
		params.put("smallquestionid", questionId);
		// When the view was never built, scoreEdit is null and an empty score is sent.
		params.put("score", scoreEdit == null ? "" : scoreEdit.getText().toString().trim());
		// Without a saved marking no image parameter is sent at all.
		if (markedBitmap != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect. NO_WRAP keeps the Base64
			// text free of line breaks inside the form value.
			markedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			params.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		}
		requestHelper.post("http://api.example:18099/workcat/tapis/submitPaperAnalysis", params, ActionType.submitPaperAnalysis);
	}

	@Override
	public void onSuccess(ApiResponse response) {
		// A grade the server refused (no score, say) is told, as it is not kept.
		if (response.action == ActionType.submitPaperAnalysis && !response.success) onFailure(response);
		// Every other action stops here, and so does a question reply that arrives before the view
		// exists, because there are no views to fill yet.
		if (response.action != ActionType.getQuestionInfo || rootView == null) return;
		Map<String, Object> data = response.data;
		questionWebView.getSettings().setDefaultTextEncodingName("utf-8");
		questionWebView.loadDataWithBaseURL(null, MapValueReader.getString(data, "question"), "text/html", "utf-8", null);
		// Pre-fills any score the server already holds for this question.
		scoreEdit.setText(MapValueReader.getString(data, "score"));
		answerUrl = MapValueReader.getString(data, "studentanswer");
		// The load is asynchronous. Until it completes, answerBitmap is null, so a sketch pad
		// opened early gets no background.
		ImageLoader.getInstance().loadImage(answerUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The bitmap is kept as the sketch pad background and as the image restored when a
				// marking is deleted.
				answerBitmap = loadedImage;
				answerImage.setImageBitmap(loadedImage);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.prev_btn:
			testPaperActivity.showPreviousQuestion();
			break;
		case R.id.next_btn:
			testPaperActivity.showNextQuestion();
			break;
		case R.id.back_btn:
			testPaperActivity.back(1);
			break;
		case R.id.student_answer:
			// Full size: the marked image once there is one, else the answer as the server has it.
			Intent intent = new Intent(getActivity(), BigViewActivity.class);
			// Example: after a save, markedFile is the local PNG path and picUrlFromNet is false.
			// Before a save, the server URL is sent with picUrlFromNet true.
			intent.putExtra("filestr", markedFile != null ? markedFile : answerUrl);
			intent.putExtra("picUrlFromNet", markedFile == null);
			intent.putExtra("paperstatus", testPaperActivity.paperStatus);
			getActivity().startActivityForResult(intent, REQUEST_BIG_VIEW);
			break;
		case R.id.function:
			showSketchPad();
			break;
		// The cases from here down come from the sketch popup; their fields are set only in
		// showSketchPad.
		case R.id.draw_mode_btn:
			// setCanDraw switches the group between drawing strokes and zooming or panning the
			// image.
			sketchGroup.setCanDraw(true);
			break;
		case R.id.scala_mode_btn:
			sketchGroup.setCanDraw(false);
			break;
		case R.id.undo:
			sketchPad.undo();
			break;
		case R.id.redo:
			sketchPad.redo();
			break;
		case R.id.penColor:
			sketchPad.setStrokeType(SketchPadView.STROKE_TYPE_PEN);
			// Only the colour selector is shown here; the chosen colour is applied in its onDone
			// callback.
			colorSelector.setVisibility(View.VISIBLE);
			break;
		case R.id.eraser:
			sketchPad.setStrokeType(SketchPadView.STROKE_TYPE_ERASER);
			break;
		case R.id.save:
			// The snapshot becomes the marking that submitAnalysis encodes, and it is also written
			// to a file for the big view.
			markedBitmap = sketchPad.getCanvasSnapshot();
			saveMarkedFile();
			answerImage.setImageBitmap(markedBitmap);
			sketchPopup.dismiss();
			break;
		case R.id.cancel:
			sketchPopup.dismiss();
			break;
		}
	}

	/**
	 * The sketch pad over the answer image, in a popup that fills the screen.
	 */
	private void showSketchPad() {
		// A new popup view is inflated on every open, so undo and redo history never carries over
		// between openings.
		View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_sketchpad, null);
		sketchGroup = (ZoomLinearLayout) popupView.findViewById(R.id.sketchpad_view_group);
		sketchGroup.setCanDraw(true);
		sketchPad = (SketchPadView) popupView.findViewById(R.id.sketchpad);
		// The last saved marking is preferred as background, so each new session draws on top of
		// earlier marks.
		sketchPad.setBkBitmap(markedBitmap != null ? markedBitmap : answerBitmap);
		colorSelector = (ColorSelector) popupView.findViewById(R.id.color_selector);
		colorSelector.setCallback(new ColorSelector.OnColorSelectListener() {
			public void onDone(ColorSelector sender) {
				sketchPad.setStrokeColor(sender.getPenColor());
				sketchPad.setStrokeType(SketchPadView.STROKE_TYPE_PEN);
			}

			public void onCancel(ColorSelector sender) {
			}

			public void onColorPicked(ColorSelector sender) {
			}
		});
		int[] clickable = { R.id.draw_mode_btn, R.id.scala_mode_btn, R.id.undo, R.id.redo, R.id.penColor,
				R.id.eraser, R.id.save, R.id.cancel };
		for (int id : clickable) popupView.findViewById(id).setOnClickListener(this);
		// The popup is focusable and fills the screen, so it takes all input until save or cancel
		// dismisses it.
		sketchPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// rootView only supplies the window token; gravity 0 at 0,0 places the popup at the top
		// left.
		sketchPopup.showAtLocation(rootView, 0, 0, 0);
	}

	private void saveMarkedFile() {
		// The file name depends only on questionId, so saving the same question again overwrites
		// its file.
		File file = new File(Environment.getExternalStorageDirectory() + HomeWorkCatApplication.imageDirPath,
				"marked_" + questionId + ".png");
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			markedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// markedFile is updated only after the write succeeds. On failure it keeps its old
			// value, while markedBitmap already holds the new marking.
			markedFile = file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * BigViewActivity's delete drops the teacher's marking, back to the student's answer.
	 */
	public void onImageResult(int requestCode, int resultCode, Intent data) {
		// Any other result, or a missing Intent, leaves the marking untouched.
		if (requestCode == REQUEST_BIG_VIEW && resultCode == Activity.RESULT_OK && data != null
				&& "-1".equals(data.getStringExtra("return_ok"))) {
			// The file and both marking fields are cleared together, so the big view and the next
			// submit both fall back to the student's answer.
			if (markedFile != null) new File(markedFile).delete();
			markedFile = null;
			markedBitmap = null;
			answerImage.setImageBitmap(answerBitmap);
		}
	}
}
