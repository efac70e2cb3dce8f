/*
 * Callback that receives a status code and the upload reply.
 */
package com.gardarel.manager.log.http;

/**
 * 上传结果回调
 */
public interface RespListener<T> {
    void onResponse(int code, T t);
}
