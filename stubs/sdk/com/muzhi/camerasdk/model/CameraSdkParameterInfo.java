/*
 * Stand-in for the muzhi CameraSDK's picker parameters: the options the app sets and the list of
 * picked image paths, passed both ways as the "extra_camerasdk_parameter" extra.
 */
package com.muzhi.camerasdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CameraSdkParameterInfo implements Serializable {
	public static final String EXTRA_PARAMETER = "extra_camerasdk_parameter";

	private boolean single_mode;
	private boolean show_camera;
	private int max_image;
	private boolean croper_image;
	private boolean filter_image;
	private ArrayList<String> image_list = new ArrayList<String>();

	public boolean isSingle_mode() {
		return single_mode;
	}

	public void setSingle_mode(boolean single_mode) {
		this.single_mode = single_mode;
	}

	public boolean isShow_camera() {
		return show_camera;
	}

	public void setShow_camera(boolean show_camera) {
		this.show_camera = show_camera;
	}

	public int getMax_image() {
		return max_image;
	}

	public void setMax_image(int max_image) {
		this.max_image = max_image;
	}

	public boolean isCroper_image() {
		return croper_image;
	}

	public void setCroper_image(boolean croper_image) {
		this.croper_image = croper_image;
	}

	public boolean isFilter_image() {
		return filter_image;
	}

	public void setFilter_image(boolean filter_image) {
		this.filter_image = filter_image;
	}

	/** The picked images' absolute paths; never null. */
	public ArrayList<String> getImage_list() {
		return image_list;
	}

	public void setImage_list(ArrayList<String> image_list) {
		this.image_list = image_list == null ? new ArrayList<String>() : image_list;
	}
}
