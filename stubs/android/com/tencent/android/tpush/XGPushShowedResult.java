// Stand-in for Tencent XG push's XGPushShowedResult, written for this project.
package com.tencent.android.tpush;

/**
 * Empty in this stub; XG push's shown result carries the message's id, title and content.
 */
public class XGPushShowedResult {
}
