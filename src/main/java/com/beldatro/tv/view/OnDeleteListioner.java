/*
 * Callbacks to delete an item by position, check whether that position may be deleted, and go
 * back.
 */
package com.beldatro.tv.view;

public interface OnDeleteListioner{
	
	public void onDelete(int position);
	public void onBack();
	public boolean isCandelete(int position);
	
}
