/*
 * Shows the signed-in user's profile and sends each edit to the server one field at a time. On
 * create it shows the locally cached user, binds every row and requests a fresh copy with
 * /user.find_by_id, which is shown and cached again. Tapping a row opens an editor activity or a
 * date picker; each editor's reply comes back through onActivityResult, which updates the label
 * and calls doUpdateUserinfo with a User holding only the changed field. doUpdateUserinfo merges
 * that field into a copy of the cached user and writes it back to the cache only after the server
 * answers with code "0". An avatar pick is first uploaded to the image server, and the returned
 * URL is then sent through the same update path.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.http.UploadInfo;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Hobby;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.AvatarUtils;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.gardarel.qiecuo.view.DatePickerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**个人信息 界面*/
@ContentView(R.layout.personalnfor_activity)
public class InfoPersonalActivity extends BerActivity implements View.OnClickListener {
    /**
     * Row containers below get click listeners in bindEvent; the TextViews and the ImageView after
     * them show the values and are rewritten from server data and editor results.
     */
    @ViewInject(R.id.relPersonHead)
    private RelativeLayout relPersonHead;

    @ViewInject(R.id.relNickname)
    private RelativeLayout relNickname;

    @ViewInject(R.id.relQiecuoId)
    private RelativeLayout relQiecuoId;

    @ViewInject(R.id.relInfoIdentification)
    private RelativeLayout relInfoIdentification;

    @ViewInject(R.id.relAge)
    private RelativeLayout relAge;

    @ViewInject(R.id.relSex)
    private RelativeLayout relSex;

    @ViewInject(R.id.relArea)
    private RelativeLayout relArea;

    @ViewInject(R.id.relHgWg)
    private RelativeLayout relHgWg;

    @ViewInject(R.id.relSignature)
    private RelativeLayout relSignature;

    @ViewInject(R.id.relSportsHobby)
    private RelativeLayout relSportsHobby;

    @ViewInject(R.id.txtNickname)
    private TextView txtNickname;

    @ViewInject(R.id.txtQiecuoID)
    private TextView txtQiecuoID;

    @ViewInject(R.id.txtInfoIdentification)
    private TextView txtInfoIdentification;

    @ViewInject(R.id.txtAge)
    private TextView txtAge;

    @ViewInject(R.id.txtSex)
    private TextView txtSex;

    @ViewInject(R.id.txtArea)
    private TextView txtArea;

    @ViewInject(R.id.txtHgWg)
    private TextView txtHgWg;

    @ViewInject(R.id.txtSignature)
    private TextView txtSignature;

    @ViewInject(R.id.txtSportsHobby)
    private TextView txtSportsHobby;

    @ViewInject(R.id.imgPersonHead)
    private ImageView imgPersonHead;

    /**
     * Placeholder seed for the birthdate picker; initView overwrites all three with today, and
     * month follows Calendar.MONTH, so it is zero-based (0 to 11).
     */
    private int year = 2013;
    private int month = 6;
    private int day = 30;

    /**
     * Pattern used to turn the picked "year-month-day" string into the long birthdate sent to the
     * server.
     */
    private final static String DATE_FORMAT_BIRTHDATE = "yyyy-MM-dd";

    /**
     * Hobbies checked in the most recent hobby-editor result; when not empty, it is passed back to
     * the editor in place of the cached hobby list.
     */
    List<Hobby> listNewHobby = new ArrayList<Hobby>();
    /**
     * Cached user merged with the pending change in doUpdateUserinfo, and stored as the new cache
     * only when the update request succeeds.
     */
    private User saveUser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindEvent();
        // The cached copy fills the screen at once, so the fields are not blank while
        // doGetUserInfo waits for the server.
        if (NotNull.isNotNull(UserUtils.getUser(context))) {
            showViewUser(UserUtils.getUser(context));
        }
        
        /* 请求个人信息*/
        doGetUserInfo();
    }

    @Override
    public void initView() {
        setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.personinfo, 0,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stays 0 when the "woher" extra cannot be read, so the back button then just
                    // finishes.
                    int woher = 0;
                    try {
                        woher = getIntExtra("woher");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // woher 1 sends the user on to MainActivity instead of back to the previous
                    // screen.
                    if (woher == 1) {
                        showActivity(MainActivity.class);
                    } else {
                        finish();
                    }
                }
            }, null
        );

        // Seeds the date picker with today; onClick may replace these values with ones parsed from
        // the age label.
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Every row sends its click to onClick in this class, which tells rows apart by view id.
     */
    private void bindEvent() {
        relPersonHead.setOnClickListener(this);
        relNickname.setOnClickListener(this);
        relQiecuoId.setOnClickListener(this);
        relInfoIdentification.setOnClickListener(this);
        relAge.setOnClickListener(this);
        relSex.setOnClickListener(this);
        relArea.setOnClickListener(this);
        relHgWg.setOnClickListener(this);
        relSignature.setOnClickListener(this);
        relSportsHobby.setOnClickListener(this);
    }

    /**显示用户信息*/
    private void showViewUser(User user) {
        // Splits the formatted birthdate on "-" into year, month and day, stores them on the user
        // and re-caches it, so the cached user carries the split date too.
        if (NotNull.isNotNull(user.getBirthdate()) && (user.getBirthdate() != 0)) {
            String data = DateUtils.get10sDateStr(user.getBirthdate());
            String[] dataValue = data.split("-");

            user.setYear(Integer.valueOf(dataValue[0]));
            user.setMonth(Integer.valueOf(dataValue[1]));
            user.setDay(Integer.valueOf(dataValue[2]));
            UserUtils.setUser(InfoPersonalActivity.this, user);
        }

        String avatar = user.getAvatar();
        // The avatar is loaded from the network only when a URL exists; otherwise the image view
        // keeps what it already shows.
        if (NotNull.isNotNull(avatar)) {
            ImageLoadUtils.displayNetImage(user.getAvatar(), imgPersonHead, IConstant.SCALETYPE_AVATAR);
        }

        txtNickname.setText(user.getNickname());
        txtQiecuoID.setText(user.getUsername());
        String idcard = user.getIdentityCar();

        if (NotNull.isNotNull(user.getArea())) {
            txtArea.setText("");
            txtArea.setText(user.getArea());
        }

        // Only whether an ID card number exists is shown, as filled or not filled; the number
        // itself is never put on screen.
        if (NotNull.isNotNull(idcard)) {
            txtInfoIdentification.setText("已填写");
        } else {
            txtInfoIdentification.setText("未填写");
        }

        // Gender 1 shows male and 2 shows female; any other value leaves the label unchanged.
        int gender = user.getGender();
        if (gender == 1) {
            txtSex.setText("男");
        } else if (gender == 2) {
            txtSex.setText("女");
        }

        // Age counts whole years only: current year minus birth year, with no check of month or
        // day, so a birth year two below the current year always shows 2岁.
        long birthdate = user.getBirthdate();
        if (birthdate != 0L) {
            String yearUser = DateUtils.getYear(birthdate);
            if (NotNull.isNotNull(yearUser)) {
                int yearUserInt = Integer.parseInt(yearUser);
                Calendar cal = Calendar.getInstance();
                int yearNowInt = cal.get(Calendar.YEAR);
                txtAge.setText(yearNowInt - yearUserInt + "岁");
            }

        }

        String area = user.getArea();
        if (NotNull.isNotNull(area)) {
            txtArea.setText(area);
        }

        // Zero means unset: height 175 and weight 0 give "175cm"; height 0 and weight 60 give "
        // 60kg" with a leading space; both zero leave the label unchanged.
        String hgwg = "";
        int height = user.getHeight();
        int weight = user.getWeight();
        if (height != 0) {
            hgwg = height + "cm";
        }
        if (weight != 0) {
            hgwg = hgwg + " " + weight + "kg";
        }
        if (NotNull.isNotNull(hgwg)) {
            txtHgWg.setText(hgwg);
        }

        String sign = user.getSign();
        if (NotNull.isNotNull(sign)) {
            txtSignature.setText(sign);
        }

        // The hobby list is stored as a JSON string; names are joined with "、" and substring drops
        // the one trailing separator, so "A、B、" becomes "A、B".
        String hobby = user.getHobbyList();
        if (NotNull.isNotNull(hobby)) {
            List<Hobby> listHobby = JsonTools.getListObject(hobby, Hobby.class);
            String hobbys = "";
            if (NotNull.isNotNull(listHobby)) {
                for (Hobby h : listHobby) {
                    hobbys += h.getName() + "、";
                }
                txtSportsHobby.setText(hobbys.substring(0, hobbys.length() - 1));
            }
        }
    }

    /**
     * Posts the cached user's id and, on code "0", parses the data field into a User that is shown
     * and then becomes the new cache. When nothing is cached, no request is sent and the screen
     * stays as it is.
     */
    private void doGetUserInfo() {
        BerHttpClient client = BerHttpClient.getInstance(InfoPersonalActivity.this);
        String loginUrl = Config.SERVER_USER_URL + "/user.find_by_id";
        User user = UserUtils.getUser(context);
        Map<String, Object> param = new HashMap<String, Object>();
        if (NotNull.isNotNull(user)) {
            param.put("id", user.getId());
            client.post(loginUrl, param, new BerRequestCallBack<String>(InfoPersonalActivity.this) {
                @Override
                public void onStart() {
                }

                @Override
                public void proSuccessData(JsonResult jsonResult) {
                    // The loading dialog is closed whatever the result code, so it does not stay
                    // open after an error answer.
                    LoadingUtils.closeLoadingDialog();
                    String data = jsonResult.getData();
                    if ("0".equals(jsonResult.getCode())) {
                        User user = JsonTools.getObject(data, User.class);
                        if (NotNull.isNotNull(user)) {
                            showViewUser(user);
                            UserUtils.setUser(InfoPersonalActivity.this, user);// 更新缓存
                        }
                    } else {
                        CustomToast.showToast(InfoPersonalActivity.this, jsonResult.getDesc());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each click reads the cached user, so editors are seeded with the latest values saved
        // after successful updates.
        User user = UserUtils.getUser(InfoPersonalActivity.this);
        Bundle bundleIntent = new Bundle();
        switch (v.getId()) {

            // Opens the avatar source dialog; its result comes back to onActivityResult and is
            // handled in the default branch.
            case R.id.relPersonHead:
            case R.id.imgPersonHead:
                AvatarUtils.showAtatarDialog(InfoPersonalActivity.this);
                break;

            case R.id.relNickname:
                String nickname = user.getNickname();
                if (NotNull.isNotNull(nickname)) {
                    bundleIntent.putString("nickname", nickname);
                }
                // All editors are started with request code 5000; onActivityResult tells their
                // replies apart by the result code each editor returns.
                showActivityForResult(InfoNicknameActivity.class, bundleIntent, 5000);
                break;

            case R.id.relInfoIdentification:
                String identityCar = user.getIdentityCar();
                String realName = user.getRealName();
                if (NotNull.isNotNull(identityCar)) {
                    bundleIntent.putString("identityCar", identityCar);
                }
                if (NotNull.isNotNull(realName)) {
                    bundleIntent.putString("realName", realName);
                }
                showActivityForResult(InfoIdentityActivity.class, bundleIntent, 5000);
                break;

            case R.id.relSex:
                int gender = user.getGender();
                bundleIntent.putInt("gender", gender);
                showActivityForResult(InfoGenderActivity.class, bundleIntent, 5000);
                break;

            case R.id.relAge:
                // Tries to read a year-month-day date from the age label; a NumberFormatException
                // is caught and leaves year, month and day as they were, so the picker opens on
                // the previous seed.
                String dateStr = txtAge.getText().toString();
                if (NotNull.isNotNull(dateStr)) {
                    String[] date;
                    try {
                        date = dateStr.split("-");
                        year = Integer.parseInt(date[0]);
                        month = Integer.parseInt(date[1]) - 1;
                        day = Integer.parseInt(date[2]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // The screen size in pixels is passed to DatePickerView along with the date seed.
                DisplayMetrics metric = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metric);
                int width = metric.widthPixels;  // 屏幕宽度（像素）
                int height = metric.heightPixels;  // 屏幕高度（像素）
                DatePickerView datePickerView = new DatePickerView(InfoPersonalActivity.this,
                    new DatePickerView.OnDateSetListener() {
                        /* 日期选择器的回调*/
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The picker month is zero-based, so one is added to get 1 to 12, with
                            // an upper clamp at 12; for example monthOfYear 0 and day 5 give the
                            // string "year-1-5".
                            int i = monthOfYear + 1;
                            if (i > 12) {
                                i = 12;
                            }
                            // The picked parts go to the cache at once, before the server
                            // confirms; the birthdate itself is cached only once the update
                            // succeeds.
                            User user = UserUtils.getUser(context);
                            user.setYear(year);
                            user.setMonth(i);
                            user.setDay(dayOfMonth);
                            UserUtils.setUser(InfoPersonalActivity.this, user);

                            String dateStr = year + "-" + i + "-" + dayOfMonth;
                            Calendar cal = Calendar.getInstance();
                            int yearNowInt = cal.get(Calendar.YEAR);
                            txtAge.setText(yearNowInt - year + "岁");

                            long birthdate = DateUtils.dateStr2Long(dateStr, DATE_FORMAT_BIRTHDATE);

                            // A fresh User carrying only the birthdate, so doUpdateUserinfo sends
                            // just this field.
                            User userBirthdate = new User();
                            userBirthdate.setBirthdate(birthdate);
                            doUpdateUserinfo(UserUtils.getUser(InfoPersonalActivity.this).getId(), userBirthdate, false);
                        }
                    }, year, month, day, width, height);
                datePickerView.myShow();
                break;

            case R.id.relArea:
                showActivityForResult(CitySelectActivity.class, 5000);
                break;

            case R.id.relHgWg:
                Bundle bundle = new Bundle();
                bundle.putInt("height", user.getHeight());
                bundle.putInt("weight", user.getWeight());
                showActivityForResult(InfoHgWgActivity.class, bundle, 5000);
                break;

            case R.id.relSignature:
                String sign = user.getSign();
                if (NotNull.isNotNull(sign)) {
                    bundleIntent.putString("sign", sign);
                }
                showActivityForResult(InfoSignActivity.class, bundleIntent, 5000);
                break;

            case R.id.relSportsHobby:
                // Hobbies from the last editor reply take priority; otherwise the cached JSON list
                // is parsed, and when neither exists the editor opens without a list.
                if (NotNull.isNotNull(listNewHobby)) {
                    bundleIntent.putSerializable("hobbyList", (Serializable) listNewHobby);
                } else {
                    List<Hobby> hobbyList = JsonTools.getListObject(user.getHobbyList(), Hobby.class);
                    if (NotNull.isNotNull(hobbyList)) {
                        bundleIntent.putSerializable("hobbyList", (Serializable) hobbyList);
                    }
                }
                showActivityForResult(InfoHobbyActivity.class, bundleIntent, 5000);
                break;

            default:
                break;
        }
    }

    /**
     * activity 回调函数        
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Holds only the fields changed by this result; every other field stays empty or zero,
        // which doUpdateUserinfo reads as "not sent".
        User user = new User();
        // The switch is on resultCode: 8000 to 8006 mark nickname, identity, gender, area,
        // signature, height/weight and hobbies, and any other code is handled as an avatar result.
        switch (resultCode) {
            case 8000:// 昵称请求码
                String nickname = data.getExtras().getString("nickname");
                txtNickname.setText(nickname);
                // An empty nickname still clears the label but sends no update.
                if (NotNull.isNotNull(nickname)) {
                    user.setNickname(nickname);
                    doUpdateUserinfo(UserUtils.getUser(this).getId(), user, false);
                }
                break;

            case 8001:// 身份信息请求码
                String identityCar = data.getExtras().getString("identityCar");
                String realName = data.getExtras().getString("realName");
                // Identity data is sent only when an ID card number came back; realName goes with
                // it, and doUpdateUserinfo drops it if empty.
                if (NotNull.isNotNull(identityCar)) {
                    txtInfoIdentification.setText("已填写");
                    user.setIdentityCar(identityCar);
                    user.setRealName(realName);
                    doUpdateUserinfo(UserUtils.getUser(this).getId(), user, false);
                }
                break;

            case 8002:// 性别请求码
                String sexvalue = data.getExtras().getString("sexvalue");
                // Only the two known labels map to genders 1 and 2; any other value leaves gender
                // 0, which doUpdateUserinfo leaves out of the request.
                if ("男".equals(sexvalue)) {
                    user.setGender(1);
                } else if ("女".equals(sexvalue)) {
                    user.setGender(2);
                }
                txtSex.setText(sexvalue);
                doUpdateUserinfo(UserUtils.getUser(this).getId(), user, false);
                break;

            case 8003:// 地区请求吗
                String sreaValue = data.getExtras().getString("areaValue");
                if (NotNull.isNotNull(sreaValue)) {
                    // Only the label changes here; no update request is sent for the area.
                    txtArea.setText(sreaValue);
                }
                break;

            case 8004:// 签名请求码
                String sign = data.getExtras().getString("signtureValue");
                txtSignature.setText(sign);
                if (NotNull.isNotNull(sign)) {
                    user.setSign(sign);
                    doUpdateUserinfo(UserUtils.getUser(this).getId(), user, false);
                }
                break;

            case 8005:// 身高体重返回码
                String weight = data.getExtras().getString("weight");
                String height = data.getExtras().getString("height");

                // Both values must be present; Integer.parseInt throws if either is not a plain
                // integer.
                if (NotNull.isNotNull(weight) && NotNull.isNotNull(height)) {
                    user.setWeight(Integer.parseInt(weight));
                    user.setHeight(Integer.parseInt(height));
                    txtHgWg.setText(height + "cm" + " " + weight + "kg");
                    doUpdateUserinfo(UserUtils.getUser(this).getId(), user, false);
                }
                break;

            case 8006: //运动爱好
                List<Hobby> listHobby = (List<Hobby>) data.getExtras().getSerializable("listHobby");
                List<String> listHobbyStr = new ArrayList<String>();
                String hobbys = "";
                if (NotNull.isNotNull(listHobby)) {
                    // The hobby list is rebuilt from the checked items alone; their ids go to the
                    // server and the Hobby objects are kept for the next time the editor opens.
                    listNewHobby.clear();
                    for (Hobby h : listHobby) {
                        if (h.isCheck() == true) {
                            hobbys += h.getName() + "、";
                            listHobbyStr.add(h.getId());
                            listNewHobby.add(h);
                        }
                    }
                    // If nothing is checked, the label is cleared and an empty id list is still
                    // sent, because isHobby true makes doUpdateUserinfo include the list.
                    if (NotNull.isNotNull(hobbys)) {
                        txtSportsHobby.setText(hobbys.substring(0, hobbys.length() - 1));
                    } else {
                        txtSportsHobby.setText("");
                    }
                    user.setHobbyIdList(listHobbyStr);
                    doUpdateUserinfo(UserUtils.getUser(this).getId(), user, true);
                }
                break;

            default: // 相册请求吗
                // AvatarUtils turns the camera or album result into a local file path; an empty
                // path means nothing usable was picked.
                String avatarLocalUrl = AvatarUtils.parseAvatarResult(InfoPersonalActivity.this, requestCode, data);
                if (NotNull.isNotNull(avatarLocalUrl)) {
                    /*更新界面*/
                    imgPersonHead.setImageURI(Uri.parse(""));
                    imgPersonHead.setImageURI(Uri.parse(avatarLocalUrl));
                    doCommitUploadAvatar(avatarLocalUrl);
                }
                break;
        }
    }

    /**修改用户信息*/
    private void doUpdateUserinfo(String id, User user, boolean isHobby) {
        // Starts from the cached user so that, once the server accepts, the cache keeps every
        // other field and gains only the ones sent here.
        saveUser = UserUtils.getUser(context);

        // Only the id plus the fields set on the given user go into the request; empty strings and
        // zero numbers are skipped, so zero cannot be sent for gender, birthdate, height or
        // weight.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("id", id);

        String avatar = user.getAvatar();
        if (NotNull.isNotNull(avatar)) {
            param.put("avatar", avatar);
            saveUser.setAvatar(avatar);
        }

        String nickname = user.getNickname();
        if (NotNull.isNotNull(nickname)) {
            try {
                // The default-charset bytes are read back as UTF-8; if that throws, the nickname
                // is left out of the request but is still set on saveUser.
                param.put("nickname", new String(nickname.getBytes(), "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            saveUser.setNickname(nickname);
        }

        String identityCar = user.getIdentityCar();
        String realName = user.getRealName();
        if (NotNull.isNotNull(identityCar)) {
            param.put("identityCar", identityCar);
            saveUser.setIdentityCar(identityCar);
        }
        if (NotNull.isNotNull(realName)) {
            param.put("realName", realName);
            saveUser.setRealName(realName);
        }

        int gender = user.getGender();
        if (gender != 0) {
            param.put("gender", gender + "");
            saveUser.setGender(gender);
        }

        long birthdate = user.getBirthdate();
        if (birthdate != 0L) {
            param.put("birthdate", birthdate + "");
            saveUser.setBirthdate(birthdate);
        }

        String area = user.getArea();
        if (NotNull.isNotNull(area)) {
            param.put("area", area);
            saveUser.setArea(area);
        }

        int weight = user.getWeight();
        int height = user.getHeight();
        if (weight != 0) {
            param.put("weight", weight + "");
            saveUser.setWeight(weight);
        }
        if (height != 0) {
            param.put("height", height + "");
            saveUser.setHeight(height);
        }

        String sign = user.getSign();
        if (NotNull.isNotNull(sign)) {
            param.put("sign", sign);
            saveUser.setSign(sign);
        }

        // The hobby id list is the one field chosen by the flag rather than by content, so an
        // empty list is still sent and cached.
        if (isHobby) {
            List<String> hobbyList = user.getHobbyIdList();
            param.put("hobbyIdList", hobbyList);
            saveUser.setHobbyIdList(hobbyList);
        }

        BerHttpClient client = BerHttpClient.getInstance(InfoPersonalActivity.this);
        String url = Config.SERVER_USER_URL + "/user.update";
        client.post(url, param, new BerRequestCallBack<String>(InfoPersonalActivity.this) {

            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                // The cache changes only when the update succeeds; on an error code the screen
                // keeps its new values but the cache keeps the old ones.
                if ("0".equals(jsonResult.getCode())) {
                    CustomToast.showToast(InfoPersonalActivity.this, "修改成功！");
                    UserUtils.setUser(context, saveUser);
                } else {
                    CustomToast.showToast(InfoPersonalActivity.this, jsonResult.getDesc());
                }
            }
        });
    }

    /**提交头像*/
    private void doCommitUploadAvatar(String localPath) {
        // Uploads the local file with module "member" and the user id. On code "0", the raw
        // response's "list" array is read and its first URL is sent through doUpdateUserinfo, so
        // the avatar is cached only after both requests succeed.
        BerHttpClient client = BerHttpClient.getInstance(InfoPersonalActivity.this);
        String url = Config.IMAGE_SER_URL + "/fileServer/uploadfile.xhtml?isMobile=1";
        UploadInfo uploadInfo = new UploadInfo();
        uploadInfo.setReturnUrl("qiecuo_upload_avatar");
        uploadInfo.setModule("member");
        uploadInfo.setUserid(UserUtils.getUser(context).getId());
        client.uploadFile(url, localPath, uploadInfo, new BerRequestCallBack<String>(InfoPersonalActivity.this) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                // On success the loading dialog is not closed here; it is left for
                // doUpdateUserinfo's callback, so it stays up across both requests.
                if ("0".equals(jsonResult.getCode())) { //成功
                    String original = jsonResult.getOriginal();
                    String avatarArray = JsonTools.getString(original, "list", "");
                    if (NotNull.isNotNull(avatarArray)) {
                        List<String> listAvatar = JsonTools.getListObject(avatarArray, String.class);
                        if (NotNull.isNotNull(listAvatar)) {
                            String avatarUrl = listAvatar.get(0);
                            User user = new User();
                            user.setAvatar(avatarUrl);
                            /*修改用户*/
                            doUpdateUserinfo(UserUtils.getUser(context).getId(), user, false);
                        }
                    } else {
                        // Shown when the upload reports success but the response has no "list"
                        // value.
                        CustomToast.showToast(InfoPersonalActivity.this, "图片地址返回错误");
                    }
                } else {
                    LoadingUtils.closeLoadingDialog();
                    CustomToast.showToast(InfoPersonalActivity.this, jsonResult.getDesc());
                }
            }

            @Override
            public void proFailure(HttpException arg0, String arg1) {
                // A transport failure is only logged; no toast is shown and the image view keeps
                // the local picture.
                LogUtils.i("上传图片失败---------->" + arg1);
            }
        });
    }
}
