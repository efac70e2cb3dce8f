/*
 * Shows the members of one team in a grid, using the team passed in as the "easyTeam" extra rather
 * than fetching anything. initView builds an adapter that shows each member's avatar and nickname,
 * then reads the extra. When the extra is present, the team name becomes the heading and the
 * team's member list fills the grid directly. Without it the grid stays empty and the title keeps
 * its layout default.
 */
package com.gardarel.qiecuo.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.EasyTeam;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

@ContentView(R.layout.easy_team_member_activity)
public class EasyTeamMemberActivity extends BerActivity {

	@ViewInject(R.id.grvEasyTeamJoin)
	private GridView grvEasyTeamJoin;
	private BerCommonAdapter<User> adapterTeamJoin;
	@ViewInject(R.id.txtEasyRaceTitle)
	private TextView txtEasyRaceTitle;
	/**
	 * Refers to the member list taken from easyTeam; it stays null until the extra is read.
	 */
	private List<User> listTeamMember = null;

	private EasyTeam easyTeam = null;

	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.easy_race_detail, 0, null, null);
		adapterTeamJoin = new BerCommonAdapter<User>(this, R.layout.manage_teaminfo_item) {
			@SuppressWarnings("deprecation")
			@Override
			protected void convert(BaseAdapterHelper helper, User item) {
				// Finds the image through the row's root view instead of helper.getView with an
				// id.
				ImageView imgTeamLogo = (ImageView) helper.getView().findViewById(R.id.imgPlayerpPiacture);
				ImageLoadUtils.displayNetImage(item.getAvatar(), imgTeamLogo, IConstant.SCALETYPE_AVATAR);
				helper.setText(R.id.txtPlayerName, item.getNickname());
			}
		};
		grvEasyTeamJoin.setAdapter(adapterTeamJoin);
		grvEasyTeamJoin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

			}
		});
		easyTeam = (EasyTeam) getSerializableExtra("easyTeam");
		// The title and the grid are filled only when the extra is present. Without it no member
		// data is bound.
		if (NotNull.isNotNull(easyTeam)) {
			txtEasyRaceTitle.setText(easyTeam.getName());
			listTeamMember = easyTeam.getMembers();
			adapterTeamJoin.replaceAll(listTeamMember);
		}
	}

}
