/*
 * Base Application that caches the application context in onCreate, runs the initSysConfig hook
 * once that is set, and hands out the executor and main-thread objects from ExecutorProvider.
 */
package com.gardarel.mobilelib.base;

import android.app.Application;
import android.content.Context;

import com.gardarel.mobilelib.util.executor.Executor;
import com.gardarel.mobilelib.util.executor.ExecutorProvider;
import com.gardarel.mobilelib.util.executor.MainThread;

/**
 *
 * 泛化基类Application
 * <p>
 * 实现初始化。等
 *
 */
public class BerApplication extends Application {
    public Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // context stays null until onCreate runs, so getContext returns null before then;
        // initSysConfig comes after, so subclasses can use the context there.
        context = getApplicationContext();
        initSysConfig();
    }

    protected void initSysConfig() {

    }

    public Context getContext() {
        return context;
    }

    public Executor provideExecutor() {
        return ExecutorProvider.provideExecutor();
    }

    public MainThread provideMainThread() {
        return ExecutorProvider.provideMainThread();
    }
}
