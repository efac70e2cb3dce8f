/*
 * String keys for Intent extras carrying a bucket name, image lists, the current image position
 * and how many images may still be added.
 */
package com.gardarel.qiecuo.model;

/**
 *  Constant values used accross the app.
 */
public class IntentConstants {
	public static final String EXTRA_BUCKET_NAME = "buck_name";
	public static final String EXTRA_IMAGE_LIST = "image_list";
	public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
	public static final String EXTRA_IMAGE_LIST_OLD = "image_list_old";
}
