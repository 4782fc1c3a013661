/*
 * Shows a sub-conversation list screen by setting activity_sub_conversation_list as its content;
 * no other setup happens here.
 */
package com.beldatro.tv.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.beldatro.tv.R;

public class RongSubConverListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_conversation_list);
    }
}
