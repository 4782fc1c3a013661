/*
 * Form for publishing a group task of one of three kinds: multiple choice (type "1"), true/false
 * ("2") or fill in the blank ("3"). The chosen kind is held in CategoryID and decides which answer
 * panel is visible. For choice and true/false tasks, two radio groups write the correct answer
 * into the answer field; a fill-in answer is read from its text box at submit time. onSubmit
 * checks the fields the current kind requires, posts every field to the addTGrouptask method, and
 * on a reply shows a toast and closes the screen, which makes the calling list reload.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.ItemEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.view.ListSelectDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class GroupTaskAddActivity extends BaseActivity implements
		View.OnClickListener {
	private RadioGroup radioGroup1;
	private RadioButton radioBtn1;
	private RadioButton radioBtn2;
	private RadioButton radioBtn3;
	private RadioButton radioBtn4;

	private RadioGroup radioGroup2;
	private RadioButton radioButtonYes;
	private RadioButton radioButtonNo;

	private TextView lblCategory;
	private Button btnSubmit;
	private LinearLayout layAnswer1;
	private LinearLayout layAnswer2;
	private LinearLayout layAnswer3;
	private EditText txtContents, txtTitle;
	private EditText txtQuestionA, txtQuestionB, txtQuestionC, txtQuestionD;
	private EditText txtAnswer;

	/**
	 * Starts as "1", so a task submitted without opening the category dialog is validated and sent
	 * as multiple choice.
	 */
	private String CategoryID = "1";
	/**
	 * Group id taken from the "id" extra; it stays empty when the extra is absent.
	 */
	private String groupID = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_task_add);
		initView();

	}

	private void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("id"))
			groupID = getIntent().getStringExtra("id");

		TextView btnBack = (TextView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.lblCaption)).setText("发布任务");

		lblCategory = (TextView) findViewById(R.id.lblCategory);

		layAnswer1 = (LinearLayout) findViewById(R.id.layAnswer1);
		layAnswer2 = (LinearLayout) findViewById(R.id.layAnswer2);
		layAnswer3 = (LinearLayout) findViewById(R.id.layAnswer3);

		txtContents = (EditText) findViewById(R.id.txtContents);
		txtTitle = (EditText) findViewById(R.id.txtTitle);
		txtQuestionA = (EditText) findViewById(R.id.txtQuestionA);
		txtQuestionB = (EditText) findViewById(R.id.txtQuestionB);
		txtQuestionC = (EditText) findViewById(R.id.txtQuestionC);
		txtQuestionD = (EditText) findViewById(R.id.txtQuestionD);
		txtAnswer = (EditText) findViewById(R.id.txtAnswer);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);

		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked option to the letter sent as the answer. clearCheck calls this
				// with -1, which reaches default and leaves answer unchanged.
				switch (checkedId) {
				case R.id.radioButton1:
					answer = "A";
					break;
				case R.id.radioButton2:
					answer = "B";
					break;
				case R.id.radioButton3:
					answer = "C";
					break;
				case R.id.radioButton4:
					answer = "D";
					break;
				default:
					break;
				}
			}
		});

		radioGroup2 = (RadioGroup) findViewById(R.id.radioGroup2);
		radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Shares the answer field with the choice group; the category dialog resets answer
				// to empty whenever the kind changes.
				switch (checkedId) {
				case R.id.radioButtonYes:
					answer = "是";
					break;
				case R.id.radioButtonNo:
					answer = "否";
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Holds the correct answer to send: A to D, 是/否, or the fill-in text that onSubmit copies in.
	 * Empty means no answer has been chosen yet.
	 */
	private String answer = "";
	/**
	 * Shows a three-item dialog; the picked label selects the type code and the matching answer
	 * panel.
	 */
	public void onCategoryClick(View v) {
		List<ItemEntity> listItem = new ArrayList<ItemEntity>();
		ItemEntity item1 = new ItemEntity("选择题");
		ItemEntity item2 = new ItemEntity("填空题");
		ItemEntity item3 = new ItemEntity("是非题");
		listItem.add(item1);
		listItem.add(item2);
		listItem.add(item3);
		final ListSelectDialog listDialog = new ListSelectDialog(this, "选择类别",
				listItem);

		listDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The branches compare the label text, so the three strings here must match the
				// ones added to the list above.
				String category = listItem.get(position).getName();
				if (category.equals("选择题")) {
					CategoryID = "1";// 选择
					layAnswer1.setVisibility(View.VISIBLE);
					layAnswer2.setVisibility(View.GONE);
					layAnswer3.setVisibility(View.GONE);
					answer = "";
				} else if (category.equals("填空题")) {
					// The codes do not follow list order: fill in the blank is "3" and true/false
					// is "2".
					CategoryID = "3";// 填空
					layAnswer1.setVisibility(View.GONE);
					layAnswer2.setVisibility(View.VISIBLE);
					layAnswer3.setVisibility(View.GONE);
					answer = "";
				} else if (category.equals("是非题")) {
					CategoryID = "2";// 是非
					layAnswer1.setVisibility(View.GONE);
					layAnswer2.setVisibility(View.GONE);
					layAnswer3.setVisibility(View.VISIBLE);
					answer = "";
				}

				// Clearing both groups after answer is reset makes the visible radio state match
				// the empty answer; the -1 callbacks leave answer empty.
				radioGroup1.clearCheck();
				radioGroup2.clearCheck();
				lblCategory.setText(category);
				listDialog.dismiss();
			}
		});
		listDialog.show();
	}

	// 提交数据
	@SuppressWarnings("unchecked")
	private void onSubmit() {
		String title = txtTitle.getText().toString();
		String contents = txtContents.getText().toString();
		String _answer = txtAnswer.getText().toString();
		String questionA = txtQuestionA.getText().toString();
		String questionB = txtQuestionB.getText().toString();
		String questionC = txtQuestionC.getText().toString();
		String questionD = txtQuestionD.getText().toString();

		// Title and contents are checked first for every kind. Each failed check shows a toast and
		// returns without sending anything.
		if (title.equals("")) {
			UIHelper.shoToastMessage(getApplicationContext(), "请输入任务主题！");
		} else if (contents.equals("")) {
			UIHelper.shoToastMessage(getApplicationContext(), "请输入任务详细内容！");
		} else {
			// Multiple choice needs all four option texts, checked in order A, B, C, D, and then a
			// checked radio button.
			if (CategoryID.equals("1")) {// 选择
				if (questionA.equals("")) {
					UIHelper.shoToastMessage(getApplicationContext(),
							"请输入\"A\"的选择题内容！");
					return;
				} else if (questionB.equals("")) {
					UIHelper.shoToastMessage(getApplicationContext(),
							"请输入\"B\"的选择题内容！");
					return;
				} else if (questionC.equals("")) {
					UIHelper.shoToastMessage(getApplicationContext(),
							"请输入\"C\"的选择题内容！");
					return;
				} else if (questionD.equals("")) {
					UIHelper.shoToastMessage(getApplicationContext(),
							"请输入\"D\"的选择题内容！");
					return;
				} else if (answer.equals("")) {
					UIHelper.shoToastMessage(getApplicationContext(), "请选择正确答案！");
					return;
				}
			} else if (CategoryID.equals("3")) {// 填空
				if (_answer.equals("")) {
					UIHelper.shoToastMessage(getApplicationContext(), "请输入正确答案！");
					return;
				} else {
					// For fill in the blank the typed text replaces answer, so the text itself is
					// sent; typing "42", for example, sends answer "42".
					answer = _answer;
				}
			} else if (CategoryID.equals("2")) {// 是非
				// True/false needs only a radio selection; any text left in the option boxes is
				// not checked but is still sent.
				if (answer.equals("")) {
					UIHelper.shoToastMessage(getApplicationContext(), "请选择正确答案！");
					return;
				}
			}
			
			// 链接参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("groupID", groupID));
			params.add(new BasicNameValuePair("userID", PreferencesManager
					.getInstance(getApplicationContext()).getUserId()));
			params.add(new BasicNameValuePair("taskType", CategoryID));
			params.add(new BasicNameValuePair("title", title));
			params.add(new BasicNameValuePair("contents", contents));
			// All four option fields are sent for every kind, whether they are empty or hold
			// leftover text.
			params.add(new BasicNameValuePair("answer", answer));
			params.add(new BasicNameValuePair("questionA", questionA));
			params.add(new BasicNameValuePair("questionB", questionB));
			params.add(new BasicNameValuePair("questionC", questionC));
			params.add(new BasicNameValuePair("questionD", questionD));
			
			// 方法
			BaseHandler handler = new BaseHandler(
					this, App.WsMethod.addTGrouptask,
					params);
			handler.showNoneMessage = true;
			handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
				@Override
				public void onPushDataEvent(List<JSONObject> info) {
					// Runs whenever the handler pushes a reply; info is not inspected before
					// success is reported.
					UIHelper.shoToastMessage(getApplicationContext(), "保存成功！");
					GroupTaskAddActivity.this.finish();
				}
			});
			handler.Start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the submit button is routed here; the back button has its own listener.
		case R.id.btnSubmit:
			onSubmit();
			break;
		}
	}
}
