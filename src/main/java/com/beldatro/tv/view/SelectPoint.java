/*
 * Callback that tells the implementer which position is now selected.
 */
package com.beldatro.tv.view;

public interface SelectPoint{
	 
	public void changeSelectedPoint(int position);
	
}
