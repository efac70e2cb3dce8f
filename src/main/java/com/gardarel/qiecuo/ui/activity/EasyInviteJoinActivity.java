/*
 * Builds the invite-method menu for one race. initView fills a fixed list of three EasyProject
 * entries, binds it to the drop-down list and starts an asynchronous lookup of the race named by
 * the raceId extra. A tap maps the entry's type to a screen: 1 opens face-to-face invite, 2 opens
 * the QR-code screen with the fetched Race, and 3 opens the invite-card screen with the raceId.
 * The race field is the shared state and stays null until the server request succeeds.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.view.DropDownListView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
　 * 邀请别人加入比赛
　 */
@ContentView(R.layout.easy_project_activity)
public class EasyInviteJoinActivity extends BerActivity {
  @ViewInject(R.id.lsvEasyProject)
  private DropDownListView lsvEasyP;
  private BerCommonAdapter<EasyProject> adapterEasyP;

  /**
   * The list view's click position indexes into this list, so the order of entries decides which
   * row carries which type.
   */
  private List<EasyProject> listEasyP = new ArrayList<EasyProject>();
  /**
   * Set only by the success callback in getRaceInfo; it stays null while the request is pending,
   * or if it fails or returns a non-zero code.
   */
  private Race race = null;
  @Override
  public void initView() {
    setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.invite_join, 0, null, null);
    EasyProject easyP1 = new EasyProject();
    easyP1.setIcon(R.drawable.invite_facetoface);
    easyP1.setName("面对面邀请");
    easyP1.setType(1);
    listEasyP.add(easyP1);
    EasyProject easyP2 = new EasyProject();
    easyP2.setIcon(R.drawable.invite_qrcode);
    easyP2.setName("邀请二维码");
    easyP2.setType(2);
    listEasyP.add(easyP2);
    EasyProject easyP3 = new EasyProject();
    easyP3.setIcon(R.drawable.invite_block);
    easyP3.setName("发送邀请卡");
    easyP3.setType(3);
    listEasyP.add(easyP3);
    adapterEasyP = new BerCommonAdapter<EasyProject>(context, R.layout.easy_project_item) {
      @Override
      protected void convert(BaseAdapterHelper helper, EasyProject item) {
        helper.setText(R.id.txtEasyProject, item.getName());
        helper.setImageResource(R.id.imgEasyProject, item.getIcon());
      }
    };
    lsvEasyP.setAdapter(adapterEasyP);
    lsvEasyP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // The stored type, not the row position, picks the target, so reordering the entries keeps
        // each row's action.
        int type = listEasyP.get(position).getType();
        switch (type) {
          case 1:
            showActivity(EasyInviteFaceToFaceActivity.class);
            break;
          case 2:
            // A tap on the QR-code row before the race lookup returns, or after it failed, shows
            // an error toast instead of opening the screen.
            if (NotNull.isNotNull(race)) {
              Bundle bundle = new Bundle();
              bundle.putSerializable("race", race);
              showActivity(EasyInviteQrcodeActivity.class, bundle);
            } else {
              CustomToast.showToast(context, "获取赛事信息错误");
            }
            break;
          case 3:
            Bundle bundle = new Bundle();
            bundle.putString("raceId", getStringExtra("raceId"));
            showActivity(EasyInviteBlockActivity.class, bundle);
            break;
        }
      }
    });
    // The adapter receives the list only after all three entries have been added.
    adapterEasyP.replaceAll(listEasyP);
    String raceId = getStringExtra("raceId");
    getRaceInfo(raceId);
  }

  /**
   * One menu row: a drawable resource id for the icon, the label shown, and the type code that the
   * click handler switches on.
   */
  class EasyProject implements Serializable {
    private static final long serialVersionUID = 1L;

    public int getIcon() {
      return icon;
    }

    public void setIcon(int icon) {
      this.icon = icon;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public int getType() {
      return type;
    }

    public void setType(int type) {
      this.type = type;
    }

    private int icon;
    private String name;
    private int type;
  }
  
  /**
   * Posts the id to race.find_by_id, with userid added only when a user is stored locally. On code
   * "0" the data string is parsed into a Race and stored in race; on any other code race is left
   * as it was.
   */
  private void getRaceInfo(String raceId) {
    String url = Config.SERVER_URL + "/race.find_by_id";
    BerHttpClient httpClient = BerHttpClient.getInstance(this);
    Map<String, Object> param = new HashMap<String, Object>();
    param.put("id",raceId);
    User user = UserUtils.getUser(this);
    if (NotNull.isNotNull(user)) {
      param.put("userid", user.getId());
    }
    httpClient.post(url, param, new BerRequestCallBack<String>(EasyInviteJoinActivity.this) {
      @Override
      public void onStart() {}
      
      @Override
      public void proSuccessData(JsonResult jsonResult) {
        if ("0".equals(jsonResult.getCode())) {
          String data = jsonResult.getData();
          race = JsonTools.getObject(data, Race.class);
        }
      }
    });
  }
}
