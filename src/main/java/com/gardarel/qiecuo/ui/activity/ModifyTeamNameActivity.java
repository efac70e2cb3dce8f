/*
 * Edits a team's name. initView fills the field from the "teamId" and "teamName" bundle values and
 * shows how many of 10 characters remain. A TextWatcher keeps size and that label current. The
 * title bar's right button either warns that the field is empty or posts the trimmed name. On
 * server success the new name goes back to the caller under result code MODIFY_CODE and the screen
 * closes.
 */
package com.gardarel.qiecuo.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.view.ClearEditText;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改队伍名称
 */
@ContentView(R.layout.modify_teamname_activity)
public class ModifyTeamNameActivity extends BerActivity {
    @ViewInject(R.id.edtModifyTeamName)
    private ClearEditText edtModifyTeamName;
    @ViewInject(R.id.txtNumber)
    private TextView txtNumber;
    /**
     * Set in onTextChanged, which Android calls before afterTextChanged, so afterTextChanged reads
     * the current text.
     */
    private CharSequence content;
    /**
     * Result code returned with the "teamName" extra after a successful update.
     */
    public static final int MODIFY_CODE = 6000;
    private int size = 0;
    /**
     * Cap the watcher uses for the remaining count; initView computes the first label with a
     * literal 10.
     */
    private static final int maxSize = 10;
    private String teamName = "";
    private String teamId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // bundle comes from the base class. Without it, teamId and teamName stay empty strings.
        if(NotNull.isNotNull(bundle)){
            teamId=bundle.getString("teamId");
            teamName = bundle.getString("teamName");
        }
        edtModifyTeamName.setText(teamName);
        // Example: a prefilled "Tigers" has length 6, so the label reads 10 - 6 = 4 remaining.
        int lenght = 10 - edtModifyTeamName.getText().toString().length();
        txtNumber.setText("您还可以输入" + lenght + "字");
        setCusTitleBar(R.id.imbBack, R.id.txtTitle, R.id.btnRight, R.string.apply_team_name, R.string.age_next, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // size 0 means the field is empty, so a toast is shown instead of a request.
                if (size == 0) {
                    CustomToast.showToast(ModifyTeamNameActivity.this, R.string.input_apply_team_name_modify_null);
                }else{
                     String teamName=edtModifyTeamName.getText().toString().trim();
                    updateTeamName(teamId,teamName);
                }
            }
        });
        // setText above ran before the watcher was attached, so size is seeded here from the
        // prefilled name.
        size = edtModifyTeamName.getText().toString().length();
        edtModifyTeamName.addTextChangedListener(mTextWatcher);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charsequence, int start, int before,
                                  int count) {
            content = charsequence;
        }

        @Override
        public void beforeTextChanged(CharSequence charsequence, int start, int count,
                                      int after) {
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void afterTextChanged(Editable editable) {
            // Example: typing "ab" gives size 2, and the label reads 10 - 2 = 8.
            size = content.length();
            txtNumber.setText("您还可以输入" + (maxSize - size) + "字");
        }
    };
    /**
     * 修改队伍名称
     */
    private void updateTeamName(String teamId, final String teamName) {
        BerHttpClient httpUtils = BerHttpClient.getInstance(this);
        // Posts the team id and new name to SERVER_URL.
        String url = Config.SERVER_URL + "/race.update_by_teamid";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", teamId);
        map.put("name", teamName);
        httpUtils.post(url, map, new BerRequestCallBack<String>() {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                // On failure the server's desc is shown and the screen stays open.
                if ("0".equals(jsonResult.getCode())) {
                    CustomToast.showToast(ModifyTeamNameActivity.this, "队伍名称修改成功");
                    Intent intent=new Intent();
                    intent.putExtra("teamName",teamName);
                    setResult(MODIFY_CODE,intent);
                    finish();
                } else {
                    CustomToast.showToast(ModifyTeamNameActivity.this, jsonResult.getDesc());
                }
            }
        });
    }
}
