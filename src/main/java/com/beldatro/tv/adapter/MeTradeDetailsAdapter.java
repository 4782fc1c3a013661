/*
 * Feeds a ListView with order rows, each showing an order's remarks and formatted amount in the
 * item_point layout. The adapter works on the list object given to its constructor, so addList,
 * Clear and remove change that same list. None of them notifies observers, so callers must call
 * notifyDataSetChanged afterwards for the list view to redraw.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.entity.OrderEntity;

import java.util.ArrayList;
import java.util.List;

public class MeTradeDetailsAdapter extends BaseAdapter {


    private List<OrderEntity> entitys;
    private Context context;

    /**
     * A null list is replaced by a new empty one, so every later method can use entitys without a
     * null check.
     */
    public MeTradeDetailsAdapter(Context context, List<OrderEntity> entitys) {
        this.context = context;
        if (entitys == null) {
            this.entitys = new ArrayList<OrderEntity>();
        } else {
            this.entitys = entitys;
        }
    }

    public void addList(List<OrderEntity> list) {

        this.entitys.addAll(list);

    }

    public List<OrderEntity> getList() {
        return entitys;
    }

    public void Clear() {
        this.entitys.clear();
    }

    /**
     * Removes by index, not by element; an index outside 0 to size-1 throws
     * IndexOutOfBoundsException.
     */
    public void remove(int location) {
        entitys.remove(location);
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
        final OrderEntity entity = entitys.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_point, null);
        }
        // Views are looked up again on every bind, with no holder. Any exception while binding is
        // caught and the row is returned with whatever text it already held.
        try {
            TextView lblTitle = (TextView) convertView.findViewById(R.id.lblT1);
            lblTitle.setText(entity.getRemarks());
            TextView lblDate = (TextView) convertView.findViewById(R.id.lblT2);
            lblDate.setText(entity.getAmountFmt());
        } catch (Exception ex) {

        }

        return convertView;
    }


}
