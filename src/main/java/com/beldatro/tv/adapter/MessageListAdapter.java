/*
 * Binds PublicEntity posts into item_message2 rows. Str2, Str3 and Str6 fill three text lines;
 * Str4 is an avatar URL and Str5 an optional picture URL, both loaded through Universal Image
 * Loader. typeStr is fixed at construction, decides whether the imgZan icon appears, and applies
 * to every row alike. The adapter keeps the caller's list, so addList and Clear change it
 * directly, and callers must follow them with notifyDataSetChanged.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.entity.PublicEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {


    private List<PublicEntity> entitys;
    private Context context;
    public String typeStr = "";

    /**
     * A null list becomes an empty one. typeStr must not be null, since getView calls equals on
     * it.
     */
    public MessageListAdapter(Context context, List<PublicEntity> entitys, String typeStr) {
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
        // Ids are positions, so they shift when items are inserted or the list is cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final PublicEntity entity = entitys.get(position);
        if (convertView == null) {


            convertView = View.inflate(context, R.layout.item_message2, null);
            holder = new ViewHolder();

            holder.lblT1 = (TextView) convertView.findViewById(R.id.lblT1);
            holder.lblT2 = (TextView) convertView.findViewById(R.id.lblT2);
            holder.lblT3 = (TextView) convertView.findViewById(R.id.lblT3);

            holder.imgLogo = (ImageView) convertView.findViewById(R.id.imgLogo);
            holder.imgPic = (ImageView) convertView.findViewById(R.id.imgPic);
            holder.imgZan = (ImageView) convertView.findViewById(R.id.imgZan);

            holder.layItem = (LinearLayout) convertView.findViewById(R.id.layItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.lblT1.setText(entity.getStr2());
        holder.lblT2.setText(entity.getStr3());
        holder.lblT3.setText(entity.getStr6());

        // Only typeStr "4" shows imgZan; "3" or an empty string hides it. Both branches set the
        // visibility, because a recycled view keeps the state from its last bind.
        if (typeStr.equals("4")) {
            holder.imgZan.setVisibility(View.VISIBLE);
        } else {
            holder.imgZan.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(entity.getStr4())) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true).
                            displayer(new SimpleBitmapDisplayer()).build();
            ImageLoader.getInstance().displayImage(entity.getStr4(), holder.imgLogo, options);
        } else {
            // The pending load for this recycled view is cancelled, so an earlier entity's avatar
            // cannot arrive after this row is bound. The image is then cleared.
            ImageLoader.getInstance().cancelDisplayTask(holder.imgLogo);
            holder.imgLogo.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(entity.getStr5())) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true).
                            displayer(new SimpleBitmapDisplayer()).build();
            // imgPic is made visible before loading, because a recycled row may have hidden it for
            // an entity without Str5.
            holder.imgPic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(entity.getStr5(), holder.imgPic, options);
        } else {
            // Without Str5, GONE removes the picture from the layout, so the row shrinks instead
            // of leaving an empty gap.
            holder.imgPic.setVisibility(View.GONE);
        }


        return convertView;
    }


    class ViewHolder {
        public ImageView imgLogo;
        public TextView lblT1;
        public TextView lblT2;
        public TextView lblT3;
        public ImageView imgPic;
        public LinearLayout layItem;
        public ImageView imgZan;

    }


}
