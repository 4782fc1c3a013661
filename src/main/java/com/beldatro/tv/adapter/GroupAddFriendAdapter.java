package com.beldatro.tv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.GroupAddFriendActivity;
import com.beldatro.tv.view.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Letter-sorted friend list for GroupAddFriendActivity. The first row of each letter shows the
 * letter header; each row's box adds or removes the friend through the host's onLoadCheck.
 */
public class GroupAddFriendAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list;
	private Context context;

	public GroupAddFriendAdapter(Context context, List<SortModel> list) {
		this.context = context;
		if (list == null) {
			this.list = new ArrayList<SortModel>();
		} else {
			this.list = list;
		}
	}

	/**
	 * Replaces the rows (e.g. with a filtered list) and redraws.
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SortModel model = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_group_friend, null);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.lblTitle = (TextView) convertView.findViewById(R.id.lblTitle);
			holder.imgLogo = (ImageView) convertView.findViewById(R.id.imgLogo);
			holder.chkSelect = (CheckBox) convertView.findViewById(R.id.chkSelect);
			holder.layItem = (LinearLayout) convertView.findViewById(R.id.layItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The header shows only on the first row of its letter.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(model.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}

		holder.lblTitle.setText(model.getName());
		if (!TextUtils.isEmpty(model.getLogoUrl())) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(model.getLogoUrl(), holder.imgLogo, options);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.imgLogo);
			holder.imgLogo.setImageDrawable(null);
		}

		// The checked state comes from the host's id list, so it survives filtering and recycling.
		String userList = ((GroupAddFriendActivity) context).userList;
		holder.chkSelect.setChecked(Arrays.asList(userList.split(",")).contains(model.getId()));

		final CheckBox chk = holder.chkSelect;
		chk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((GroupAddFriendActivity) context).onLoadCheck(model.getId(), chk.isChecked());
			}
		});
		holder.layItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chk.setChecked(!chk.isChecked());
				((GroupAddFriendActivity) context).onLoadCheck(model.getId(), chk.isChecked());
			}
		});
		return convertView;
	}

	/**
	 * The char value of the first letter of the row's sortLetters.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * The first row whose sortLetters starts with the given char, or -1.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	class ViewHolder {
		TextView catalog, lblTitle;
		ImageView imgLogo;
		CheckBox chkSelect;
		LinearLayout layItem;
	}
}
