/*
 * Runs resumable HTTP downloads of DownLoadBean items and reports each state change to an observer
 * registered under the bean's id. download toggles an item: it either queues a DownLoadTask on
 * DownLoadExecutor or marks the running task's bean paused. The task checks the bean's
 * downloadState before each write, so setting it to paused or deleted from another thread stops
 * the loop. Every notification posts the bean to a main-looper Handler, which calls the observer
 * method matching the state. mTaskMap maps ids to tasks put there by download, and down_bean holds
 * the bean last written to so Destory can store it as paused.
 */
package com.beldatro.tv.down.executors;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.beldatro.tv.db.DataBaseUtil;
import com.beldatro.tv.db.DownLoadBean;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownLoadManager {
	
	/**
	 * Values kept in bean.downloadState; handleMessage maps each one except STATE_NONE to an
	 * observer callback, and download treats STATE_NONE like a stopped item.
	 */
	public static final int STATE_START = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_DOWNLOADED = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_DELETE = 6;
    public static final int STATE_NONE = (-1);
    
    /**
     * Created on the first getInstance call and held for as long as the class stays loaded.
     */
    private static DownLoadManager instance;
    
    /**
     * Concurrent maps, because task threads remove entries while download and the main-thread
     * handler read them.
     */
    private Map<String, DownLoadObserver> mObservers = new ConcurrentHashMap<String, DownLoadObserver>();
    private Map<String, DownLoadTask> mTaskMap = new ConcurrentHashMap<String, DownLoadTask>();
    
    /**
     * Set on every buffer write and cleared only when that same bean completes.
     */
    private DownLoadBean down_bean;

    public static DownLoadManager getInstance() {
    	if (instance == null) {
			instance = new DownLoadManager();
		}
        return instance;
    }
    public void registerObserver(String id,DownLoadObserver observer) {
        // The last observer registered for an id wins: the row that binds it last shows it.
        this.mObservers.put(id, observer);
    }
    /**
     * With no observers left, handleMessage finds no key and drops every later notification.
     */
    public void RemoveObserver() {
    	this.mObservers.clear();
    }
    /**
     * Sets the state first, so a task still looping over this same bean object stops at its next
     * read, reports the deletion and leaves mTaskMap; the row and file go at once.
     */
    public void DeleteDownTask(DownLoadBean bean){
    	bean.downloadState = STATE_DELETE;
    	bean.currentSize = 0;
    	notifyDownloadStateChanged(bean);
    	DataBaseUtil.DeleteDownLoadById(bean.id);
    	File FileName = new File(bean.getPath());
        if(FileName.exists())
        	FileName.delete();
    }
    /**
     * Only down_bean is stored as paused here; other beans keep whatever state they last stored.
     */
    public void Destory() {
    	DownLoadExecutor.stop();
        mObservers.clear();
    	mTaskMap.clear();
    	if(down_bean!=null){
    		down_bean.downloadState = STATE_PAUSED;
    		DataBaseUtil.UpdateDownLoadById(down_bean);
    	}
    }
    
    public class DownLoadTask implements Runnable {
        
        private DownLoadBean bean;

        public DownLoadTask(DownLoadBean bean) {
            this.bean = bean;
            
        }
        
        @Override
        public void run() {
        	// A bean paused or deleted while still queued is handled here without opening a
        	// connection.
        	if(bean.downloadState == STATE_PAUSED){
	        		bean.downloadState = STATE_PAUSED;
	    			DataBaseUtil.UpdateDownLoadById(bean);
	    		
        	}else if(bean.downloadState == STATE_DELETE){
        		bean.downloadState = STATE_DELETE;
    	        notifyDownloadStateChanged(bean);
        		mTaskMap.remove(bean.id);
        	}else{
	        	bean.downloadState = STATE_START;
	        	DataBaseUtil.UpdateDownLoadById(bean);
	            notifyDownloadStateChanged(bean);
	            // Starts at the length of any existing file, so a download resumes where it
	            // stopped.
	            long fileSize = 0;
	            String FilePath = bean.getPath();
	            File FileName = new File(FilePath);
	            if (!FileName.exists()) {
	            	// A file created fresh holds no bytes, so any older progress value is reset.
	            	bean.currentSize = 0;
	                try {
		                FileName.createNewFile();
	                } catch (IOException e) {
		            
		                e.printStackTrace();
	                }
	            }else{
	                fileSize = FileName.length();
	            }
	            HttpURLConnection mConnection=null;
				try {
					URL url = new URL(bean.url);
					
					mConnection = (HttpURLConnection) url.openConnection();
				
					mConnection.setConnectTimeout(30000);
					mConnection.setRequestMethod("GET");
					// Example: a 4000-byte file with appSize 10000 sends "bytes=4000-10000".
					mConnection.setRequestProperty("Range","bytes=" + fileSize+"-" + bean.appSize);
					// Only a 206 Partial Content reply is written. Any other code is logged,
					// reported as an error, and the task leaves the map.
					if (mConnection.getResponseCode() == 206) {
		                // Append mode, so new bytes follow the partial file already on disk.
		                OutputStream outputStream = new FileOutputStream(FileName, true);
		              
		                InputStream is = null;
		                try {
		                is = mConnection.getInputStream();
		                int len = 0;
		                // Each read is followed by one write and one progress notification, so at
		                // most one callback is posted per buffer of up to 100 KB.
		                byte[] buffer = new byte[1024 * 100];
		                
		                    bean.downloadState = STATE_DOWNLOADING;
		                    DataBaseUtil.UpdateDownLoadById(bean);
		
		
		                    while ((len = is.read(buffer)) != -1) {
		                        // Checked before writing, so a pause or delete takes effect within
		                        // one read, leaving the bytes already written in place.
		                        if(bean.downloadState == STATE_PAUSED){
		                			bean.downloadState = STATE_PAUSED;
		                			DataBaseUtil.UpdateDownLoadById(bean);
		                			notifyDownloadStateChanged(bean);
		                			return;
		                        }else if(bean.downloadState == STATE_DELETE){
		                			bean.downloadState = STATE_DELETE;
		            		        notifyDownloadStateChanged(bean);
		                			mTaskMap.remove(bean.id);
		                			return;
		                        }else{
			                    	down_bean = bean;
			                    	
			                        outputStream.write(buffer, 0, len);
			                        fileSize += len;
			                		
			                        bean.currentSize = fileSize;
		                            notifyDownloadStateChanged(bean);
		                        }
		
		                    }
		                    // Example: appSize 10000 but the stream ends at 9000, so the item
		                    // becomes an error and the partial file is deleted, and the next start
		                    // begins at byte 0.
		                    if(bean.appSize==bean.currentSize){
		                		bean.downloadState = STATE_DOWNLOADED;
		                		if (down_bean == bean) {
		                			down_bean = null;
		                		}
		                		DataBaseUtil.UpdateDownLoadById(bean);
		                        notifyDownloadStateChanged(bean);
		                    }else{
		                		bean.downloadState = STATE_ERROR;
		                		DataBaseUtil.UpdateDownLoadById(bean);
		                        notifyDownloadStateChanged(bean);
		                        bean.currentSize = 0;
		                        FileName.delete();
		                    }
		                } finally {
		                    // Runs on the pause and delete returns too, so both streams are closed
		                    // on every path out of the loop.
		                    closeQuietly(is);
		                    closeQuietly(outputStream);
		                }
		            } else {
		                // Reached for any code other than 206, including a plain 200; the file on
		                // disk is kept.
		                Log.e("123456", "不支持断点下载");
		                bean.downloadState = STATE_ERROR;
		                DataBaseUtil.UpdateDownLoadById(bean);
		                notifyDownloadStateChanged(bean);
		            }
				} catch (IOException e) {
					bean.downloadState = STATE_ERROR;
					DataBaseUtil.UpdateDownLoadById(bean);
	                notifyDownloadStateChanged(bean);
					bean.currentSize = 0;
                    FileName.delete();
				} finally {
					// Also runs on the pause and delete returns inside the try.
					if (mConnection != null) {
						mConnection.disconnect();
					}
				}
				// Reached after completion, error or a non-206 reply; the pause return skips it,
				// so a paused task stays in mTaskMap.
				mTaskMap.remove(bean.id);
        	}	
        }
        
    }
    

    /**
     * Close failures are only printed, so they never replace an exception already leaving the
     * caller.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bound to the main looper, so observers are always called on the UI thread, whichever thread
     * notifies.
     */
    private ExecuteHandler handler = new ExecuteHandler();
    @SuppressLint("HandlerLeak")
	private class ExecuteHandler extends Handler {
    	
        private ExecuteHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // The bean itself is posted, so the switch reads downloadState when the message is
            // handled, not when it was sent; a message sent for an earlier state is dispatched by
            // the current one.
            DownLoadBean bean = (DownLoadBean) msg.obj;
            // With no observer for this id the message is dropped.
            if (mObservers.containsKey(bean.id)) {
                DownLoadObserver observer = mObservers.get(bean.id);
                
                switch (bean.downloadState) {
                case STATE_START:
                    observer.onStart(bean);
                    break;
                case STATE_WAITING:
                    observer.onPrepare(bean);
                    break;
                case STATE_DOWNLOADING:
                    observer.onProgress(bean);
                    break;
                case STATE_DOWNLOADED:
                    observer.onFinish(bean);
                    break;
                case STATE_ERROR:
                    observer.onError(bean);
                    break;
                case STATE_PAUSED:
                    observer.onStop(bean);
                    break;
                case STATE_DELETE:
                    observer.onDelete(bean);
                    break;
                default:
                    break;
                }
            }

        }

    }

    /**
     * Returns at once; the observer runs later, on the main thread.
     */
    private void notifyDownloadStateChanged(DownLoadBean bean) {
        Message msg = handler.obtainMessage();
        msg.obj = bean;
        handler.sendMessage(msg);
    }
   
    /**
     * Acts as a toggle. Idle, paused, deleted or failed items are queued; starting, downloading or
     * waiting items are paused, or queued again when no task tracks them.
     */
    public void download(DownLoadBean item) {
        // The stored state is copied into the passed item, which then is the task's bean, so the
        // row that shows it, a pause and DeleteDownTask all act on the same object.
        DownLoadBean bean = DataBaseUtil.getDownLoadById(item.id);
        // First request for this id: the passed item itself becomes the stored row.
        if (bean == null)
        {
        	bean = item;
        	DataBaseUtil.insertDown(bean);
        } else {
        	item.downloadState = bean.downloadState;
        	bean = item;
        }

        // Example: after a restart a row stored as downloading has no entry in mTaskMap, so it is
        // queued again rather than paused.
        if (bean.downloadState == STATE_NONE ||
        		bean.downloadState == STATE_PAUSED ||
            bean.downloadState == STATE_DELETE || 
            bean.downloadState == STATE_ERROR ||
            ((bean.downloadState == STATE_START || bean.downloadState == STATE_DOWNLOADING || bean.downloadState == STATE_WAITING) && !mTaskMap.containsKey(bean.id))) {
        	// Set before the task runs, so its first check sees neither paused nor deleted and the
        	// download starts.
        	bean.downloadState = STATE_WAITING;
        	DataBaseUtil.UpdateDownLoadById(bean);
            notifyDownloadStateChanged(bean);
            DownLoadTask task = new DownLoadTask(bean);
            // Put before execute, so a second toggle right away finds the task and pauses it.
            mTaskMap.put(bean.id, task);
            DownLoadExecutor.execute(task);
        } else if (bean.downloadState == STATE_START || bean.downloadState == STATE_DOWNLOADING || bean.downloadState == STATE_WAITING) {
            // 正在进行或等待中的任务:标记为暂停并取消
            if (mTaskMap.containsKey(bean.id)) {
                DownLoadTask task = mTaskMap.get(bean.id);
                // The pause goes on the task's own bean, which may be a different object from this
                // call's item.
                task.bean.downloadState = STATE_PAUSED;
        		DataBaseUtil.UpdateDownLoadById(task.bean);
                // onStop is called here only when cancel returns true; otherwise the notice is
                // left to the task's own state checks.
                if (DownLoadExecutor.cancel(task)) {
                    DownLoadObserver observer = mObservers.get(bean.id);
                    if (observer != null) {
                        observer.onStop(task.bean);
                    }
                }
            }
        }
    }

}
