/*
 * Lists group join requests in item_message4 rows and lets the user accept or reject those still
 * pending. Each row shows Str2, a styled line built from Str3 and a quoted Str4, and Str6 as the
 * time. Str5 holds the server state: "0" is pending, "1" is agreed and anything else is rejected.
 * A tap on Yes or No hides both buttons, records the choice in handled, and sends AgreeGroupJoin
 * or rejectGroupJoin through BaseHandler. Later binds read handled before Str5, so a choice made
 * here survives view recycling.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.PublicEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MessageList3Adapter extends BaseAdapter {


    private List<PublicEntity> entitys;
    private Context context;
    public String typeStr = "";
    // Agree (true) or reject (false) chosen in this adapter for a pending row.
    private Map<PublicEntity, Boolean> handled = new IdentityHashMap<PublicEntity, Boolean>();

    public MessageList3Adapter(Context context, List<PublicEntity> entitys, String typeStr) {
        this.context = context;
        if (entitys == null) {
            this.entitys = new ArrayList<PublicEntity>();
        } else {
            this.entitys = entitys;
        }

        this.typeStr = typeStr;
    }

    public void addList(List<PublicEntity> list) {

        this.entitys.addAll(list);

    }

    public List<PublicEntity> getList() {
        return entitys;
    }

    public void Clear() {
        this.entitys.clear();
    }

    @Override
    public int getCount() {

        return this.entitys.size();
    }

    @Override
    public Object getItem(int position) {
        return this.entitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final PublicEntity entity = entitys.get(position);
        if (convertView == null) {


            convertView = View.inflate(context, R.layout.item_message4, null);
            holder = new ViewHolder();

            holder.lblT1 = (TextView) convertView.findViewById(R.id.lblT1);
            holder.lblT2 = (TextView) convertView.findViewById(R.id.lblT2);
            holder.lblT3 = (TextView) convertView.findViewById(R.id.lblT3);
            holder.btnNo = (Button) convertView.findViewById(R.id.btnNo);
            holder.btnYes = (Button) convertView.findViewById(R.id.btnYes);
            holder.lblTime = (TextView) convertView.findViewById(R.id.lblTime);
            holder.lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
            holder.layItem = (LinearLayout) convertView.findViewById(R.id.layItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.lblT1.setText(entity.getStr2());
        // Str3 gets the txtProductTitle style. Str4, wrapped in quote marks and preceded by three
        // spaces, gets txtProductSubTitle; getSpanString does the split.
        holder.lblT2.setText(this.getSpanString(context, StringUtil.getString(entity.getStr3()), "   " + StringUtil.getString("\u201C" + entity.getStr4() + "\u201C"), R.style.txtProductTitle, R.style.txtProductSubTitle));
        holder.lblTime.setText(entity.getStr6());

        // 0 是初始状态  显示按钮，1是同意，其他为拒绝
        final Boolean decided = handled.get(entity);
        // A row shows its buttons only while no choice is stored for this entity object and Str5
        // is "0". Str5 must not be null.
        if (decided == null && entity.getStr5().equals("0")) {

            holder.btnNo.setVisibility(View.VISIBLE);
            holder.btnYes.setVisibility(View.VISIBLE);
            holder.lblT3.setVisibility(View.GONE);

            // Copied into a final local so the anonymous listeners can capture it. Its buttons
            // belong to the row currently being bound.
            final ViewHolder holder1 = holder;

            // Listeners are replaced on each pending bind, so a recycled row's buttons always act
            // on the entity shown now, not the one shown before.
            holder.btnYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    holder1.btnNo.setVisibility(View.GONE);
                    holder1.btnYes.setVisibility(View.GONE);
                    holder1.lblT3.setVisibility(View.VISIBLE);
                    holder1.lblT3.setText("已同意");
                    // The choice is stored and the label is set before the request starts. No
                    // reply is read, so the label does not depend on the server's answer.
                    handled.put(entity, Boolean.TRUE);
                    AgreeGroupJoin(entity.getStr7(), entity.getStr1());
                }
            });

            holder.btnNo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    holder1.btnNo.setVisibility(View.GONE);
                    holder1.btnYes.setVisibility(View.GONE);
                    holder1.lblT3.setVisibility(View.VISIBLE);
                    holder1.lblT3.setText("不同意");
                    handled.put(entity, Boolean.FALSE);
                    rejectGroupJoin(entity.getStr7(), entity.getStr1());

                }
            });
        } else {

            // The buttons are hidden here, but listeners from an earlier bind stay attached; a
            // GONE button cannot be tapped.
            holder.btnNo.setVisibility(View.GONE);
            holder.btnYes.setVisibility(View.GONE);
            holder.lblT3.setVisibility(View.VISIBLE);

            // A choice made locally wins over Str5. For example, if Str5 is "0" and the user
            // tapped No, decided is FALSE and the rejected label shows. With no stored choice,
            // Str5 "1" shows agreed and "2" shows rejected.
            if (decided != null ? decided : entity.getStr5().equals("1")) {
                holder.lblT3.setText("已同意");
            } else {
                holder.lblT3.setText("不同意");
            }

        }


        return convertView;
    }

    /**
     * The postUserID parameter carries the logged-in user's id from PreferencesManager. The
     * method's postUserID argument (Str7 at the call site) goes out as userID, and groupID goes
     * out as groupID. The listener body is empty, so no response is used.
     */
    public void rejectGroupJoin(String postUserID, String groupID) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("postUserID", PreferencesManager.getInstance(context)
                .getUserId()));
        params.add(new BasicNameValuePair("userID", postUserID));
        params.add(new BasicNameValuePair("groupID", groupID));
        BaseHandler handler = new BaseHandler(context, App.WsMethod.rejectGroupJoin, params);
        handler.showNoneMessage = true;
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

            @Override
            public void onPushDataEvent(List<JSONObject> array) {


            }

        });
        handler.Start();
    }

    /**
     * Sends the same three parameters as rejectGroupJoin; only the service method,
     * App.WsMethod.AgreeGroupJoin, differs.
     */
    public void AgreeGroupJoin(String postUserID, String groupID) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("postUserID", PreferencesManager.getInstance(context)
                .getUserId()));
        params.add(new BasicNameValuePair("userID", postUserID));
        params.add(new BasicNameValuePair("groupID", groupID));
        BaseHandler handler = new BaseHandler(context, App.WsMethod.AgreeGroupJoin, params);
        handler.showNoneMessage = true;
        handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

            @Override
            public void onPushDataEvent(List<JSONObject> array) {


            }

        });
        handler.Start();
    }

    /**
     * Joins src1 and src2 and styles each part with its own TextAppearanceSpan; returns null when
     * context is null. For example, src1 "Team" (length 4) and src2 "   “A“" (length 6) give a
     * 10-character string with style1 on 0–4 and style2 on 4–10. An empty part gets no span,
     * because its zero-length range is skipped. src1 must not be null, or length() throws.
     */
    public SpannableStringBuilder getSpanString(Context context, String src1,
                                                String src2, int style1, int style2) {
        SpannableStringBuilder spanStr = null;
        String src = src1 + src2;
        int length1 = src1.length();
        int lengthAll = src.length();
        if (context != null) {
            spanStr = new SpannableStringBuilder(src);
            if (length1 != 0) {
                spanStr.setSpan(new TextAppearanceSpan(context, style1), 0,
                        length1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (lengthAll != length1) {
                spanStr.setSpan(new TextAppearanceSpan(context, style2), length1,
                        lengthAll, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanStr;
    }

    class ViewHolder {
        public TextView lblTitle;
        public TextView lblTime;
        public TextView lblT1;
        public TextView lblT2;
        public TextView lblT3;


        public Button btnNo;
        public Button btnYes;

        public LinearLayout layItem;
    }


}
