/*
 * Shows each CommentEntity as one styled line, "@nickname：contents", in an item_text_homenotice
 * row; rows are built in getFrameView as a FrameAdapter subclass. getSpanString does the styling,
 * applying txtProductTitle to the nickname prefix and txtProductSubTitle to the comment text
 * through TextAppearanceSpan.
 */
package com.beldatro.tv.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.entity.CommentEntity;

import java.util.List;

public class HomeNoticeCommentAdapter extends FrameAdapter{
	private List<CommentEntity> dataArray = null;
	private LayoutInflater inflater = null;
	private Activity activity = null;
	
	public HomeNoticeCommentAdapter(Activity a, List<CommentEntity> d) {
		super(a, d);
		activity = a;
		if (d != null) {
			dataArray = d;
		}
		inflater = LayoutInflater.from(a);
	}
	public void addList(List<CommentEntity> l) {
		dataArray.addAll(l);
	}
	public void insertList(List<CommentEntity> l) {
		dataArray.addAll(0, l);
	}
	public List<CommentEntity> getList() {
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
        final CommentEntity info = dataArray.get(position);

        ViewHolder holder;
       
        if (convertView == null) 
        {        	
        	convertView = inflater.inflate(R.layout.item_text_homenotice, parent, false);
            holder = new ViewHolder();
            
            holder.lblT1 = (TextView) convertView.findViewById(R.id.lblT1);
            holder.lblT2 = (TextView) convertView.findViewById(R.id.lblT2);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only lblT1 is written. The prefix ends with the colon, so the style boundary falls right
        // after it.
        holder.lblT1.setText(getSpanString(activity, "@" + info.getNickname() + "：", info.getContents(), R.style.txtProductTitle, R.style.txtProductSubTitle));        
        return convertView;
    }
	
	class ViewHolder
    {
        public TextView lblT1;
        public TextView lblT2;
    }
	
	public SpannableStringBuilder getSpanString(Context context,String src1,String src2,int style1,int style2){
		
		String src=src1+src2;
		 SpannableStringBuilder spanStr=null;
		 int length1= src1.length();
		 int lengthAll= src.length();
		 if(context!=null){
		 spanStr = new SpannableStringBuilder(src);  
		 
		    // An empty part gets no span, so a zero-length range is never set.
		    if(length1!=0){
		  
		    TextAppearanceSpan span = new TextAppearanceSpan(context, style1); 
		    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from taking this style.
		    spanStr.setSpan(span, 0, length1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    }
		    if(lengthAll!=length1){
			    TextAppearanceSpan span = new TextAppearanceSpan(context, style2); 
			    spanStr.setSpan(span, length1, lengthAll, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		    }
		 }
		   return spanStr;
	}
}
