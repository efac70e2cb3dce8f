/*
 * Shows the members who have joined a race and lets the user either form teams or invite more
 * people. On start it reads the raceId extra and asks find_member_by_raceid for the member list,
 * which fills listTeamMember and the grid. A reply that gives no list changes the description and
 * relabels the main button as an invite button. The main button calls auto_team when
 * listTeamMember passes NotNull.isNotNull. A true reply then opens EasyRaceTeamActivity and closes
 * this screen. Otherwise the button opens EasyInviteJoinActivity, which the add button in the
 * title bar always does.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.view.MyGridView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请成员，切磋成员，查看成员 
 */
@ContentView(R.layout.easy_join_member_activity)
public class EasyJoinMenberActivity extends BerActivity {
  @ViewInject(R.id.txtEasyRaceTitle)
  private TextView txtEasyRaceTitle;
  @ViewInject(R.id.imbRight)
  private ImageButton imbRight;
  @ViewInject(R.id.btnEasyTeamChange)
  private Button btnEasyTeamChange;
  @ViewInject(R.id.grvEasyTeamChangeNo)
  private MyGridView grvEasyTeamChangeNo;
  @ViewInject(R.id.txtEasyRaceDesc)
  private TextView txtEasyRaceDesc;
  
  /**
   * 切磋成员集合（加入赛事集合）
   */
  private List<User> listTeamMember = new ArrayList<User>();
  private BerCommonAdapter<User> adapterTeamJoin;
  
  /**
   * Starts as an empty string and is replaced by the extra at the end of initView. The listeners
   * read this field at click time, so they see the extra's value.
   */
  private String raceId="";
  @Override
  public void initView() {
    setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.easy_race_detail, 0, null, null);
    // The title bar's right button becomes an add button that opens the invite menu for this race.
    imbRight.setImageResource(R.drawable.ic_add);
    imbRight.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("raceId", raceId);
        showActivity(EasyInviteJoinActivity.class, bundle);
      }
    });
    
    adapterTeamJoin = new BerCommonAdapter<User>(EasyJoinMenberActivity.this, R.layout.manage_teaminfo_item) {
      @Override
      protected void convert(BaseAdapterHelper helper, User item) {
        // The avatar is loaded over the network into the cell's image view, and the nickname fills
        // the name text.
        ImageView imgTeamLogo = (ImageView) helper.getView().findViewById(R.id.imgPlayerpPiacture);
        ImageLoadUtils.displayNetImage(item.getAvatar(), imgTeamLogo, IConstant.SCALETYPE_AVATAR);//设置网络图片
        helper.setText(R.id.txtPlayerName, item.getNickname());
      }
    };
    grvEasyTeamChangeNo.setAdapter(adapterTeamJoin);
    grvEasyTeamChangeNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
      }
    });
    
    btnEasyTeamChange.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(NotNull.isNotNull(listTeamMember)){
          doEasyTeamChange(raceId);
        }else{
          Bundle bundle = new Bundle();
          bundle.putString("raceId", raceId);
          showActivity(EasyInviteJoinActivity.class, bundle);
        }
      }
    });
    
    // Read after the listeners are set. That order is safe because every listener reads raceId
    // only when clicked.
    raceId = getStringExtra("raceId");
    // The raceId is also passed as an argument, so the request uses the value read here.
    doEasyTeamJoin(raceId);
  }
  
  
  
  /**
   * 加入赛事成员集合
   */
  private void doEasyTeamJoin(final String raceId) {
    String url = Config.SERVER_URL + "/simple_race.find_member_by_raceid";
    Map<String, Object> param = new HashMap<String, Object>();
    param.put("id", raceId);
    BerHttpClient.getInstance(this).post(url, param, new BerRequestCallBack<String>(this) {
      @Override
      public void proSuccessData(JsonResult jsonResult) {
        LoadingUtils.closeLoadingDialog();
        if ("0".equals(jsonResult.getCode())) {
          String data = jsonResult.getData();
          List<User> listUser = JsonTools.getListObject(data, User.class);
          if (NotNull.isNotNull(listUser)) {
            // Clearing and refilling keeps the same list instance that the team button checks. The
            // adapter then receives the new contents through replaceAll.
            listTeamMember.clear();
            listTeamMember.addAll(listUser);
            adapterTeamJoin.replaceAll(listTeamMember);
          } else {
            // The member list is left untouched here. On the first load it stays empty, so the
            // team button still takes the invite path.
            txtEasyRaceDesc.setText("暂无加入的成员");
            btnEasyTeamChange.setText(getString(R.string.invite_join));
          }
        } else {
          CustomToast.showToast(EasyJoinMenberActivity.this, jsonResult.getDesc());
        }
      }
    });
  }
  
  /**
   * 切磋组队接口
   */
  private void doEasyTeamChange(final String raceId) {
    String url = Config.SERVER_URL + "/simple_race.auto_team";
    Map<String, Object> param = new HashMap<String, Object>();
    param.put("id", raceId);
    // The stored user is dereferenced directly, so teaming requires a logged-in user.
    param.put("userid", UserUtils.getUser(context).getId());
    BerHttpClient.getInstance(this).post(url, param, new BerRequestCallBack<String>(this) {
      @Override
      public void proSuccessData(JsonResult jsonResult) {
        LoadingUtils.closeLoadingDialog();
        if ("0".equals(jsonResult.getCode())) {
          String data = jsonResult.getData();
          // Parsed with Boolean.parseBoolean, so only the text "true", in any letter case, counts
          // as success.
          boolean isTeamChange =  Boolean.parseBoolean(data);
          if (isTeamChange) {
            Bundle bundle = new Bundle();
            bundle.putString("raceId", raceId);
            // The team screen is started before this activity finishes, so the member list is not
            // on the back stack afterwards.
            showActivity(EasyRaceTeamActivity.class, bundle);
            CustomToast.showToast(context, "组队成功");
            activity.finish();
          } else {
            CustomToast.showToast(context, "组队失败");
          }
        } else {
          // A non-zero code shows the server's description and leaves the member list as it was.
          CustomToast.showToast(EasyJoinMenberActivity.this, jsonResult.getDesc());
        }
      }
    });
  }
  
  
}
