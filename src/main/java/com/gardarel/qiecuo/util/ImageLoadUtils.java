/*
 * Displays images through the shared Universal Image Loader instance, building server URLs from a
 * relative id or file URIs from a local path.
 */
package com.gardarel.qiecuo.util;

import android.widget.ImageView;

import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.qiecuo.Config;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoadUtils {

    public static void displayNetImage(String url, ImageView imageView) {
        ImageLoader mImageLoader = ImageLoader.getInstance();
        if (NotNull.isNotNull(url)) {
            // The URL is the server base, then the download path, then the id: id "x" gives
            // IMAGE_SER_URL + "/fileServer/imageTemp" + "x".
            String path = Config.IMAGE_SER_URL + InterfaceName.DOWNLOAD + url;
            mImageLoader.displayImage(path, imageView);
        } else {
            mImageLoader.displayImage(null, imageView);
        }
    }

    public static void displayNetImage(String url, ImageView imageView, String scaleType) {
        ImageLoader mImageLoader = ImageLoader.getInstance();
        if (NotNull.isNotNull(url)) {
            // Works like the first overload plus a size suffix; IConstant.SCALETYPE_SMALL turns
            // the end into "x?w=150&h=150".
            String path = Config.IMAGE_SER_URL + InterfaceName.DOWNLOAD + url + scaleType;
            mImageLoader.displayImage(path, imageView);
        } else {
            mImageLoader.displayImage(null, imageView);
        }
    }

    public static void displayLocalImage(String url, ImageView imageView){
        ImageLoader mImageLoader = ImageLoader.getInstance();
        mImageLoader.displayImage("file://" + url, imageView);
    }
}
