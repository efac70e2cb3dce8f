/*
 * Builds a match-result message view showing two teams with their names, logos and a score line.
 * The score data is not in the summary: it comes from the message's content JSON, which is parsed
 * into a RaceRound. The time and title are filled whenever msgData exists, but the team area is
 * filled only when parsing yields an object.
 */
package com.gardarel.qiecuo.model;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.mobilelib.util.basic.DateUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;

public class MsgTemplate3 extends BaseMsgTemplate {

	public MsgTemplate3(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int templateType) {
		View view = mInflater.inflate(R.layout.msg_template_3, null);
		TextView txtMsgTemplate3Time = (TextView) view.findViewById(R.id.txtMsgTemplate3Time);
		TextView txtMsgTemplate3Title = (TextView) view.findViewById(R.id.txtMsgTemplate3Title);
		TextView txtMsgTemplate3Desc = (TextView) view.findViewById(R.id.txtMsgTemplate3Desc);
		ImageView imgMsgTemplate3Logo1 = (ImageView) view.findViewById(R.id.imgMsgTemplate3Logo1);
		ImageView imgMsgTemplate3Logo2 = (ImageView) view.findViewById(R.id.imgMsgTemplate3Logo2);
		
		TextView imgMsgTemplate3Name1 = (TextView) view.findViewById(R.id.imgMsgTemplate3Name1);
		TextView imgMsgTemplate3Name2 = (TextView) view.findViewById(R.id.imgMsgTemplate3Name2);
		if(NotNull.isNotNull(msgData)) {
			txtMsgTemplate3Time.setText(DateUtils.getSessionTime(msgData.getSendTime()));
			txtMsgTemplate3Title.setText(msgData.getTitle());
			
			// A null content skips parsing entirely, so raceRound stays null and the team widgets
			// keep their layout defaults.
			String content = msgData.getContent();
			RaceRound raceRound = null;
			if(NotNull.isNotNull(content)) {
				raceRound = JsonTools.getObject(content, RaceRound.class);
			}
			// If JsonTools returns null for content that cannot be parsed, the team section is
			// left unfilled in the same way as for missing content.
			if(NotNull.isNotNull(raceRound)) {
				// A double forfeit replaces the score with the fixed text "弃权:弃权", whatever the
				// score strings hold.
				if (raceRound.isHasBothGiveup()) {	// 双方弃权
					txtMsgTemplate3Desc.setText("弃权:弃权");
				} else {
					// The description line shows the score in place of the summary; for example,
					// score strings "3" and "1" give "3 : 1".
					txtMsgTemplate3Desc.setText(raceRound.getTeam1ScoreStr() + " : " + raceRound.getTeam2ScoreStr());
				}
				
				imgMsgTemplate3Name1.setText(raceRound.getTeam1name());
				imgMsgTemplate3Name2.setText(raceRound.getTeam2name());
				
				ImageLoadUtils.displayNetImage(raceRound.getTeam1logo(), imgMsgTemplate3Logo1, IConstant.SCALETYPE_AVATAR);
				ImageLoadUtils.displayNetImage(raceRound.getTeam2logo(), imgMsgTemplate3Logo2, IConstant.SCALETYPE_AVATAR);
			}
		}
		return view;
	}

}
