/*
 * Serializable value passed between the picker screens in intent extras; two models with the same
 * path are equal whatever their checked flag, which lets the picker match device pictures against
 * earlier choices.
 */
package com.beldatro.tv.view.photospicker.photoselector.model;

import java.io.Serializable;

/**
 * 选择的一张本地图片（路径 + 是否选中），按路径判断相等
 */
public class PhotoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String originalPath;
	private boolean isChecked;

	public PhotoModel() {
	}

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@Override
	public int hashCode() {
		// A null path hashes to 0, in step with equals, which treats two null paths as equal.
		return originalPath == null ? 0 : originalPath.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PhotoModel))
			return false;
		String other = ((PhotoModel) obj).originalPath;
		return originalPath == null ? other == null : originalPath.equals(other);
	}
}
