/*
 * Drives an expandable list of question types. Each group header shows the type's label with its
 * question count and score, and each group has exactly one child: a grid of question numbers.
 * Groups with ids "5" and "6" fill the grid from the sub-questions of their first question; all
 * other groups use the questions themselves. Tapping a grid cell maps its tag to a 1-based
 * position in the answer list and reports it to the listener. setSelection stores the tag handed
 * to grid adapters built after it.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evveza.homeworkcatt.R;

import java.util.List;

import model.AnswerItem;
import model.QuestionModel;
import model.QuestionTypeModel;

import widget.CustomGridView;

public class TopicExpandableAdapter extends BaseExpandableListAdapter {

	private List<QuestionTypeModel> groups;
	private ProblemSelectAdapter questionAdapter;
	private Context context;
	private OnQuestionSelectListener listener;

	private ProblemOptionAdapter subQuestionAdapter;
	private List<AnswerItem> answers;
	/**
	 * Passed to each grid adapter built in getChildView. A click updates it, but a grid shows the
	 * new value only once its child view is bound again.
	 */
	private String selectedTag;
	/**
	 * Compared only in highlightSelected.
	 */
	private int selectedIndex;

	public interface OnQuestionSelectListener {
		void onQuestionSelected(int position);
	}

	public TopicExpandableAdapter(Context context, List<QuestionTypeModel> groups, List<AnswerItem> answers) {
		this.groups = groups;
		this.answers = answers;
		this.context = context;
	}

	/**
	 * Parses title as an integer, so a non-numeric title throws NumberFormatException. With
	 * selectedIndex 3, title "3" gets the pressed theme color and "4" the plain one.
	 */
	private void highlightSelected(TextView tv, String title) {

		if (selectedIndex == Integer.parseInt(title)) {
			tv.setBackgroundResource(R.color.theme_color_pressed);
		} else {
			tv.setBackgroundResource(R.color.theme_color);
		}
	}

	private void bindItemClick(CustomGridView gridview) {

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only LinearLayout cells are handled; the cell's first child must be the TextView
				// whose tag holds the question id.
				if (view instanceof LinearLayout) {
					TextView text = (TextView) ((LinearLayout) view).getChildAt(0);
					String title = (String) text.getTag();

					selectedTag = title;

					Log.e("", selectedTag);
					// Answers are scanned in order and the first match wins. A main question ("1")
					// matches on questionId and a small one ("0") on smallQuestionId. Other flags
					// are skipped, and no match means no callback.
					int size = answers.size();

					// For answers [main "7", small "12"], tapping the cell tagged "12" matches at
					// i = 1 and reports position 2.
					for (int i = 0; i < size; i++) {
						String type = answers.get(i).mainQuestionFlag;
						if (type.equals("1")) {
							if (answers.get(i).questionId.equals(title)) {
								listener.onQuestionSelected(i + 1);
								return;
							}
						} else if (type.equals("0")) {
							if (answers.get(i).smallQuestionId.equals(title)) {
								listener.onQuestionSelected(i + 1);
								return;
							}
						}
					}

				}
			}
		});
	}

	public void setListener(OnQuestionSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets both the tag given to new grid adapters and the index that highlightSelected compares
	 * with.
	 */
	public void setSelection(String tag, int index) {
		selectedTag = tag;
		selectedIndex = index;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).questions.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		GridHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_child_topic, null);
			holder = new GridHolder();
			holder.gridView = (CustomGridView) convertView.findViewById(R.id.problem_number_lv);
			holder.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}

		QuestionTypeModel question = groups.get(groupPosition);
		String id = question.id;
		// childPosition is always 0 here because each group has one child, so these types show the
		// sub-questions of the group's first question.
		if (id.equals("5") || id.equals("6")) {
			// If building the adapter throws (a group with no questions), the grid is left with
			// none, not with the adapter of the group it showed before.
			try {
				QuestionModel questionModel = question.questions.get(childPosition);
				subQuestionAdapter = new ProblemOptionAdapter(context, questionModel.subQuestions,selectedTag);
				holder.gridView.setAdapter(subQuestionAdapter);
			} catch (Exception e) {
				holder.gridView.setAdapter(null);
			}
		} else {
			try {
				questionAdapter = new ProblemSelectAdapter(context, question.questions, selectedTag);
				holder.gridView.setAdapter(questionAdapter);
			} catch (Exception e) {
				holder.gridView.setAdapter(null);
			}
		}

		// The grid's click listener is replaced on each bind. It reads answers and listener from
		// the adapter when tapped, so setListener must be called before any tap.
		bindItemClick(holder.gridView);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group holds one child row, the grid of all its questions.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		QuestionTypeModel gm = groups.get(groupPosition);
		GroupHolder holder = null;

		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group_topic, null);
			holder.topicView = (TextView) convertView.findViewById(R.id.topic);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.arraw_iv);

			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		// A group with count 5 and score 20 gets "（5大题,20分）" after its type label.
		String content = "（" + gm.count + "大题," + gm.score + "分）";
		// An id outside "1" to "6" sets no text, so a recycled header keeps its previous label.
		if (gm.id.equals("1")) {
			holder.topicView.setText("单选题" + content);
		} else if (gm.id.equals("2")) {
			holder.topicView.setText("多选题" + content);
		} else if (gm.id.equals("3")) {
			holder.topicView.setText("填空题" + content);
		} else if (gm.id.equals("4")) {
			holder.topicView.setText("解答题" + content);
		} else if (gm.id.equals("5")) {
			holder.topicView.setText("阅读理解" + content);
		} else if (gm.id.equals("6")) {
			holder.topicView.setText("完形填空" + content);
		}

		if (isExpanded) {
			holder.arrowView.setBackgroundResource(R.drawable.back_theme_up);
		} else {
			holder.arrowView.setBackgroundResource(R.drawable.back_theme_right);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable as list items; taps are handled by the grid's own item click
		// listener.
		return false;
	}

	class GridHolder {
		CustomGridView gridView;
	}

	class GroupHolder {
		TextView topicView;
		ImageView arrowView;
	}

}
