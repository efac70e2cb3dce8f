package com.gardarel.qiecuo.widget.pulltonextlayout.anim;

import android.view.View;

import com.nineoldandroids.animation.Animator;

/**
 * Each method builds one Animator that acts on the first view and the view after it.
 */
public interface PullToNextAnimationI {
	/**
	 * 第一个View下拉的动画
	 * 
	 * @param pullenableView
	 * @param nextView
	 */
	Animator getPullDownAnim(View pullenableView, View nextView);

	/**
	 * 第一个View上拉的动画
	 * 
	 * @param pullenableView
	 * @param nextView
	 */
	Animator getPullUpAnim(View pullenableView, View nextView);

	/**
	 * 第一个View删除后第二个View的动画
	 * 
	 * @param deleteView
	 * @param nextView
	 */
	Animator getDeleteItemAnim(View deleteView, View nextView);

}
