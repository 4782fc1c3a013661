/*
 * Binds a list of DownLoadBean rows to item_down views. Each row shows the name, the show name, a
 * state label, a "current / total" size, a 0–100 progress bar and an icon. Each getView call
 * registers a DownLoadObserver with the DownLoadManager singleton under the row's entity id, and
 * its callbacks update the same views as the download moves on. onFinish and onDelete also call
 * notifyDataSetChanged so the visible rows rebind. Tapping a row hands its bean to
 * DownLoadManager.download, and the delete icon hands it to DeleteDownTask.
 */
package com.beldatro.tv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.db.DownLoadBean;
import com.beldatro.tv.down.executors.DownLoadManager;
import com.beldatro.tv.down.executors.DownLoadObserver;
import com.beldatro.tv.view.OnDeleteListioner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MeDownLoad2Adapter extends BaseAdapter
{
	private Context context;
    private List<DownLoadBean> entitys;
    // Comma-delimited ids of TV shows whose name has already been shown
    private String titles = "";
    private OnDeleteListioner mOnDeleteListioner;

    public MeDownLoad2Adapter(Context context, List<DownLoadBean> entitys)
    {
        this.context = context;
        // A null list is replaced by an empty one, so entitys is never null. Otherwise the
        // caller's list is kept by reference, not copied, so the caller and the adapter share it.
        if (entitys == null)
        {
            this.entitys = new ArrayList<DownLoadBean>();
        } else
        {
            this.entitys = entitys;
        }
    }

    /**
     * addList, remove and Clear edit the backing list without calling notifyDataSetChanged, so the
     * caller must call it before the ListView shows the change.
     */
    public void addList(List<DownLoadBean> entitys)
    {
        this.entitys.addAll(entitys);
    }

    public List<DownLoadBean> getList()
    {
        return this.entitys;
    }
    
    public void remove(int location)
    {
    	// List.remove(int) throws IndexOutOfBoundsException for a location outside 0..size-1.
    	entitys.remove(location);
    }

    public void Clear()
    {
        this.entitys.clear();
    }

    @Override
    public int getCount()
    {
        return entitys.size();
    }

    @Override
    public Object getItem(int position)
    {
        return entitys.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so a row's id shifts when rows before it are removed.
        return position;
    }
    
    public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner){
    	this.mOnDeleteListioner = mOnDeleteListioner;
    }
    
    /**
     * Picks the largest binary unit the size reaches and prints it with two decimals. For example,
     * 500 gives 500.00B, 1536 gives 1536/1024 = 1.50K, and 1048576 gives 1.00M. Zero and negative
     * sizes return 0M.
     */
    public String FormetFileSize(long fileS) {
		String wrongSize="0M";
		if(fileS<=0){
			return wrongSize;
		}
	    DecimalFormat df = new DecimalFormat("#.00");
	    String fileSizeString = "";
	    if (fileS < 1024) {
	        fileSizeString = df.format((double) fileS) + "B";
	    } else if (fileS < 1048576) {
	        fileSizeString = df.format((double) fileS / 1024) + "K";
	    } else if (fileS < 1073741824) {
	        fileSizeString = df.format((double) fileS / 1048576) + "M";
	    } else {
	        fileSizeString = df.format((double) fileS / 1073741824) + "G";
	    }
	    return fileSizeString;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	final DownLoadBean entity = entitys.get(position);
    	ViewHolder holder;
        // A new view caches its children in a ViewHolder tag. A recycled view reuses that holder,
        // so every view below must be set again for this entity.
        if (convertView == null)
        {
        	holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_down, null);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txtTVName = (TextView) convertView.findViewById(R.id.txtTVName);
            holder.txt_state = (TextView) convertView.findViewById(R.id.txt_state);
            holder.btn_delete = (ImageView) convertView.findViewById(R.id.btn_delete);
            holder.txt_file_size = (TextView) convertView.findViewById(R.id.txt_file_size);
            holder.seekbar = (SeekBar) convertView.findViewById(R.id.seekbar);
            holder.imgLogo = (ImageView) convertView.findViewById(R.id.imgLogo);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }

        holder.txt_name.setText(entity.appName);
		holder.txtTVName.setText(entity.tv_name);
        holder.txt_file_size.setText(FormetFileSize(entity.currentSize) + " / " + FormetFileSize(entity.appSize));
        // Groups rows by show. The first row seen for a tv id records ",id," in titles, and later
        // rows with that id hide the show name. The commas keep id 1 from matching inside ",12,".
        // titles is rebuilt from the rows before this one on every getView call.
        titles = "";
        for (int i = 0; i < position; i++) {
            titles += "," + entitys.get(i).getTv_id() + ",";
        }
        // Trace for tv ids [5, 5, 7]. Row 0 finds titles empty and shows the name. Row 1 finds
        // ",5," and hides it. Row 2 finds ",5,,5," without ",7," and shows it.
        if(titles.equals("")){
			titles+=","+entity.getTv_id()+",";
			holder.txtTVName.setVisibility(View.VISIBLE);
		}else if(titles.contains(","+entity.getTv_id()+",")){
			holder.txtTVName.setVisibility(View.GONE);
		}
		else{
			titles+=","+entity.getTv_id()+",";
			holder.txtTVName.setVisibility(View.VISIBLE);
		}
        // Maps downloadState to a label. STATE_DELETE leaves txt_state as it is, and any state not
        // listed gets the final default label.
        if (entity.downloadState == DownLoadManager.STATE_START)
        {
            holder.txt_state.setText("开始下载");
        } else if (entity.downloadState == DownLoadManager.STATE_WAITING)
        {
            holder.txt_state.setText("排队等待中");
        } else if (entity.downloadState == DownLoadManager.STATE_DOWNLOADING)
        {
            holder.txt_state.setText("下载中");
        } else if (entity.downloadState == DownLoadManager.STATE_PAUSED)
        {
            holder.txt_state.setText("暂停中");
        } else if (entity.downloadState == DownLoadManager.STATE_DOWNLOADED)
        {
            holder.txt_state.setText("下载完成");
        } else if (entity.downloadState == DownLoadManager.STATE_ERROR)
        {
            holder.txt_state.setText("下载失败，请重新下载");
		} else if(entity.downloadState==DownLoadManager.STATE_DELETE){
			
		}else
        {
            holder.txt_state.setText("点击下载");
        }

        // The percentage is computed in float from the byte counts: 256 of 1024 gives 0.25 * 100 =
        // 25.
        holder.seekbar.setProgress((int) (((float) entity.currentSize / (float) entity.appSize) * (float) 100));
        holder.seekbar.setMax(100);
        if (!TextUtils.isEmpty(entity.getAppIcon())) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.displayer(new SimpleBitmapDisplayer()).build();
			ImageLoader.getInstance().displayImage(entity.getAppIcon(),
					holder.imgLogo, options);

		} else {
			// With no icon URL, this cancels any load still pending on this recycled ImageView and
			// clears it, so the previous row's icon does not stay.
			ImageLoader.getInstance().cancelDisplayTask(holder.imgLogo);
			holder.imgLogo.setImageDrawable(null);
		}
	
        // Final copy so the anonymous observer can capture it. The observer is keyed by entity.id
        // and writes into this row's views while the row is still bound to this entity.
        final ViewHolder holder2 = holder;
        final DownLoadBean bound = entity;
        // Set before registering, so the callbacks below compare against this binding. Once
        // getView rebinds the view to another entity, the old observer's check fails and it stops
        // writing into these views.
        holder.boundEntity = entity;
        DownLoadManager.getInstance().registerObserver(entity.id, new DownLoadObserver() {

            @Override
            public void onStop(DownLoadBean entity)
            {
                if (holder2.boundEntity != bound) return;
                holder2.txt_state.setText("暂停中");
            }

            @Override
            public void onStart(DownLoadBean entity)
            {
            	if (holder2.boundEntity != bound) return;
            	holder2.txt_state.setText("开始下载");
            }

            @Override
            public void onProgress(DownLoadBean entity)
            {
                if (holder2.boundEntity != bound) return;
                holder2.txt_file_size.setText(FormetFileSize(entity.currentSize) + " / " + FormetFileSize(entity.appSize));
                holder2.txt_state.setText("下载中");
                holder2.seekbar.setProgress((int) (((float) entity.currentSize / (float) entity.appSize) * (float) 100));
            }

            @Override
            public void onPrepare(DownLoadBean entity)
            {
            	if (holder2.boundEntity != bound) return;
            	holder2.txt_state.setText("排队等待中");
            }

            @Override
            public void onFinish(DownLoadBean entity)
            {
            	if (holder2.boundEntity == bound) {
            		holder2.txt_state.setText("下载完成");
            	}
            	// Runs even when this holder shows another entity, so every visible row is rebound
            	// from the list.
            	notifyDataSetChanged();
            }

            @Override
            public void onError(DownLoadBean entity)
            {
            	if (holder2.boundEntity != bound) return;
            	holder2.txt_state.setText("下载失败，请重新下载");
            }
            
            @Override
            public void onDelete(DownLoadBean entity)
            {
            	// Resets the row to zero progress but keeps the total size, shown as "0M / total".
            	if (holder2.boundEntity == bound) {
            		holder2.txt_state.setText("点击下载");
              		holder2.txt_file_size.setText(FormetFileSize(0) + " / " + FormetFileSize(entity.appSize));
            		holder2.seekbar.setProgress(0);
            	}
            	notifyDataSetChanged();
            }
        });

        // Both listeners are replaced on every bind, so they act on the entity this row currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                DownLoadManager.getInstance().download(entity);
            }
        });
        
        holder.btn_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DownLoadManager.getInstance().DeleteDownTask(entity);
            }
        });

        return convertView;
    }
    
    /**
     * Cached child views of one item_down row, plus the bean the row is currently bound to.
     */
    class ViewHolder
    {
    	private TextView   	txt_name;
    	private TextView  	txtTVName;
        private TextView   	txt_state;
        private TextView   	txt_file_size;
        private ImageView 	btn_delete;
        private SeekBar     seekbar;
        private ImageView imgLogo;
        /**
         * Compared by reference in the observer callbacks. It changes each time getView rebinds
         * this holder.
         */
        private DownLoadBean boundEntity;
    }
   
    
}
