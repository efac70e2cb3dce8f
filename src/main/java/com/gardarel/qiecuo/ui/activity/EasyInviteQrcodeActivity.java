/*
 * Shows a QR code that invites others to a race. initView reads the Race passed by
 * EasyInviteJoinActivity and shows its title. It then builds a JSON string from the race id, a
 * source tag, a fixed code and the race name, appends it to a download page URL, and renders that
 * URL as a 640-pixel QR code with the app icon as logo. The detail button opens the member list
 * for the same race id. commitEasyRaceJoin separately posts a race id and user id to the
 * scan-invite endpoint and shows a toast with the outcome.
 */
package com.gardarel.qiecuo.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.util.EncodingHandler;
import com.google.zxing.WriterException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码 库:ZXing
 */
@ContentView(R.layout.easy_invite_qrcode_activity)
public class EasyInviteQrcodeActivity extends BerActivity {
  @ViewInject(R.id.edtEasyTeamNumber)
  private EditText edtEasyTeamNumber;
  @ViewInject(R.id.txtEasyRaceTitle)
  private TextView txtEasyRaceTitle;
  @ViewInject(R.id.imgAboutQrcode)
  private ImageView imgAboutQrcode;
  private final static int CREATE_QRCODE_SIZE = 640;
  @ViewInject(R.id.btnEasyRaceDetail)
  private Button btnEasyRaceDetail;

  @Override
  public void initView() {
    setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, getString(R.string.easy_create), null, null, null);
    // The race extra is required here; EasyInviteJoinActivity opens this screen only once its race
    // is non-null.
    final Race race = (Race) getSerializableExtra("race");
    txtEasyRaceTitle.setText(race.getTitle());

    Map<String, String> params = new HashMap<>();
    params.put("raceid", race.getId());
    params.put("from", "qiecuo");
    params.put("code", "002");
    params.put("racename", race.getTitle());
    // java构造数据成json字符串
    String json = JsonTools.createJsonString(params);
    String qrcodeUrl = "http://interface.sports-invite.example/h5/down10.html?data=" + json;
    LogUtils.s("qrcodeUrl--------------------------->" + qrcodeUrl);
    try {
      if (NotNull.isNotNull(qrcodeUrl)) {
        // 设置Logo
        Bitmap logoBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        // The logo, 60 and CREATE_QRCODE_SIZE are passed to EncodingHandler. On a WriterException
        // the image view stays empty and only the stack trace is printed.
        Bitmap qrCodeBitmap = EncodingHandler.createQRCode(qrcodeUrl, logoBmp, 60, CREATE_QRCODE_SIZE);
        imgAboutQrcode.setImageBitmap(qrCodeBitmap);
      }
    } catch (WriterException e) {
      e.printStackTrace();
    }
    
    btnEasyRaceDetail.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("raceId", race.getId());
        showActivity(EasyJoinMenberActivity.class, bundle);
      }
    });
  }
  

  /**
   * 加入比赛
   */
  public void commitEasyRaceJoin(final Activity context, String raceRoundId, String userid, final String raceName) {
    BerHttpClient client = BerHttpClient.getInstance(context);
    String url = Config.SERVER_URL + "/simple_race.invite_4scan";
    Map<String, Object> param = new HashMap<String, Object>();
    param.put("id", raceRoundId);// 比赛表id
    param.put("userid", userid);
    client.post(url, param, new BerRequestCallBack<String>(context) {
      @Override
      public void proSuccessData(JsonResult jsonResult) {
        // The loading dialog is closed first, so it goes away whatever the server answered.
        LoadingUtils.closeLoadingDialog();
        if ("0".equals(jsonResult.getCode())) {
          // With code "0", only a data string that parses as true counts as joined, and any other
          // text counts as a failure. A non-zero code shows the server's description instead.
          if (Boolean.parseBoolean(jsonResult.getData())) {
            CustomToast.showToast(context, raceName + "比赛加入成功");
          } else {
            CustomToast.showToast(context, raceName + "比赛加入失败");
          }
        } else {
          CustomToast.showToast(context, jsonResult.getDesc());
        }
      }
    });
  }
  
}
