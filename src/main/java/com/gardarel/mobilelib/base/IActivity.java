package com.gardarel.mobilelib.base;

/**
 * 核心接口,在具体实现时,可改进为抽象类
 * <p>
 * 实现页面数据加载、界面设置、事件的绑定等
 * 
 */
public interface IActivity {

    /**
     * 获取上个页面传递过来的数据
     */
    void getIntentData();

    /**
     *  加载数据
     */
    void loadData();

    /**
     *  绑定控件事件
     */
    void bindViewEvent();

    /**
     * 功能描述：界面初始化
     * <p/>
     * 说明：约定处理该事情
     */
    void initView();

    /**
     * 功能描述：显示进度加载对话框
     * <p/>
     * 说明：在网络加载数据很慢的情况下，等待服务请求返回数据，显示进度等待框，直到数据返回后才关闭进度等待框
     */
    void showLoadingView();

    /**
     * 功能描述：关闭ProgressDialog进度加载框
     * <p>
     */
    void dismissLoadingView();

    /**
     * 功能描述：数据为空
     * <p/>
     * 说明：当前页面的服务返回数据为空，可进行业务相关的处理动作
     */
    void showEmptyDataView();

    /**
     * 功能描述：处理网络异常情况
     * <p/>
     * 说明：当断网或者网络连接异常超时，可中断服务请求的访问，提示用户
     */
    void showNetErrorView();

    /**
     * 功能描述：点击返回键盘触发事件
     * <p/>
     * 说明：要在重写这一方法中，必须调用父类的Activity中的此方法
     * 返回值：boolean类
     *
     * @return false：表示不拦截点击返回事件 true：表示拦截了点击返回事件,则获取上一级页面的数据
     */
    boolean processBackPressed();
}
