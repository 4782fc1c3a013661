/*
 * Base list adapter that turns an empty list into a single placeholder row. While its list is null
 * or empty it reports a count of 1 and inflates item_listview_nodata. Otherwise it hands each row
 * to the subclass's getFrameView. Subclasses must pass in the same list object they change, so
 * that the count tracks it.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.beldatro.tv.R;

import java.util.ArrayList;
import java.util.List;

public abstract class FrameAdapter extends BaseAdapter{
	//数据实体类
	private List frameDataArray = new ArrayList();
	//上下文实体
	private Context mContext;
	
	public FrameAdapter(){}

	public FrameAdapter(Context context,List fDataArray){
		frameDataArray = fDataArray;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		// Example: an empty list gives a count of 1 for the placeholder, and a list of 4 items
		// gives 4.
		if(frameDataArray != null && !frameDataArray.isEmpty())
			return frameDataArray.size();
		else
			return 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		// With no context the placeholder type is never chosen, because inflating it needs one.
		return (frameDataArray != null && !frameDataArray.isEmpty()) || mContext == null ? 1 : 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 *  抽象的绑定速配器视图方法，子类需要复写该方法来实现对每个数据绑定。
	 * @param position 数据的索引值
	 * @param convertView 子布局View
	 * @param parent 速配器的父类容器引用
	 * @return 子集View根结点
	 */
	public abstract View getFrameView(int position, View convertView, ViewGroup parent);

	/**
	 * 继承自BaseAdapter的抽象方法
	 * 列表无数据时显示无数据提示布局
	 * 否则由getFrameView生成子布局
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View rView = null;
		if (type == 0) {
			// convertView is not reused here: each call inflates a new placeholder and marks it
			// non-clickable.
			rView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_nodata, parent,
					false);
			rView.setClickable(false);
		} else if (type == 1) {
			rView = getFrameView(position, convertView, parent);
		}
		return rView;
	}
	
	/**
	 * Supplies the context that the placeholder row needs when the no-argument constructor was
	 * used.
	 */
	public void setContext(Context context){
		mContext = context;
	}
}
