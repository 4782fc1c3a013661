/*
 * Binds friend message rows from PublicEntity into item_message_friend. Str1 and Str2 fill two
 * text lines, and Str3 is an optional image URL loaded through Universal Image Loader. Tapping a
 * row opens WebViewActivity with Str1 as the "url" extra. The holder also caches lblT3 and the two
 * buttons, which getView does not bind. The adapter shares the caller's list, so addList and Clear
 * change it directly, and callers must then call notifyDataSetChanged.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.WebViewActivity;
import com.beldatro.tv.entity.PublicEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageList4Adapter extends BaseAdapter {


    private List<PublicEntity> entitys;
    private Context context;
    public String typeStr = "";

    /**
     * A null list is swapped for a new empty list, so later calls never deal with null.
     */
    public MessageList4Adapter(Context context, List<PublicEntity> entitys, String typeStr) {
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

    /**
     * Positions serve as ids, so an id changes whenever rows are added, cleared or reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The entity is final because the click listener below captures it for this row.
        final PublicEntity entity = entitys.get(position);
        if (convertView == null) {


            convertView = View.inflate(context, R.layout.item_message_friend, null);
            holder = new ViewHolder();

            holder.img = (ImageView) convertView.findViewById(R.id.img);

            holder.lblT1 = (TextView) convertView.findViewById(R.id.lblT1);
            holder.lblT2 = (TextView) convertView.findViewById(R.id.lblT2);
            holder.lblT3 = (TextView) convertView.findViewById(R.id.lblT3);
            holder.btnNo = (Button) convertView.findViewById(R.id.btnNo);
            holder.btnYes = (Button) convertView.findViewById(R.id.btnYes);
            holder.layItem = (LinearLayout) convertView.findViewById(R.id.layItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.lblT1.setText(entity.getStr1());
        holder.lblT2.setText(entity.getStr2());


        // With a URL, the image loads with memory and disk caching and with EXIF orientation
        // applied. The options object is built again on every bind.
        if (!TextUtils.isEmpty(entity.getStr3())) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true).
                    displayer(new SimpleBitmapDisplayer()).build();
            ImageLoader.getInstance().displayImage(entity.getStr3(), holder.img, options);
        } else {
            // Cancelling matters on recycled rows. A load started for the previous entity could
            // otherwise finish later and put its picture into this row, which has no image.
            ImageLoader.getInstance().cancelDisplayTask(holder.img);
            holder.img.setImageDrawable(null);
        }

        // Replaced on every bind, so a recycled row opens the current entity's Str1 and not the
        // previous one's.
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
        public ImageView img;
        public TextView lblT1;
        public TextView lblT2;
        public TextView lblT3;


        public Button btnNo;
        public Button btnYes;

        public LinearLayout layItem;
    }


}
