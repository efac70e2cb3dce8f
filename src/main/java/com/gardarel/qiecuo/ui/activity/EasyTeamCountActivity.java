/*
 * Collects the team size for an Easy object that is being built across several screens. On commit,
 * an absent value gets a toast. Otherwise the entered text is stored as peopleLimit on the "easy"
 * extra from the previous screen, this activity is registered with BerAppManager as a temp
 * activity, and the object is forwarded to EasyRaceSelectActivity.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerAppManager;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Easy;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 随战队建立
 */
@ContentView(R.layout.easy_team_count_activity)
public class EasyTeamCountActivity extends BerActivity {

	@ViewInject(R.id.edtEasyTeamNumber)
	private EditText edtEasyTeamNumber;
	@ViewInject(R.id.btnEasyTeamNumberCommit)
	private Button btnEasyTeamNumberCommit;// 下一步

	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, getString(R.string.easy_team_number), null, null, null);
		// Caps the input at three characters.
		edtEasyTeamNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
		btnEasyTeamNumberCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String peopleLimit = edtEasyTeamNumber.getText().toString();
				if (!NotNull.isNotNull(peopleLimit)) {
					CustomToast.showToast(context, "队伍人数不能为空");
					return;
				} else {
					Easy easy = (Easy) getSerializableExtra("easy");
					// The limit is stored as the raw entered text; nothing here parses it as a
					// number.
					easy.setPeopleLimit(peopleLimit);
					// This screen is registered with BerAppManager's temp activities instead of
					// being finished when moving on.
					BerAppManager.getInstance().addTempActivity(activity);
					Bundle bundle = new Bundle();
					bundle.putSerializable("easy", easy);
					showActivity(EasyRaceSelectActivity.class, bundle);
				}
			}
		});
	}
}
