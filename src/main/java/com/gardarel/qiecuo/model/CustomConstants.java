package com.gardarel.qiecuo.model;

/**
 *  Constant values used accross the app.
 */
public class CustomConstants {
    public static final String APPLICATION_NAME = "myApp";
    /**
     * Changing this key leaves values saved under the old name unread.
     */
    public static final String PREF_TEMP_IMAGES = "pref_temp_images";
    
    /**
     * Limit held as the plain number 9.
     */
    public static final int MAX_IMAGE_SIZE = 9;
    
}
