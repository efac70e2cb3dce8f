/*
 * Lets the user choose man or woman and returns the choice to the caller. The "gender" extra sets
 * the starting state: 1 man, 2 woman, any other value neither. The click handler keeps the two
 * flags and the two images in step. The right title-bar button sends result code 8002 with a
 * "sexvalue" string built from the flags, then finishes.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.qiecuo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 性别选择
 */
@ContentView(R.layout.info_gender_activity)
public class InfoGenderActivity extends BerActivity {
    @ViewInject(R.id.relMan)
    private RelativeLayout relMan;

    @ViewInject(R.id.relWoman)
    private RelativeLayout relWoman;
    @ViewInject(R.id.imgMan)
    private ImageView imgMan;
    @ViewInject(R.id.imgWoman)
    private ImageView imgWoman;
    //男
    private boolean isMan = false;
    /**
     * At most one of the two flags is true; both false means no choice, which returns the unknown
     * value.
     */
    private boolean isWoman = false;

    @Override
    public void initView() {
        setCusTitleBar(R.id.imbBack, R.id.txtTitle, R.id.btnRight, R.string.personinfo_sex, R.string.age_next, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Maps man to "男", woman to "女", and neither to "未知".
                if (isMan) {
                    intent.putExtra("sexvalue", "男");
                } else if (isWoman) {
                    intent.putExtra("sexvalue", "女");
                } else {
                    intent.putExtra("sexvalue", "未知");
                }
                setResult(8002, intent);
                finish();
            }
        });
        int extra = getIntExtra("gender");
        if (extra == 1){
            isWoman = false;
            isMan = true;

            imgWoman.setImageResource(R.drawable.bg_sex_no);
            imgMan.setImageResource(R.drawable.bg_man_sex);
        }else if (extra == 2){
            isWoman = true;
            isMan = false;

            imgWoman.setImageResource( R.drawable.bg_woman_sex);
            imgMan.setImageResource(R.drawable.bg_sex_no);
        }else{
            isWoman = false;
            isMan = false;
            imgWoman.setImageResource(R.drawable.bg_sex_no);
            imgMan.setImageResource(R.drawable.bg_sex_no);
        }
    }

    @OnClick({R.id.relMan, R.id.relWoman, R.id.imgMan, R.id.imgWoman})
    public void bindViewEvent(View v) {
        // From the unset state a tap selects the tapped side. Once one side is set, a tap on that
        // side flips to the other, so the selection can never go back to unset.
        switch (v.getId()) {
            case R.id.relMan:
            case R.id.imgMan:
                // 当前为男则切换为女
                if (isMan) {
                    isWoman = true;
                    isMan = false;

                    imgWoman.setImageResource(R.drawable.bg_woman_sex);
                    imgMan.setImageResource(R.drawable.bg_sex_no);
                } else {
                    isWoman = false;
                    isMan = true;

                    imgWoman.setImageResource(R.drawable.bg_sex_no);
                    imgMan.setImageResource(R.drawable.bg_man_sex);
                }

                break;
            case R.id.relWoman:
            case R.id.imgWoman:
                // 当前为女则切换为男
                if (isWoman) {
                    isWoman = false;
                    isMan = true;

                    imgWoman.setImageResource(R.drawable.bg_sex_no);
                    imgMan.setImageResource(R.drawable.bg_man_sex);
                } else {
                    isWoman = true;
                    isMan = false;

                    imgWoman.setImageResource( R.drawable.bg_woman_sex);
                    imgMan.setImageResource( R.drawable.bg_sex_no);
                }

                break;
        }
    }
}
