/*
 * Settings screen that sends taps on each row to its sub-screen, masks the stored mobile number,
 * hides the password row for accounts with a uid, logs out and runs an animated cache clean. The
 * clean dialog starts a background thread that counts from 100 down to 0 and posts each value to
 * handlerProgress. That handler recolours the dialog images at fixed steps and deletes the cache
 * directory when it sees 100. The user field is reloaded in onResume and is what the click handler
 * checks.
 */
package com.gardarel.qiecuo.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerAppManager;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.file.DataCleanManager;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.ScreenUtils;
import com.gardarel.mobilelib.util.ui.VersionsUtils;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.UserUtils;
import com.gardarel.qiecuo.util.XingeUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 系统设置界面
 * 
 */
@ContentView(R.layout.setting_system_activity)
public class SettingSystemActivity extends BerActivity {
	/**
	 * 加载时间,设置常量目的,标记只这里有用到
	 */
	private static final int LOADING_TIME = 2000;
	
	@ViewInject(R.id.relMessage)
	private RelativeLayout relMessage;//消息通知
	@ViewInject(R.id.relBindingPhone)
	private RelativeLayout relBindingPhone;//手机绑定
	@ViewInject(R.id.relAccountPassword)
	private RelativeLayout relAccountPassword;//账户密码
	@ViewInject(R.id.relBindingAccount)
	private TextView relBindingAccount;//帐号绑定
	@ViewInject(R.id.relCleanStorage)
	private RelativeLayout relCleanStorage;//清理缓存
	@ViewInject(R.id.relAbout)
	private RelativeLayout relAbout;//关于
	@ViewInject(R.id.relFeedback)
	private RelativeLayout relFeedback;//意见反馈
	
	@ViewInject(R.id.txtAbout)
	private TextView txtAbout;//当前版本号
	@ViewInject(R.id.txtBindingPhone)
	private TextView txtBindingPhone;//手机号码
	@ViewInject(R.id.txtCleanStorage)
	private TextView txtCleanStorage;//缓存大小
	
	@ViewInject(R.id.btnExit)
	private Button btnExit;//退出系统
	
	/**
	 * These dialog views are looked up again each time showCleanDialog inflates its layout;
	 * handlerProgress writes to whichever set was inflated last.
	 */
	private TextView txtCleanStoragePct;//缓存大小百分比
	private ImageView imgCleanDel;//删除按妞
	private ImageView imgCleanStorage1;//缓存动画图片1
	private ImageView imgCleanStorage2;//缓存动画图片2
	private ImageView imgCleanStorage3;//缓存动画图片3
	private AlertDialog dialog; 
	/**
	 * Carries the deletion result from step 100 to step 0, where it decides whether the size label
	 * is reset.
	 */
	private boolean isDelete=false;
	/**
	 * 当前用户
	 */
	private User user;
	@Override
	public void initView() {
		try {
			setCusTitleBar(R.id.imbBack, R.id.txtTitle,0, R.string.setting, 0, null,null);
			txtAbout.setText(VersionsUtils.getAppVersionName(activity));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A stored uid hides the account-password row; this reads the user separately from the
		// field that onResume fills.
		User user = UserUtils.getUser(context);
		if(NotNull.isNotNull(user.getUid())){
			relAccountPassword.setVisibility(View.GONE);
		}
	}
	@OnClick({R.id.relBindingPhone,R.id.relAccountPassword,R.id.relBindingAccount,R.id.relMessage ,R.id.relCleanStorage ,R.id.relAbout,R.id.relFeedback,R.id.btnExit})
	public void bindViewEvent(View view) {
		switch (view.getId()) {
		case R.id.relBindingPhone://手机绑定
			// Without a user loaded in onResume, the tap shows a toast, opens login and closes
			// this screen.
			if(NotNull.isNotNull(user)){
				showActivity(MobileEditActivity.class);
			}else{
				CustomToast.showToast(context, getString(R.string.please_login));
				showActivity(LoginActivity.class);
				finish();
			}
			break;
		case R.id.relAccountPassword://修改密码
			if(NotNull.isNotNull(user)){
				showActivity(PasswdEditAccountActivity.class);
			}else{
				CustomToast.showToast(context, getString(R.string.please_login));
				showActivity(LoginActivity.class);
				finish();
			}
			break;
		case R.id.relBindingAccount://帐号绑定
			showActivity(SettingBindActivity.class);
			break;
		case R.id.relMessage://消息通知
			showActivity(SetMessageActivity.class);//消息通知
			break;
		case R.id.relCleanStorage://清理缓存
			showCleanDialog(this);
			break;
		case R.id.relAbout://关于
			showActivity(AboutActivity.class);
			break;
		case R.id.relFeedback://意见反馈
			showActivity(SetFeedbackActivity.class);
			break;
		case R.id.btnExit://退出
			// Logout order: drop the stored user, register push again, close every open activity,
			// then open login.
			UserUtils.clearUser(this);
			XingeUtils.registerXinge(getApplicationContext());
			BerAppManager.getInstance().finishAllActivity();
			showActivity(LoginActivity.class);
			break;

		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		user = UserUtils.getUser(context);
		if(NotNull.isNotNull(user)){
			final String mobile = user.getMobile();
			if(NotNull.isNotNull(mobile)){
				// Keeps the first seven and last two characters with "**" between them, e.g.
				// "12345678901" becomes "1234567**01"; the number must have at least seven
				// characters for substring.
				String newMobile=mobile.substring(0, 7)+"**"+mobile.substring(mobile.length()-2, mobile.length());
				txtBindingPhone.setText(newMobile);
			}
		}
	}
	
	private Animation animation = null;
	/**
	 * 清除缓存对话框
	 * @param context
	 */
	public void showCleanDialog(Activity context) {
		View view = LayoutInflater.from(context).inflate(R.layout.clean_storage_layout, null);
		txtCleanStoragePct = (TextView) view.findViewById(R.id.txtCleanStoragePct);
		imgCleanDel = (ImageView) view.findViewById(R.id.imgCleanDel);
		imgCleanStorage1 = (ImageView) view.findViewById(R.id.imgCleanStorage1);
		imgCleanStorage2 = (ImageView) view.findViewById(R.id.imgCleanStorage2);
		imgCleanStorage3 = (ImageView) view.findViewById(R.id.imgCleanStorage3);
		// Tapping the delete image closes the dialog; touches outside it are turned off below.
		imgCleanDel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
			
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.commonDialog) );
        dialog = builder.create();
        
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(viewParams);
        dialog.setView(view, 0, 0, 0, 0);
        dialog.show();
        /**
         *设置对话框宽度为屏幕宽度的0.88
         */
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is set after show(), at 0.88 of the screen, e.g. 1080 px gives (int) 950.4 =
        // 950.
        params.width = (int) (ScreenUtils.getScreenWidth(context)*0.88);
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
        
        // The loaded animation is stretched to 2 seconds, the same length as the countdown.
        animation= AnimationUtils.loadAnimation(context,R.anim.anim_clean_storage);
        animation.setDuration(2000); 
        
        // Each opening of the dialog starts a new countdown thread, all sharing progressRunnable
        // and handlerProgress.
        Thread threadLoading=new Thread(progressRunnable);
    	threadLoading.start();
    }
	/**
	 * 2000 / 100 = 20 ms per step; the 101 steps from 100 to 0 take about 2 seconds.
	 */
	private int sleepTime=LOADING_TIME/100;//休眠时间
	/**
	 * Created while the activity is built, so the worker's messages are handled on that thread,
	 * where views may be changed.
	 */
	private Handler handlerProgress=new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			// msg.what is the percentage; only 100, 75, 50, 25 and 0 change the images, which go
			// from red to green as the count falls.
			txtCleanStoragePct.setText(msg.what+"%");
			if(msg.what==100){
				try {
					// Deletion runs at the first step; if it throws, isDelete keeps its earlier
					// value.
					isDelete=DataCleanManager.deleteDirectory(IConstant.QIECUO_CACHE_DIR);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e("清除缓存失败！");
				}
				imgCleanStorage1.setImageResource(R.drawable.clean_storage_red);
				imgCleanStorage2.setImageResource(R.drawable.clean_storage_red1);
				imgCleanStorage3.setImageResource(R.drawable.clean_storage_red2);
				// Only the second and third images get the animation, and only from step 100 on.
				imgCleanStorage2.setAnimation(animation);
				imgCleanStorage3.setAnimation(animation);
			}else if(msg.what==75){
				imgCleanStorage1.setImageResource(R.drawable.clean_storage_orange);
				imgCleanStorage2.setImageResource(R.drawable.clean_storage_orange1);
				imgCleanStorage3.setImageResource(R.drawable.clean_storage_orange2);
			}else if(msg.what==50){
				imgCleanStorage1.setImageResource(R.drawable.clean_storage_yellow);
				imgCleanStorage2.setImageResource(R.drawable.clean_storage_yellow1);
				imgCleanStorage3.setImageResource(R.drawable.clean_storage_yellow2);
			}else if(msg.what==25){
				imgCleanStorage1.setImageResource(R.drawable.clean_storage_y_g);
				imgCleanStorage2.setImageResource(R.drawable.clean_storage_y_g1);
				imgCleanStorage3.setImageResource(R.drawable.clean_storage_y_g2);
			}else if(msg.what==0){
				imgCleanStorage1.setImageResource(R.drawable.clean_storage_green);
				imgCleanStorage2.setImageResource(R.drawable.clean_storage_green1);
				imgCleanStorage3.setImageResource(R.drawable.clean_storage_green2);
				// The size label is reset only after a successful deletion, and the flag is
				// cleared for the next run.
				if(isDelete){
					txtCleanStorage.setText("0.0M");
					isDelete=false;
				}
			}
			return true;
		}
	});
	Runnable progressRunnable=new Runnable() {  
		@Override  
		public void run() {  
			// Counting down makes the first message, 100, trigger deletion, and the last, 0, end
			// on green.
			for (int i = 100; i >= 0; i--) {  
				handlerProgress.sendEmptyMessage(i);
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
					}
				}
			}  
        };  
}
