/*
 * Shows one group task fetched by the "id" extra and lets the user answer it once. onCreate runs
 * initView, which reads the id and binds the views, and then loadData, whose response listener
 * fills the labels. That listener also shows one of three answer panels by taskType (A–D choice,
 * yes/no, free text) and locks the inputs when the task is already answered. saveTask reads the
 * answer from the panel matching the stored category and rejects an empty one. It then posts the
 * answer, and showNoticeMustDialog reports the result, ending the screen with RESULT_OK on
 * confirm.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.view.InfoDialog2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class GroupTaskInfoActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Task id from the "id" intent extra; it stays "" when the extra is absent and is sent as "id"
     * when loading and as "taskID" when submitting.
     */
    private String id = "";
    private LinearLayout layAnswer1;
    private LinearLayout layAnswer2;
    private LinearLayout layAnswer3;
    private RadioGroup radioGroup;
    private RadioButton radioBtn1;
    private RadioButton radioBtn2;
    private RadioButton radioBtn3;
    private RadioButton radioBtn4;
    private RadioButton radioBtn5;
    private RadioButton radioBtn6;
    private EditText txtAnswer;
    private Button btnSubmit;

    /**
     * Built by saveTask from the current inputs; the load response resets it to "" for each known
     * task type, and an empty value blocks submission.
     */
    private String answer = "";
    /**
     * Server taskType ("1", "2" or "3"), which picks both the visible panel and how saveTask reads
     * the answer. It stays "" until the load response arrives, so a submit before then matches no
     * branch, leaves answer "" and shows the select-answer toast.
     */
    private String category = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_task_info);

        // initView must come first: the load response listener writes into the view fields it
        // assigns.
        initView();
        loadData();
    }

    private void initView() {
        Bundle bundle = this.getIntent().getExtras();
        // Only checks that the extras contain "id"; the value itself is read as a String extra.
        if (bundle != null && bundle.containsKey("id")) {
            id = this.getIntent().getStringExtra("id");
        }

        TextView btn = (TextView) this.findViewById(R.id.btnBack);
        btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GroupTaskInfoActivity.this.finish();
			}
		});

        radioBtn1 = (RadioButton) this.findViewById(R.id.radioButton1);
        radioBtn2 = (RadioButton) this.findViewById(R.id.radioButton2);
        radioBtn3 = (RadioButton) this.findViewById(R.id.radioButton3);
        radioBtn4 = (RadioButton) this.findViewById(R.id.radioButton4);
        radioBtn5 = (RadioButton) this.findViewById(R.id.radioButtonYes);
        radioBtn6 = (RadioButton) this.findViewById(R.id.radioButtonNo);

        // Only the four letter choices are routed to onClick, which keeps them mutually exclusive;
        // the yes/no buttons are only read for their checked state in saveTask.
        radioBtn1.setOnClickListener(this);
        radioBtn2.setOnClickListener(this);
        radioBtn3.setOnClickListener(this);
        radioBtn4.setOnClickListener(this);

        txtAnswer = (EditText) this.findViewById(R.id.txtAnswer);

        btnSubmit = (Button) this.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

        TextView lblCaption = (TextView) this.findViewById(R.id.lblCaption);
        lblCaption.setText("任务详情");
        
        layAnswer1 = (LinearLayout) this.findViewById(R.id.layAnswer1);
        layAnswer2 = (LinearLayout) this.findViewById(R.id.layAnswer2);
        layAnswer3 = (LinearLayout) this.findViewById(R.id.layAnswer3);
    }

    private void loadData() {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("userID",PreferencesManager.getInstance(getApplicationContext()).getUserId()));

        BaseHandler handler = new BaseHandler(GroupTaskInfoActivity.this, App.WsMethod.getTGrouptaskByID, params);
        handler.hintInfo = "";
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> datas) {
            	JSONObject obj;
				try {
					// The first pushed item carries the task as JSON text under "data". A missing
					// key makes getString throw, which jumps to the catch and leaves the remaining
					// views unfilled.
					obj = new JSONObject(datas.get(0).getString("data"));
					// "1" means already answered (inputs locked and showing myAnswer); "0" means
					// open (submit shown); any other value hides submit without locking inputs.
					String isOK = StringUtil.getString(obj.getString("isOK"));
	            	String mAnswer = StringUtil.getString(obj.getString("myAnswer"));

	            	TextView lblCategory = (TextView) GroupTaskInfoActivity.this.findViewById(R.id.lblCategory);
	            	lblCategory.setText(StringUtil.getString(obj.getString("taskTypeStr")));
	            	
	            	TextView lblTitle = (TextView) GroupTaskInfoActivity.this.findViewById(R.id.lblTitle);
	            	lblTitle.setText(StringUtil.getString(obj.getString("title")));
	            	
	            	TextView lblContents = (TextView) GroupTaskInfoActivity.this.findViewById(R.id.lblContents);
	            	lblContents.setText(StringUtil.getString(obj.getString("contents")));
	            	
	            	TextView lblQuestionA = (TextView) GroupTaskInfoActivity.this.findViewById(R.id.lblQuestionA);
	            	lblQuestionA.setText(StringUtil.getString(obj.getString("questionA")));
	            	
	            	TextView lblQuestionB = (TextView) GroupTaskInfoActivity.this.findViewById(R.id.lblQuestionB);
	            	lblQuestionB.setText(StringUtil.getString(obj.getString("questionB")));
	            	
	            	TextView lblQuestionC = (TextView) GroupTaskInfoActivity.this.findViewById(R.id.lblQuestionC);
	            	lblQuestionC.setText(StringUtil.getString(obj.getString("questionC")));
	            	
	            	TextView lblQuestionD = (TextView) GroupTaskInfoActivity.this.findViewById(R.id.lblQuestionD);
	            	lblQuestionD.setText(StringUtil.getString(obj.getString("questionD")));
	            	
	            	// Stored in the field so saveTask later reads the same panel that was shown
	            	// here.
	            	category = StringUtil.getString(obj.getString("taskType"));
	            	
	            	if (category.equals("1")) {
	            	    layAnswer1.setVisibility(View.VISIBLE);
	            	    layAnswer2.setVisibility(View.GONE);
	            	    layAnswer3.setVisibility(View.GONE);
	            	    
	            	    answer = "";
	            	    // For an answered task the stored letter is pre-checked; a letter outside
	            	    // A–D checks nothing, but all four buttons are still disabled.
	            	    if (isOK.equals("1")){
	            	    	if (mAnswer.equals("A")) {
		            	    	radioBtn1.setChecked(true);
		            	    }else if (mAnswer.equals("B")) {
		            	    	radioBtn2.setChecked(true);
		            	    }else if (mAnswer.equals("C")) {
		            	    	radioBtn3.setChecked(true);
		            	    }else if (mAnswer.equals("D")) {
		            	    	radioBtn4.setChecked(true);
		            	    }
	            	    	radioBtn1.setEnabled(false);
		            	    radioBtn2.setEnabled(false);
		            	    radioBtn3.setEnabled(false);
		            	    radioBtn4.setEnabled(false);
	            	    }
	            	    
	            	}else if (category.equals("2")){
	            	    layAnswer1.setVisibility(View.GONE);
	            	    layAnswer2.setVisibility(View.VISIBLE);
	            	    layAnswer3.setVisibility(View.GONE);
	            	    
	            	    answer = "";
	            	    if (isOK.equals("1")){
	            	    	// These two strings are the values saveTask stores for the Yes and No
	            	    	// buttons, so a previous answer maps back to the same button.
	            	    	if (mAnswer.equals("是")) {
		            	    	radioBtn5.setChecked(true);
		            	    }else if (mAnswer.equals("否")) {
		            	    	radioBtn6.setChecked(true);
		            	    }
	            	    	radioBtn5.setEnabled(false);
	            	    	radioBtn6.setEnabled(false);
	            	    }
	            	}else if (category.equals("3")){
	            	    layAnswer1.setVisibility(View.GONE);
	            	    layAnswer2.setVisibility(View.GONE);
	            	    layAnswer3.setVisibility(View.VISIBLE);
	            	    
	            	    answer = "";
	            	    if (isOK.equals("1")){
	            	    	// The previous free-text answer is shown read-only.
	            	    	txtAnswer.setText(mAnswer);
	            	    	txtAnswer.setEnabled(false);
	            	    }
	            	}
	            	
	            	// Submit is offered only for an unanswered task, so a locked task cannot be
	            	// resent from this screen.
	            	if (isOK.equals("0")){
	    				btnSubmit.setVisibility(View.VISIBLE);
	    			}else{
	    				btnSubmit.setVisibility(View.GONE);
	    			}

				} catch (JSONException e) {
					// Shows the JSON parse error message as a toast instead of failing.
					UIHelper.shoToastMessage(GroupTaskInfoActivity.this, e.getMessage());
				}
            }
        });
        handler.Start();
    }
    
    /**
     * Derives answer from the panel for the stored category: with category "1" and the third
     * choice checked, answer becomes "C". When nothing is checked, answer keeps its previous
     * value, which the load response set to "".
     */
    private void saveTask(){
    	
    	if (category.equals("1")) {
    	    if (radioBtn1.isChecked()){
    	    	answer = "A";
    	    }else if (radioBtn2.isChecked()){
    	    	answer = "B";
    	    }else if (radioBtn3.isChecked()){
    	    	answer = "C";
    	    }else if (radioBtn4.isChecked()){
    	    	answer = "D";
    	    }
    	    
    	}else if (category.equals("2")){
    	    if (radioBtn5.isChecked()){
    	    	answer = "是";
    	    }else if (radioBtn6.isChecked()){
    	    	answer = "否";
    	    }
    	}else if (category.equals("3")){
    		answer = txtAnswer.getText().toString();
    	}
    	
    	// An empty answer stops here without a request; category "3" gets the enter-answer toast
    	// and the others get the select-answer toast.
    	if (answer.equals("")){
    		if (category.equals("3")){
    			UIHelper.shoToastMessage(getApplicationContext(), "请输入答案！");
    		}else{
    			UIHelper.shoToastMessage(getApplicationContext(), "请选择答案！");
    		}
    		
    		return;
    	}
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userID",PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        params.add(new BasicNameValuePair("taskID", id));
        params.add(new BasicNameValuePair("answer", answer));

        BaseHandler handler = new BaseHandler(this, App.WsMethod.addTGrouptaskAnswer, params);
        handler.showNoneMessage = true;
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> datas) {
				try {
					// The submission reply's top-level isOK is passed on to pick the dialog
					// layout.
					String isOK = datas.get(0).getString("isOK");
				
					showNoticeMustDialog(isOK);
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        });
        handler.Start();
    }
    
    /**
     * Shows the result dialog after an answer was submitted; confirming closes this screen.
     */
    public void showNoticeMustDialog(String type) {
    	// Starts with the default layout and switches to the second one only when type is "1".
    	InfoDialog2 dialog = new InfoDialog2(this, R.style.dialogStyle, R.layout.layout_group_task_ask);
    	
    	if (type.equals("1")){
    		dialog = new InfoDialog2(this, R.style.dialogStyle, R.layout.layout_group_task_ask2);
    	}
    	
    	// Back, touching outside and a hidden cancel button are all disabled, so only the confirm
    	// button closes the dialog; the cancel listener is therefore empty.
    	dialog.AllowBack = false;
    	dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelGone(true);//不显示取消按钮
		dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dia, int which) {

			}
		});
		dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dia, int which) {
				// An empty result Intent is enough: the caller only gets RESULT_OK, and this
				// screen then closes.
				Intent result = new Intent();
				GroupTaskInfoActivity.this.setResult(Activity.RESULT_OK, result);
				GroupTaskInfoActivity.this.finish();
			}
		});
    	dialog.show();
    }

 

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
        case R.id.btnBack:
        	finish();
            break;
        case R.id.btnSubmit:
            saveTask();
            break;
        // Each choice click checks its own button and unchecks the other three, so at most one
        // letter is checked when saveTask walks its if-chain.
        case R.id.radioButton1:
		    radioBtn1.setChecked(true);
		    radioBtn2.setChecked(false);
		    radioBtn3.setChecked(false);
		    radioBtn4.setChecked(false);
		    break;
		case R.id.radioButton2:
		    radioBtn1.setChecked(false);
		    radioBtn2.setChecked(true);
		    radioBtn3.setChecked(false);
		    radioBtn4.setChecked(false);
		    break;
		case R.id.radioButton3:
		    radioBtn1.setChecked(false);
		    radioBtn2.setChecked(false);
		    radioBtn3.setChecked(true);
		    radioBtn4.setChecked(false);
		    break;
		case R.id.radioButton4:
		    radioBtn1.setChecked(false);
		    radioBtn2.setChecked(false);
		    radioBtn3.setChecked(false);
		    radioBtn4.setChecked(true);
		    break;
		default:
		    break;

        }
	}
}
