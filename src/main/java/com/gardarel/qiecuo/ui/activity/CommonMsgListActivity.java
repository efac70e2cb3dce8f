package com.gardarel.qiecuo.ui.activity;

/**
 * 普通消息列表
 */
public class CommonMsgListActivity {
}
