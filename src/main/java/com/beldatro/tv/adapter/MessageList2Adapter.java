/*
 * Shows PublicEntity records as tappable rows in item_message3: Str2 is the title, Str3 the body
 * line and Str4 the time. Tapping a row opens WebViewActivity with Str1 as the "url" extra and a
 * fixed title extra. The adapter works on the caller's list directly, so addList and Clear change
 * it, and callers must then call notifyDataSetChanged.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.activity.WebViewActivity;
import com.beldatro.tv.entity.PublicEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageList2Adapter extends BaseAdapter {


    private List<PublicEntity> entitys;
    private Context context;
    public String typeStr = "";

    /**
     * A null list becomes a new empty list, so getCount and getView never see null.
     */
    public MessageList2Adapter(Context context, List<PublicEntity> entitys, String typeStr) {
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
        // The holder is created once per inflated row and stored as its tag, so recycled rows skip
        // findViewById.
        ViewHolder holder;
        final PublicEntity entity = entitys.get(position);
        if (convertView == null) {


            convertView = View.inflate(context, R.layout.item_message3, null);
            holder = new ViewHolder();
            holder.lblT1 = (TextView) convertView.findViewById(R.id.lblT1);
            holder.lblTime = (TextView) convertView.findViewById(R.id.lblTime);
            holder.lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
            holder.layItem = (LinearLayout) convertView.findViewById(R.id.layItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.lblTitle.setText(entity.getStr2());
        holder.lblT1.setText(entity.getStr3());
        holder.lblTime.setText(entity.getStr4());
        // A new listener is set on every bind. Otherwise a recycled row would keep the click
        // target of the entity it showed before.
        holder.layItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", entity.getStr1());
                intent.putExtra("title", "系统消息");
                context.startActivity(intent);
            }
        });


        return convertView;
    }


    class ViewHolder {
        public TextView lblTitle;
        public TextView lblTime;
        public TextView lblT1;
        public LinearLayout layItem;
    }


}
