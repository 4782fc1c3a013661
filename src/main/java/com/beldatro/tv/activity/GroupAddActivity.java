/*
 * Creates a new group or edits an existing one; the mode comes from whether the starting intent
 * carries an "id" extra. In edit mode the group's current fields are requested and filled into the
 * labels, the description box and the head image. The name and category come back from
 * sub-activities started for a result. The head image goes through pick or capture, then crop,
 * then base64 into picUrlStr. onSubmit validates the fields, sends either an add or an update
 * request, and on success opens GroupMyActivity and finishes.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PhotoPopupWindow;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 建群、修改群基本信息
 */
@SuppressLint("HandlerLeak")
public class GroupAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the name and category editors, kept apart from the photo codes 1, 2 and 3
     * that onActivityResult also handles.
     */
    public final int EDIT_NAME = 10001;
    public final int EDIT_INDUSTRY = 10002;

    private EditText txtContent;
    private Button btnSave;
    private PhotoPopupWindow mPhotoPopup;
    private ImageView imgHead;
    private RelativeLayout rayName,rayCategory;
    private TextView lblName,lblCategory;

    /**
     * Base64 of the cropped head image; it stays empty until a crop succeeds, and in edit mode an
     * empty value means the existing picture is left unchanged.
     */
    private String picUrlStr = "";
    /**
     * "0" means no category has been chosen, and onSubmit refuses it. Loaded data or the
     * IndustrySelectActivity result replaces it.
     */
    private String categoryID = "0"; //行业
    /**
     * Empty means create mode; it is filled only from the intent's "id" extra.
     */
    private String groupID = ""; //群ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add);
        initView();
    }

    private void initView(){
        // getExtras() returns null when the intent has no extras, which leaves groupID empty and
        // the screen in create mode.
        Bundle resultBundle = this.getIntent().getExtras();
        if(resultBundle != null){
            if (resultBundle.containsKey("id")) {
                groupID = getIntent().getStringExtra("id");
            }
        }
        TextView btnBack = (TextView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);

        txtContent = (EditText) findViewById(R.id.txtContent);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        lblName = (TextView) findViewById(R.id.lblName);
        lblCategory = (TextView) findViewById(R.id.lblCategory);

        rayName = (RelativeLayout) findViewById(R.id.rayName);
        rayName.setOnClickListener(this);

        rayCategory = (RelativeLayout) findViewById(R.id.rayCategory);
        rayCategory.setOnClickListener(this);

        TextView lblCaption = (TextView) findViewById(R.id.lblCaption);
        // The caption and button text follow the mode, and only edit mode asks the server for the
        // group's current data.
        if(groupID.equals("")){
            lblCaption.setText("建群");
            btnSave.setText("创建完成");
        }else{
            lblCaption.setText("修改群基本信息");
            btnSave.setText("确认修改");
            loadData();
        }
        imgHead = (ImageView) findViewById((R.id.imgHead));

    }

    /**
     * 加载数据
     */
    private void loadData(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", groupID));
        params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
        // Fetches the group by its id; the listener reads the first returned object.
        final BaseHandler handler = new BaseHandler(GroupAddActivity.this, App.WsMethod.getTGroupByID,params);
        handler.hintInfo = "";
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
            @Override
            public void onPushDataEvent(List<JSONObject> list) {
                try {
                    // "data" holds the group as a JSON string, so it is parsed a second time.
                    // getString throws for a missing key, and the catch then shows the error
                    // message; fields set before that key keep their new values.
                    JSONObject json = new JSONObject( list.get(0).getString("data") );
                    lblName.setText( StringUtil.getString( json.getString("groupName")));
                    lblCategory.setText(StringUtil.getString( json.getString("categoryName") ));
                    txtContent.setText(StringUtil.getString(json.getString("contents") ));
                    categoryID = StringUtil.getString(json.getString("categoryID"));
                    // The image is requested only when picUrl is non-empty, and it is cached in
                    // memory and on disk.
                    if (!TextUtils.isEmpty(StringUtil.getString(json.getString("picUrl")))) {
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .considerExifParams(true)
                                .displayer(new SimpleBitmapDisplayer())
                                .build();
                        ImageLoader.getInstance().displayImage(StringUtil.getString( json.getString("picUrl")), imgHead, options);
                    }
                } catch (JSONException e) {
                    UIHelper.shoToastMessage(GroupAddActivity.this, e.getMessage() );
                }
            }
        });
        handler.Start();
    }

    //点击图像发生
    public void onHeadClick(View view) {
        //点击修改头像后的实现
        mPhotoPopup = new PhotoPopupWindow(this, view);
    }

    /**
     * Does nothing when the crop returned no image. The cropped image is read from
     * data.getData(), and if the stream is not found, bit stays null.
     */
    private void updateHeadPic(Intent data) {
        if (data != null && data.getData() != null) {
            Bitmap bit = null;
            try {
                bit = UtilHelper.decodeBitmap(this, data.getData());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            imgHead.setImageBitmap(bit);
            // This string is what onSubmit sends as "picUrl".
            picUrlStr = UtilHelper.getImageBase64(bit);
        }
    }

    //回调函数 用于调取拍照、相册成功后的裁剪 和裁切成功后的显示
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 returns an image chosen in data and code 2 one written to mPhotoPopup.ImageUri.
        // Both are sent to a 300 by 300 crop with code 3, whose result arrives in case 3.
        switch (requestCode) {
            case 1:
                if (resultCode == this.RESULT_OK) {
                    UtilHelper.cropImageUri(this, data.getData(), 300, 300,
                            3);//自定义裁剪方法
                }
                break;
            case 2:
                if (resultCode == this.RESULT_OK) {
                    if (mPhotoPopup.ImageUri != null) {
                        UtilHelper.cropImageUri(this, mPhotoPopup.ImageUri, 300, 300, 3);//自定义裁剪方法
                    } else
                        return;
                } else {
                    //如果是拍照并已取消则删除默认拍照存储路径的图片
                    if (mPhotoPopup.ImageUri != null) {
                        // If the capture was cancelled, the file at the prepared ImageUri is
                        // deleted and the URI is cleared.
                        String filePath = UtilHelper.getPath(this, mPhotoPopup.ImageUri);
                        File file = new File(filePath);
                        if (file.exists())
                            file.delete();//删除文件
                        mPhotoPopup.ImageUri = null;
                    }
            }
                break;
            case 3:
                if (resultCode == this.RESULT_OK) {
                    updateHeadPic(data);//显示裁剪后的头像
                }
                //删除临时拍照路径的照片
                if (mPhotoPopup.ImageUri != null) {
                    // The temporary file is deleted whether or not the crop succeeded. This
                    // happens only when ImageUri was set, which is the capture path.
                    String filePath = UtilHelper.getPath(this, mPhotoPopup.ImageUri);
                    File file = new File(filePath);
                    if (file.exists())
                        file.delete();//删除文件
                    mPhotoPopup.ImageUri = null;
                }
                break;

            case EDIT_NAME:    //群名称
                if (resultCode == this.RESULT_OK) {
                    // CommonInputActivity returns the edited text under "data".
                    lblName.setText(data.getStringExtra("data"));
                }
                break;
            case EDIT_INDUSTRY:    //行业
                if (resultCode == this.RESULT_OK) {
                    // IndustrySelectActivity returns both the display name and the id, and the id
                    // is what gets submitted.
                    lblCategory.setText(data.getStringExtra("name"));
                    categoryID = data.getStringExtra("id");
                }
                break;
        }
    }


    /**
     * 保存请求
     */
    private void onSubmit(){

        // The name is read from the label, which only the loaded data or CommonInputActivity sets.
        String title = lblName.getText().toString();
        String contents = txtContent.getText().toString();

        // Checks run in order: name, then description, then category. The first one that fails
        // shows its message and turns the save button back on.
        if(title.equals("")){
            UIHelper.shoToastMessage(getApplicationContext(),"请输入群名称！");
            btnSave.setEnabled(true);
        }else if(contents.equals("")) {
            UIHelper.shoToastMessage(getApplicationContext(),"请输入群简介！");
            btnSave.setEnabled(true);
        }else if(categoryID.equals("0")) {
            UIHelper.shoToastMessage(getApplicationContext(),"请选择群类别！");
            btnSave.setEnabled(true);
        }else{
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
            params.add(new BasicNameValuePair("categoryID", categoryID));
            params.add(new BasicNameValuePair("groupName", title ));
            params.add(new BasicNameValuePair("contents", contents));
            BaseHandler handler;
            // Create always sends picUrl, even when empty. Update sends it only after a new crop,
            // so the stored picture is kept otherwise.
            if(groupID.equals("")){
                params.add(new BasicNameValuePair("picUrl",picUrlStr.toString()));
                handler = new BaseHandler(this, App.WsMethod.addTGroup,params);
            }else{
                params.add(new BasicNameValuePair("id",groupID));
                if(!picUrlStr.equals("")){
                    params.add(new BasicNameValuePair("picUrl",picUrlStr.toString()));
                }
                handler = new BaseHandler(this, App.WsMethod.updateTGroup,params);
            }
            handler.showNoneMessage = true;
            handler.EmptyPush = true;
            handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
                @Override
                public void onPushDataEvent(List<JSONObject> list) {
                    // A missing errCode counts as "0", which means success. Any other value turns
                    // the button back on so the user can retry.
                    if (!list.get(0).optString("errCode", "0").equals("0")) {
                        btnSave.setEnabled(true);
                        return;
                    }
                    UIHelper.shoToastMessage(getApplicationContext(),"保存成功！");
                    // On success the group list opens and this form finishes, so Back does not
                    // return to the submitted form.
                    Intent intent = new Intent(GroupAddActivity.this,GroupMyActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            handler.Start();

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnBack:
                finish();
                break;
            case R.id.rayName:
                Intent intent = new Intent(this,CommonInputActivity.class);
                intent.putExtra("title", "群名称");
                intent.putExtra("content",lblName.getText().toString());
                startActivityForResult(intent,EDIT_NAME);
                break;
            case R.id.rayCategory:
                Intent intent2 = new Intent(this,IndustrySelectActivity.class);
                // The same fixed id that GroupActivity uses for its category request.
                intent2.putExtra("id","3688");
                startActivityForResult(intent2,EDIT_INDUSTRY);
                break;
            case R.id.btnSave:
                // Disabled before submitting so repeated taps cannot send twice. Validation
                // failures in onSubmit and a refused save turn it back on.
                btnSave.setEnabled(false);
                onSubmit();
                break;
        }
    }
}
