/*
 * A single-field editor: the caller passes a title, initial text and an optional maximum length as
 * extras and gets the trimmed text back. loadData must run after initTitle, since it writes into
 * the views initTitle looks up. The right-hand title button returns the text as the "data" extra
 * with RESULT_OK; the back button closes with no result.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.service.SystemBarTintManager;
import com.beldatro.tv.tool.StringUtil;

public class CommonInputActivity extends BaseActivity implements View.OnClickListener {
    private TextView top_title;
    private EditText txtPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_input);
        initTitle();
        loadData();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.base_color);
    }

    private void initTitle()
    {
    	top_title = (TextView) findViewById(R.id.lblCaption);
    	txtPhone = (EditText) findViewById(R.id.txtPhone);
        
    	TextView btnBack = (TextView)findViewById(R.id.btnBack);
    	btnBack.setOnClickListener(this);
    	
    	TextView btnSubmit = (TextView) findViewById(R.id.title_right);
    	btnSubmit.setText("确定");
    	btnSubmit.setVisibility(View.VISIBLE);
    	btnSubmit.setOnClickListener(this);
    }
    
    private void loadData()
    {
        Bundle bundle = getIntent().getExtras();
        top_title.setText(bundle.getString("title"));
        txtPhone.setText(bundle.getString("content"));
        // maxlength arrives as a string and is parsed, so "11" caps input at 11 characters, and a
        // non-numeric value throws NumberFormatException.
        if (bundle.containsKey("maxlength")) {
        	txtPhone.setFilters(new InputFilter[] {
            		new InputFilter.LengthFilter(Integer.parseInt(bundle.getString("maxlength")))});
		}
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;		
		case R.id.title_right:
			clickSubmit();
			break;
		}
	}
	
	private void clickSubmit()
	{
		String content = txtPhone.getText().toString();
		// Blank text still closes the screen but sets no result, so the caller sees
		// RESULT_CANCELED just as after back.
		if (!StringUtil.checkNullOrSpace(content)) {
			Intent intent = new Intent();
			intent.putExtra("data", content.trim());
			this.setResult(RESULT_OK, intent);
		}
		finish();
	}
	
}
