/*
 * Binds message entities into item_message rows for a FrameAdapter subclass, showing the title,
 * the time and an unread marker. The constructor keeps the caller's list when one is given.
 * addList appends a batch, while insertList puts a batch at the front, for example newer messages
 * above those already shown. getFrameView reuses the holder stored in a recycled view's tag, so
 * view lookups happen only when a row is inflated.
 */
package com.beldatro.tv.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends FrameAdapter {

    private List<MessageEntity> dataArray = new ArrayList<MessageEntity>();
    private LayoutInflater inflater;
    private Activity activity;

    /**
     * The same list goes to the superclass and into dataArray. With a null argument, only this
     * adapter falls back to a fresh empty list.
     */
    public MessageAdapter(Activity act, List<MessageEntity> array) {
        super(act, array);
        this.activity = act;
        if (array != null) {
            dataArray = array;
        }
        inflater = LayoutInflater.from(act);
    }

    public List<MessageEntity> getList() {
        return dataArray;
    }

    public void Clear() {
        dataArray.clear();
    }

    public void addList(List<MessageEntity> array) {
        dataArray.addAll(array);
    }

    public void insertList(List<MessageEntity> array) {
        dataArray.addAll(0, array);
    }

    /**
     * Returns the position itself rather than the entity; to get the message, read getList() at
     * that index.
     */
    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getFrameView(int index, View view, ViewGroup arg2) {
        MessageEntity entity = dataArray.get(index);
        ViewHodler viewHodler;
        if (view == null) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params without adding it to the parent.
            view = inflater.inflate(R.layout.item_message, arg2, false);
            viewHodler = new ViewHodler();

            viewHodler.img = (ImageView) view.findViewById(R.id.img);
            viewHodler.content = (TextView) view.findViewById(R.id.content);
            viewHodler.time = (TextView) view.findViewById(R.id.time);
            viewHodler.imgStatus = (ImageView) view.findViewById(R.id.imgStatus);

            view.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) view.getTag();

        }
        // A read flag of "1" hides the status image, and any other value, including "0", shows it.
        // getIsRead must not return null, or equals throws.
        if (entity.getIsRead().equals("1")) {
            viewHodler.imgStatus.setVisibility(View.GONE);
        } else {
            viewHodler.imgStatus.setVisibility(View.VISIBLE);
        }
        viewHodler.content.setText(entity.getTitle());
        viewHodler.time.setText(entity.getAddTime());

        return view;
    }

    class ViewHodler {
        public ImageView img;
        public TextView content;
        public TextView time;
        public ImageView imgStatus;
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    private MessageAdapter.OnButtonClickListener onButtonClickListener;

    public interface OnButtonClickListener {
        void onButtonClick(int index);
    }
}
