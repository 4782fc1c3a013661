/*
 * Binds NoticeEntity items to item_home_notice rows, filling in the comment count, poster name,
 * content and cover image. As a FrameAdapter subclass, it builds rows in getFrameView, which it
 * overrides, and reuses a ViewHolder kept in each row's tag. The list given at construction is
 * also handed to the FrameAdapter constructor, and addList, insertList and Clear change it in
 * place.
 */
package com.beldatro.tv.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.entity.NoticeEntity;

import java.util.List;

public class HomeNoticeAdapter extends FrameAdapter{
	private List<NoticeEntity> dataArray = null;
	private LayoutInflater inflater = null;
	private Activity activity = null;
	
	public HomeNoticeAdapter(Activity a, List<NoticeEntity> d) {
		super(a, d);
		activity = a;
		// A null d leaves dataArray null; the list methods and getFrameView assume a list was
		// supplied.
		if (d != null) {
			dataArray = d;
		}
		inflater = LayoutInflater.from(a);
	}
	public void addList(List<NoticeEntity> l) {
		dataArray.addAll(l);
	}
	/**
	 * Prepends the items, so new ones take positions 0 to l.size()-1 and existing ones shift down.
	 * For example, inserting 2 items into a list of 3 moves the old first item to position 2.
	 */
	public void insertList(List<NoticeEntity> l) {
		dataArray.addAll(0, l);
	}
	public List<NoticeEntity> getList() {
		return dataArray;
	}
	public void Clear() {
		dataArray.clear();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
    public View getFrameView(int position, View convertView, ViewGroup parent) 
    {
        final NoticeEntity info = dataArray.get(position);

        ViewHolder holder;
       
        if (convertView == null) 
        {        	
        	// Inflating against parent with attachToRoot false gives the row the parent's layout
        	// params without adding it to the parent.
        	convertView = inflater.inflate(R.layout.item_home_notice, parent, false);
            holder = new ViewHolder();
            
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.lblcommentCount = (TextView) convertView.findViewById(R.id.lblcommentCount);
            holder.lblName = (TextView) convertView.findViewById(R.id.lblName);
            holder.lblContent = (TextView) convertView.findViewById(R.id.lblContent);
            holder.layLine = (LinearLayout) convertView.findViewById(R.id.layLine);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.lblcommentCount.setText(info.getCommentCount());
        holder.lblName.setText("发布人：" + info.getNickname());
        holder.lblContent.setText(info.getContents());
        if (!TextUtils.isEmpty(info.getCover())) {
        	DisplayImageOptions options = new DisplayImageOptions.Builder()
        			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
        			.displayer(new SimpleBitmapDisplayer()).build();

        	ImageLoader.getInstance().displayImage(info.getCover(), holder.img, options);
        } else {
        	// Clears a cover load still pending from the row's earlier item before the image is
        	// blanked.
        	ImageLoader.getInstance().cancelDisplayTask(holder.img);
        	holder.img.setImageDrawable(null);
        }
        
        holder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        
        return convertView;
    }
	
	class ViewHolder
    {
        public ImageView img;
        public TextView lblcommentCount;
        public TextView lblName;
        public TextView lblContent;
        public LinearLayout layLine;
    }
}
