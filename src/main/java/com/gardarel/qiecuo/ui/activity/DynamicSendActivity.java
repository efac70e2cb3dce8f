/*
 * Builds a new post from text, up to nine images, an optional place and an optional race, then
 * hands it back to the calling activity as a Dynamic extra with result 10003. Images are added
 * through a popup (camera capture into a cache file, or the album picker) and changed in a preview
 * screen. Each of these returns through onActivityResult, which updates mDataList and refreshes
 * the grid adapter. A TextWatcher keeps the character count in size, which the send button checks.
 * Cancel and the back key both ask for confirmation before finishing.
 */
package com.gardarel.qiecuo.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.ClickUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LvGvHightUtils;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.adapter.ChooseImageDynamicAdapter;
import com.gardarel.qiecuo.model.Dynamic;
import com.gardarel.qiecuo.model.DynamicAddress;
import com.gardarel.qiecuo.model.ImageItem;
import com.gardarel.qiecuo.model.MyRace;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.DialogUtils;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.dynamic_send_activity)
@SuppressLint("HandlerLeak")
public class DynamicSendActivity extends BerActivity {

	@ViewInject(R.id.txtDynamicSendCencle)
	private TextView txtDynamicSendCencle;

	@ViewInject(R.id.txtDynamicSend)
	private TextView txtDynamicSend;

	@ViewInject(R.id.gridDynamicImage)
	private GridView gridDynamicImage;

	@ViewInject(R.id.edtDynamicContent)
	private EditText edtDynamicContent;

	@ViewInject(R.id.txtDynamicAddress)
	private TextView txtDynamicAddress;

	@ViewInject(R.id.imgDynamicShareWX)
	private ImageView imgDynamicShareWX;

	@ViewInject(R.id.imgDynamicShareSina)
	private ImageView imgDynamicShareSina;

	@ViewInject(R.id.txtDynamicRace)
	private TextView txtDynamicRace;

	@ViewInject(R.id.txtTextCount)
	private TextView txtTextCount;

	/**
	 * The last text seen by onTextChanged. afterTextChanged takes its length.
	 */
	private CharSequence content;

	private ChooseImageDynamicAdapter adapterImage;

	/**
	 * Null means no chosen place, including after the "my location" result 3002. The address list
	 * in the post is then empty.
	 */
	private DynamicAddress dynamicAddress = null;

	/**
	 * Race id passed in by the caller. When set, the race picker is hidden and this id overrides
	 * any picked race when sending.
	 */
	private String mRaceId = "";
	private boolean isWx = false;
	private boolean isSina = false;
	private static final int maxSize = 140;

	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private MyRace myRace = null;
	/**
	 * Character count from the watcher, zero until the first edit.
	 */
	private int size = 0;
	TextView txtDialogDesc = null;
	@Override
	public void initView() {
		mRaceId = getStringExtra("mRaceId");
		if (NotNull.isNotNull(mRaceId)) {
			txtDynamicRace.setVisibility(View.GONE);
		}
		edtDynamicContent.addTextChangedListener(mTextWatcher);
		adapterImage = new ChooseImageDynamicAdapter(this);
		gridDynamicImage.setAdapter(adapterImage);
		adapterImage.replaceAll(mDataList);
		LvGvHightUtils.setGridViewHeightBasedOnChildren(gridDynamicImage, 4, 0);
		gridDynamicImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The keyboard is hidden before either the preview screen or the popup opens.
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtDynamicContent.getWindowToken(),
						0);

				// With fewer than nine images, only the last grid cell opens the add popup. Any
				// other cell, or any cell once nine are chosen, opens the preview/delete screen at
				// that position.
				if ((NotNull.isNotNull(mDataList) && mDataList.size() >= 9)
						|| position != adapterImage.getCount() - 1) {
					Intent intent = new Intent(DynamicSendActivity.this,
							ChooseDeleteImageActivity.class);
					intent.putExtra("image_list", (Serializable) mDataList);
					intent.putExtra("current_img_position", position);
					startActivityForResult(intent, 3000);
				} else {
					new PopupWindows(DynamicSendActivity.this,gridDynamicImage);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从相册返回
		if (resultCode == 2001) {
			// The list returned by the album screen replaces the current one outright.
			mDataList = (List<ImageItem>) data
					.getSerializableExtra("image_list");
			adapterImage.replaceAll(mDataList);
		}
		// 从图片预览返回
		else if (resultCode == 2003) {
			mDataList.clear();
			mDataList = (List<ImageItem>) data.getExtras().getSerializable(
					"image_list");
			adapterImage.replaceAll(mDataList);
		}// 从地址返回--定位位置
		else if (resultCode == 3002) {
			dynamicAddress = null;
			txtDynamicAddress.setText(getString(R.string.my_location));
		}// 从地址返回
		else if (resultCode == 3003) {
			dynamicAddress = (DynamicAddress) data
					.getSerializableExtra("dynamicAddress");
			txtDynamicAddress.setText(dynamicAddress.getName());
		}
		// 从赛事选择返回
		else if (resultCode == 6001) {
			// A race returned without an id counts as no race, and the label goes back to the
			// default text.
			myRace = (MyRace) data.getSerializableExtra("myRace");
			if (NotNull.isNotNull(myRace.getId())) {
				txtDynamicRace.setText(myRace.getTitle());
			} else {
				txtDynamicRace.setText(getString(R.string.my_race));
			}
		} else {
			switch (requestCode) {
			case TAKE_PICTURE:
				// -1 is Activity.RESULT_OK. The photo at path, set by takePhoto before the camera
				// opened, is added only when capture succeeds and a path was recorded.
				if (resultCode == -1) {
					if (!TextUtils.isEmpty(path)) {
						ImageItem item = new ImageItem();
						item.sourcePath = path;
						mDataList.add(item);
						adapterImage.replaceAll(mDataList);
					}
				}
				break;

			default:
				break;
			}
		}

	}

	@OnClick({ R.id.txtDynamicAddress, R.id.txtDynamicSendCencle,
			R.id.txtDynamicSend, R.id.imgDynamicShareWX,
			R.id.imgDynamicShareSina, R.id.txtDynamicRace })
	public void onXutilsClick(View v) {
		switch (v.getId()) {
		case R.id.txtDynamicAddress:
			showActivityForResult(DynamicSendAddressActivity.class, 3001);
			break;
		case R.id.txtDynamicSendCencle:
			DialogUtils.showCusDialog(DynamicSendActivity.this, getString(R.string.warm_tip),
					getString(R.string.quit_tip),getString(R.string.quit_no),getString(R.string.quit_yes),new DialogUtils.OnConfirmListener() {
						@Override
						public void onConfirm() {
							finish();
						}
					});
			
			break;
		case R.id.txtDynamicSend:

			// Only plain spaces are ignored by the check below. Whitespace made only of spaces
			// then counts as empty text.
			String content = edtDynamicContent.getText().toString();

			// Sending stops when neither the space-stripped text nor the image list passes
			// NotNull.isNotNull.
			if (!NotNull.isNotNull(content.replace(" ", "")) && !NotNull.isNotNull(mDataList)) {
				CustomToast.showToast(context, "内容和图片必须选择其一");
				return;
			}
			// size comes from the watcher and counts spaces, unlike the check above. For example, 141
			// characters including spaces are rejected.
			if(size > 140){
				CustomToast.showToast(context, "你输入的字数已经超过了限制！");
				return;
			
			}
			ClickUtils.isFastClick(2000);
			
			Dynamic dynamic = new Dynamic();
			
			// Only each image's local source path goes into the post.
			ArrayList<String> picLocal = new ArrayList<String>();
			if (NotNull.isNotNull(mDataList)) {
				for (ImageItem imageItem : mDataList) {
					picLocal.add(imageItem.sourcePath);
				}
			}
			dynamic.setPicLocal(picLocal);
			User user = UserUtils.getUser(context);
			// Holds name, longitude and latitude as strings in that order, or stays empty when no
			// place was chosen.
			ArrayList<String> address = new ArrayList<String>();
			if (NotNull.isNotNull(dynamicAddress)) {
				address.add(dynamicAddress.getName());
				address.add(dynamicAddress.getLongitude()+"");
				address.add(dynamicAddress.getLatitude()+"");
			}
			dynamic.setUserid(user.getId());
			dynamic.setAddress(address);
			if (NotNull.isNotNull(myRace)&&NotNull.isNotNull(myRace.getId())) {
				dynamic.setRaceId(myRace.getId());
				dynamic.setTitle(myRace.getTitle());
			}
			// The caller's race id is applied after the picked race, so it takes precedence for
			// the id. The title only comes from a picked race.
			if (NotNull.isNotNull(mRaceId)) {
				dynamic.setRaceId(mRaceId);
			}
			dynamic.setAddtime(System.currentTimeMillis());
			dynamic.setNickname(user.getNickname());
			dynamic.setAvatar(user.getAvatar());
			// The full text is sent, spaces included, even though the empty check ignored them.
			dynamic.setContent(content);
			Intent data = new Intent();
			data.putExtra("dynamic", dynamic);
			// The post is returned to the caller under the extra "dynamic" with code 10003.
			setResult(10003, data);

			finish();
			break;
		case R.id.txtDynamicRace:
			showActivityForResult(DynamicSendRaceActivity.class, 6001);
			break;
		case R.id.imgDynamicShareWX:
			// The tap flips the icon and the flag, then shows a notice whichever way it went.
			if (isWx) {
				imgDynamicShareWX.setImageResource(R.drawable.ic_wx_df);
				isWx = false;
			} else {
				imgDynamicShareWX.setImageResource(R.drawable.ic_wx_sl);
				isWx = true;
			}
			CustomToast.showToast(context, "此功能在开发中...");
			break;

		case R.id.imgDynamicShareSina:
			if (isSina) {
				imgDynamicShareSina.setImageResource(R.drawable.ic_sina_df);
				isSina = false;
			} else {
				imgDynamicShareSina.setImageResource(R.drawable.ic_sina_sl);
				isSina = true;
			}
			CustomToast.showToast(context, "此功能在开发中...");
			break;
		default:
			break;
		}
	}

	/**
	 * 监听字符变化
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Stored here because afterTextChanged measures this sequence rather than its own
			// argument.
			content = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void afterTextChanged(Editable s) {

			// Over the limit, the counter shows how far it is exceeded as a negative number in
			// red. For example, 145 characters gives 140 - 145 = -5. At 120 characters it shows
			// 120 in gray.
			size = content.length();

			if (size > maxSize) {
				txtTextCount.setText((maxSize - size) + "字");
				txtTextCount.setTextColor(getColor(R.color.red));
			} else {
				txtTextCount.setText(size + "字");
				txtTextCount.setTextColor(getColor(R.color.gray));
			}

		}
	};
	

	/**
	 * Request code used to recognise the camera result in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0;
	/**
	 * File path of the pending camera capture. It is set in takePhoto and read when the capture
	 * returns.
	 */
	private String path = "";

	/**
	 * Shows itself from its constructor, so creating an instance is enough to open it.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext,R.layout.sendcomment_item_popupwindow, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));
			// Full-screen and focusable. The outside-touchable setting, together with a background
			// drawable, lets a tap outside the content dismiss the popup.
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setFocusable(true);
			setContentView(view);				
			setOutsideTouchable(true);
			setBackgroundDrawable(new BitmapDrawable());
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			// A tap on the dimmed area outside the buttons closes the popup.
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					takePhoto();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
						// Free slots for the album picker are 9 - count + 1, never below zero. For
						// example, an adapter count of 4 allows 6 more images.
						int availSizeTemp =  9 - adapterImage.getCount() + 1;
						int availSize = availSizeTemp > 0 ? availSizeTemp : 0;						
						Bundle bundle = new Bundle();
						bundle.putSerializable("image_list", (Serializable) mDataList);
						bundle.putInt("can_add_image_size", availSize);	
						showActivityForResult(ChooseImageBucketActivity.class, bundle, 100001);
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	public void takePhoto() {		
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is named after the current milliseconds inside the cache directory's "dynamic/"
		// folder.
		File vFile = new File(IConstant.QIECUO_CACHE_DIR+"dynamic/",String.valueOf(System.currentTimeMillis()) + ".jpg");
		// For a new file, the parent folders are created so the camera can write there. An
		// existing file with that name is deleted first.
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		// The path is kept before launching the camera so onActivityResult can add it to the list.
		path = vFile.getPath();
		Uri cameraUri = Uri.fromFile(vFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press shows the dialog. Key repeats and other keys fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			DialogUtils.showCusDialog(DynamicSendActivity.this, getString(R.string.warm_tip),
					getString(R.string.quit_tip),getString(R.string.quit_no),getString(R.string.quit_yes),new DialogUtils.OnConfirmListener() {
						@Override
						public void onConfirm() {
							finish();
						}
					});
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
