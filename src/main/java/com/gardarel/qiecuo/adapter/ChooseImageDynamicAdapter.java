/*
 * Shows the images chosen for a new post, ending with an add-button entry while fewer than nine
 * are chosen. replaceAll copies the given items and appends a placeholder whose sourcePath is the
 * marker "nativepath"; getView draws that placeholder with the add icon and loads each other item
 * from its thumbnail and source paths.
 */
package com.gardarel.qiecuo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.ImageItem;
import com.gardarel.qiecuo.util.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态发布时候的图片适配器
 */
public class ChooseImageDynamicAdapter extends CommonListAdapter<ImageItem> {
    public ChooseImageDynamicAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is never reused.
        View view = inflater.inflate(R.layout.dynamic_send_item, null);
        ImageView imgSend = (ImageView) view.findViewById(R.id.imgSend);
        ImageItem item = mList.get(position);
        if (NotNull.isNotNull(item.sourcePath) && "nativepath".equals(item.sourcePath)) {//本地添加按钮
            imgSend.setBackgroundResource(R.drawable.ic_add_player);
        } else {//已选图片
            LogUtils.s("item.sourcePath是--------------->" + item.sourcePath);
            imgSend.setBackgroundResource(0);
            ImageDisplayer.getInstance(mContext).displayBmp(imgSend, item.thumbnailPath, item.sourcePath);
        }
        return view;
    }

    @Override
    public void replaceAll(List<ImageItem> mList) {
        // Copies into a new list so the adapter does not keep the caller's list.
        this.mList = new ArrayList<>();
        this.mList.addAll(mList);
        // With 8 images the list grows to 9 entries including the add button; with 9 or more no
        // button is added.
        if (!NotNull.isNotNull(this.mList) || this.mList.size() < 9) {
            //添加一张本地图
            ImageItem image = new ImageItem();
            image.sourcePath = "nativepath";
            this.mList.add(image);
        }
        notifyDataSetChanged();
    }
}
