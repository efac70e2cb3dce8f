/*
 * Base FragmentActivity with the same start-up sequence and helpers as BerActivity, minus page
 * tracking. onCreate registers the instance with BerAppManager, reads the launch extras, fills the
 * shared fields, then calls the bindViewEvent and initView hooks, and onDestroy unregisters it.
 * The other methods fill a title bar from view IDs, start other activities with extras, flags or a
 * request code, read typed Intent extras, and control the soft keyboard and fullscreen flags.
 */
package com.gardarel.mobilelib.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.file.BerSharedPreferences;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

/**
 *
 * 泛化基类FragmentActivity
 * <p>
 * 实现初始 Fragment的容器
 *
 */
public abstract class BerFragmentActivity extends FragmentActivity implements IActivity{

    protected ImageLoader imageLoader;

    private final String TITLE_TAG = "txtTitle";
    private final String BTN_RIGHT_TAG = "btnRight";
    private final String IMB_BACK_TAG = "imbBack";

    protected Button btnRight;
    protected TextView txtTitle;
    protected ImageButton imbBack;

    /**
     * Holds the runtime class rather than a string, so each subclass sees its own class.
     */
    protected Class<? extends BerFragmentActivity> TAG = getClass();

    /**
     * preferences, application and context are set in initBaseGlobal, which runs after
     * getIntentData, so an overriding getIntentData cannot use them yet.
     */
    protected BerSharedPreferences preferences;
    /**
     * Extras of the launching Intent; null when the Intent carried none.
     */
    protected Bundle bundle;
    protected BerApplication application;//全局对象，APP对象空间
    protected Context context;
    protected LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不显示标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Injection follows the no-title request because window features must be requested before
        // any content is added.
        ViewUtils.inject(this);
        // Registered here and removed in onDestory, so the manager tracks the activity for its
        // whole life.
        BerAppManager.getInstance().addActivity(this);
        // Order matters: bundle is filled first, the shared fields next, and bindViewEvent runs
        // before initView, so listeners bound there only find views injected above.
        getIntentData();
        initBaseGlobal();
        bindViewEvent();
        initView();
    }

    /**
     * 设置标题栏的值
     *
     * @param txtTitleID
     *            标题控件的ID
     * @param titleValue
     *            标题值
     */
    protected void setCusTitleBar(int imbBackTagID, int txtTitleID, int btnRightTagID, String titleValue, String rightValue, View.OnClickListener backClickListener, View.OnClickListener rightClickListener) {
        // Each view is looked up on its own, and an ID not in the current layout skips only that
        // part. The found views must be a TextView, an ImageButton and a Button, or the casts
        // throw ClassCastException.
        View viewTitle = findViewById(txtTitleID);
        if (NotNull.isNotNull(viewTitle)) {
            txtTitle = (TextView) viewTitle;
            txtTitle.setText(titleValue);
        }

        View viewBack = findViewById(imbBackTagID);
        if (NotNull.isNotNull(viewBack)) {
            imbBack = (ImageButton) viewBack;
            // This overload leaves the back button's visibility as the layout has it; without a
            // listener, tapping it finishes this activity.
            if (NotNull.isNotNull(backClickListener)) {
                imbBack.setOnClickListener(backClickListener);
            } else {
                imbBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }

        View viewRight = findViewById(btnRightTagID);
        if (NotNull.isNotNull(viewRight)) {
            btnRight = (Button) viewRight;
            // Only the text is set; the right button's visibility is unchanged, and a null
            // listener keeps any listener already set.
            btnRight.setText(rightValue);
            if (NotNull.isNotNull(rightClickListener)) {
                btnRight.setOnClickListener(rightClickListener);
            }
        }
    }

    /**
     * 标题栏设置
     *
     * @param titleValue
     *            标题值
     */
    protected void setCusTitleBar(int imbBackTagID, int txtTitleID, int btnRightTagID, int titleValue, int rightValue, View.OnClickListener backClickListener,
                                  View.OnClickListener rightClickListener) {
        // Same flow as the String overload, but the values are string resource IDs resolved by
        // setText(int); an invalid ID throws Resources.NotFoundException.
        View viewTitle = findViewById(txtTitleID);
        if (NotNull.isNotNull(viewTitle)) {
            txtTitle = (TextView) viewTitle;
            txtTitle.setText(titleValue);
        }

        View viewBack = findViewById(imbBackTagID);
        if (NotNull.isNotNull(viewBack)) {
            imbBack = (ImageButton) viewBack;
            // This overload forces the back button visible, unlike the String one.
            imbBack.setVisibility(View.VISIBLE);
            if (NotNull.isNotNull(backClickListener)) {
                imbBack.setOnClickListener(backClickListener);
            } else {
                imbBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }

        View viewRight = findViewById(btnRightTagID);
        if (NotNull.isNotNull(viewRight)) {
            btnRight = (Button) viewRight;
            // The right button is also forced visible here.
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(rightValue);
            if (NotNull.isNotNull(rightClickListener)) {
                btnRight.setOnClickListener(rightClickListener);
            }
        }
    }

    /* ----------------------实现 IActivity 接口 ------------------------- */

    /**
     * 功能描述：全局变量初始化
     */
    private void initBaseGlobal() {
        // The cast needs the manifest's application class to be BerApplication or a subclass, else
        // ClassCastException is thrown.
        application = (BerApplication) getApplication();
        context = application.getContext();
        imageLoader = ImageLoader.getInstance();
        preferences = BerSharedPreferences.getInstance(this);
    }

    @Override
    public void getIntentData() {
        bundle = getIntent().getExtras();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void bindViewEvent() {
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void dismissLoadingView() {
    }

    @Override
    public void showEmptyDataView() {
    }

    @Override
    public void showNetErrorView() {
    }

    @Override
    public boolean processBackPressed() {
        // false leaves back presses unintercepted unless overridden.
        return false;
    }

    @Override
    public abstract void initView();

    /**
     * 功能描述：内部跳转
     * <p/>
     * 说明：不携带参数Intent控制
     *
     * @param: new_activity 准备启动的子activity类,如 HomeActivity.class
     */
    protected <T> void showActivity(Class<T> new_activity) {
        IntentUtils.showActivity(this, new_activity);
    }

    /**
     * 功能描述：内部跳转
     * <p/>
     * 说明：携带参数Intent控制
     *
     * @param: new_activity 准备启动的子activity类,携带Intent参数
     */
    protected <T> void showActivity(Class<T> new_activity, Bundle bundle) {
        IntentUtils.showActivity(this, new_activity, bundle);
    }

    /**
     * 功能描述：内部跳转
     * <p/>
     * 说明：需返回结果,携带返回标志requestCode
     *
     * @param: new_activity 准备启动的子activity类
     */
    protected <T> void showActivityForResult(Class<T> new_activity, int requestCode) {
        IntentUtils.showActivityForResult(this, new_activity, requestCode);
    }

    /**
     * 功能描述：内部跳转执行方法
     * <p/>
     * 说明：需返回结果,携带返回标志

     *
     * @param: new_activity 准备启动的子activity类
     */
    protected <T> void showActivityForResult(Class<T> new_activity, Bundle bundle, int requestCode) {
        IntentUtils.showActivityForResult(this, new_activity, bundle, requestCode);
    }

    /**
     * 功能描述：内部跳转执行方法
     * <p/>
     * 说明：不需返回结果,总会附加 Intent.FLAG_ACTIVITY_SINGLE_TOP
     *
     * @param: new_activity 准备启动的子activity类
     * @param: flags 标志
     * Intent.FLAG_ACTIVITY_SINGLE_TOP	如果当前活动已存在于task的栈顶，系统将不再创建该活动的实例，而是调用它的onNewIntent()方法
     * Intent.FLAG_ACTIVITY_CLEAR_TOP	 如构造的Intent中的目标活动已存在于task的栈中，系统将关闭它上面的所有活动，重用现有的活动对象
     * Intent.FLAG_ACTIVITY_REORDER_TO_FRONT 系统会将目标活动移动到栈顶，并且不会重新初始化。  
     * Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT 如构造的Intent中的目标活动已存在于task的栈中，如果它存在于该栈的顶端，则它直接被重用，如果不是，则该活动将被移动到栈顶，这时会初始化Activity
     * Intent.FLAG_ACTIVITY_NO_HISTORY 该Activity在启动一个新Activity时就被退出了，被退出的Activity可以在“最近使用程序列表”界面中重新启动。或者你在AndroidManifest.xml中将 <activity>的 android:noHistory置为true。
     * Intent.FLAG_ACTIVITY_NO_ANIMATION 启动Activity时禁用转场动画。你还可以在Activity中使用overridePendingTransition消除不必要的转场动画。
     */

    protected <T> void showActivityByFlags(Class<T> new_activity, int flags) {
        Intent intent = new Intent(this, new_activity);
        // setFlags replaces any existing flags, then SINGLE_TOP is ORed in, so it is always
        // present. For example, passing FLAG_ACTIVITY_NO_ANIMATION launches with NO_ANIMATION |
        // SINGLE_TOP.
        intent.setFlags(flags);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 功能描述：内部跳转执行方法
     * <p/>
     * 说明：不需返回结果,携带参数
     *
     * @param : new_activity 准备启动的子activity类
     * @param : flags 标志
     */

    protected <T> void showActivityByFlags(Class<T> new_activity, Bundle bundle, int flags) {
        // Same flag handling as above, plus bundle's extras copied into the Intent.
        Intent intent = new Intent(this, new_activity);
        intent.setFlags(flags);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 功能描述：内部跳转执行方法
     * <p/>
     * 说明：不需返回结果,以 CLEAR_TOP 与 SINGLE_TOP 方式启动
     *
     * @param : new_activity 准备启动的子activity类
     */

    protected <T> void showActivityByClearTop(Class<T> new_activity) {
        Intent intent = new Intent(this, new_activity);
        // With CLEAR_TOP and SINGLE_TOP, an existing target instance in the task is reused:
        // activities above it are finished and the Intent is delivered to its onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Same launch as above, with bundle's extras attached.
     */
    protected <T> void showActivityByClearTop(Class<T> new_activity, Bundle bundle) {
        Intent intent = new Intent(this, new_activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * 资源文件返回
     *
     * @param id
     * @return
     */
    public String getResString(int id) {
        String str = this.getResources().getString(id);
        return str;
    }

    /**
     * 返回控件的文本
     *
     * @param textView
     * @return
     */
    public String getText(TextView textView) {
        // Overloads Activity.getText(int), returning the TextView's text as a String.
        String inputText = textView.getText().toString();
        return inputText;
    }

    // ------------------------------------------------------

    protected <V extends Serializable> V getSerializableExtra(String key) {
        Intent intent = getIntent();
        // Unchecked cast: the type check happens at the caller's assignment, so a mismatched
        // stored type throws ClassCastException there; an absent key gives null.
        V object = (V) intent.getSerializableExtra(key);
        return object;
    }

    protected int getIntExtra(String key) {
        Intent intent = getIntent();
        // -1 stands for a missing key and collides with a stored -1.
        int position = intent.getIntExtra(key, -1);
        return position;
    }

    protected String getStringExtra(String key) {
        Intent intent = getIntent();
        // null when the key is absent.
        String value = intent.getStringExtra(key);
        return value;
    }

    protected String[] getStringArrayExtra(String key) {
        Intent intent = getIntent();
        String[] values = intent.getStringArrayExtra(key);
        return values;
    }

    /**
     * 隐藏输入法键盘
     */
    protected void hideKeyboardForCurrentFocus() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The window token for hiding comes from the focused view.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } else {
            // Runs only when no view had focus. A toggle flips the current keyboard state.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * 显示输入法键盘
     *
     * @param view
     */
    protected void showKeyboardAtView(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a non-explicit request that the system may decline.
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 强制显示键盘
     * 以 SHOW_FORCED 标记切换输入法
     */
    protected void forceShowKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // As a toggle, this hides the keyboard if it is already shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * 退出全屏模式
     */
    protected void exitFullScreen() {
        // 退出全屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN and keeps the status bar shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /*---------------------------------资源释放-----------------------------------*/

    @Override
    protected void onDestroy() {
        // super.onDestroy runs inside onDestory, so overrides of onDestory must call
        // super.onDestory to keep both the framework teardown and the manager removal.
        onDestory();
    }

    protected void onDestory() {
        super.onDestroy();
        // Undoes the addActivity made in onCreate.
        BerAppManager.getInstance().removeActivity(this);
    }

}
