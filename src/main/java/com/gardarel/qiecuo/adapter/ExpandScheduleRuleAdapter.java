/*
 * Feeds an ExpandableListView from a list of RoundScheGroupVo. Each group is titled with its stage
 * number, and each child row shows one ScheduleParam's name and value. Row views are reused
 * through convertView, with holders kept in the view tag and filled by xUtils annotation
 * injection. A null list yields zero groups. Child lookups go straight to the group's parameter
 * list.
 */
package com.gardarel.qiecuo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.gardarel.mobilelib.util.basic.MoneyUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.RoundScheGroupVo;
import com.gardarel.qiecuo.model.ScheduleParam;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ExpandScheduleRuleAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<RoundScheGroupVo> mList;
	
	public ExpandScheduleRuleAdapter(Context ctx,List<RoundScheGroupVo> data) {
		this.mContext = ctx;
		this.mList = data;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when the group list is missing. Otherwise it indexes the group's parameter
		// list directly.
		return NotNull.isNotNull(mList)?mList.get(groupPosition).getRaceScheduleParam().get(childPosition):null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child and group reports id 0, which goes with hasStableIds returning false.
		return 0;
	}

	@Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {

		if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.game_score_method_item,null);
        }
        ViewChildHolder holder = getViewChildHolder(convertView);
        
        // Even child rows are grey and odd rows white. Both cases set a color so a reused view
        // never keeps its old background.
        if(childPosition % 2 == 0){
        	convertView.setBackgroundColor(mContext.getResources().getColor(R.color.ffeeeeee));
        }else{
        	convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        ScheduleParam rsp = (ScheduleParam)mList.get(groupPosition).getRaceScheduleParam().get(childPosition);
        holder.txtGameScoreMethodName.setText(rsp.getName());
        holder.txtGameScoreMethod.setText(rsp.getValue());
        return convertView;
    }
	
	private ViewChildHolder getViewChildHolder(View view) {
		// The first bind of an inflated view creates the holder and stores it as the tag. Later
		// binds of the same view reuse it.
		ViewChildHolder holder = (ViewChildHolder) view.getTag();
		if (holder == null) {
			holder = new ViewChildHolder(view);
			view.setTag(holder);
		}
		return holder;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null group list or a null parameter list counts as zero children.
		int length = 0;
		if (NotNull.isNotNull(mList)) {
			List<ScheduleParam> abc = mList.get(groupPosition).getRaceScheduleParam();
			if (NotNull.isNotNull(abc)) {
				length = abc.size();
			}
		}
		return length;
	}

	  @Override
	    public Object getGroup(int groupPosition) {
	        return NotNull.isNotNull(mList)?mList.get(groupPosition):null;
	    }

	@Override
    public int getGroupCount() {
        return NotNull.isNotNull(mList)?mList.size():0;
    }

	@Override
    public long getGroupId(int groupPosition) {
        return 0;
    }
	
	@Override
    public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.race_round_item, null);
        }
        ViewGroupHolder holder = getViewGroupHolder(convertView);
        // The stage label is built from groupPosition + 1 as a string, so the first group is stage
        // "1" passed through numToChinese.
        String round = MoneyUtils.numToChinese( (groupPosition+1)+"" );
        String roundName = ("第"+round+"阶段");
		holder.txtRoundName.setText(roundName);
        return convertView;
    }

	 private ViewGroupHolder getViewGroupHolder(View view) {
	        ViewGroupHolder holder = (ViewGroupHolder) view.getTag();
	        if (holder == null) {
	            holder = new ViewGroupHolder(view);
	            view.setTag(holder);
	        }
	        return holder;
	    }

	@Override
    public boolean hasStableIds() {
        return false;
    }
    
	@Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display only and cannot be selected.
        return false;
    }

	class ViewChildHolder {
		@ViewInject(R.id.txtGameScoreMethodName)
		TextView  txtGameScoreMethodName;
		
		@ViewInject(R.id.txtGameScoreMethod)
		TextView  txtGameScoreMethod;
		
		 public ViewChildHolder(View view) {
		        super();
		        // ViewUtils.inject fills the @ViewInject fields by finding each id inside the
		        // given view.
		        ViewUtils.inject(this, view);  // xUtils工具注入
		    }
	}
	
	class ViewGroupHolder {
		@ViewInject(R.id.txtRoundName)
		TextView  txtRoundName;
		
		 public ViewGroupHolder(View view) {
		        super();
		        ViewUtils.inject(this, view);  // xUtils工具注入
		    }
	}

}
