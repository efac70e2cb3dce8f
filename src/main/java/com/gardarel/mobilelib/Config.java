/*
 * Holds shared constants: two refresh-direction strings, three distinct integer codes (2001–2003),
 * and key/value strings; the fields from PRIVATE_KEY onward are not final, so any code can
 * reassign them.
 */
package com.gardarel.mobilelib;

/**
 * Title:系统配置
 */
public class Config {

	public static final String HEAD_REFRESH = "1";
	public static final String BOTTOM_REFRESH = "2";


	/**
	 * The values differ from each other, so one comparison tells which of the three cases applies.
	 */
	public static final int PICKDATA_FROM_GALLERY = 2001;
	public static final int PICKDATA_FROM_CAMERA = 2002;
	public static final int START_PHOTO_CROP = 2003;

	public static String PRIVATE_KEY = "YOUR_PRIVATE_KEY";
	public static String DATA_SRC_VALUE = "1";
	public static String DATA_SRC_KEY = "dataSrc";
	public static String JSON_DATA_KEY = "jsonData";
	public static String KEY = "key";	

}
