/*
 * Lets the user edit a personal signature and hands it back to the calling screen. initView sets
 * up the title bar, attaches mTextWatcher and then fills the field from the "sign" extra. The
 * right button returns the text as "signtureValue" with result code 8004 and finishes.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.qiecuo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Description  : 个性签名
 */
@ContentView(R.layout.info_sign_activity)
public class InfoSignActivity extends BerActivity {

    @ViewInject(R.id.edtSignatrueLeft) private EditText edtSignatrueLeft;
    @ViewInject(R.id.txtSignCount)     private TextView txtSignCount;

    /**
     * Used only to work out the remaining count shown in txtSignCount.
     */
    private static final int maxSize = 20;//最大字数限制
    /**
     * Set in onTextChanged and read in afterTextChanged, which Android calls after it for the same
     * edit.
     */
    private CharSequence content;
    private int size = 0;

    @Override
    public void initView() {
        setCusTitleBar(R.id.imbBack, R.id.txtTitle, R.id.btnRight, R.string.personinfo_signature, R.string.age_next, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String value = edtSignatrueLeft.getText().toString();
                // When NotNull rejects the text, a toast is shown and the activity stays open with
                // no result set.
                if (!NotNull.isNotNull(value)) {
                    CustomToast.showToast(InfoSignActivity.this, "个性签名不能为空");
                } else {
                    intent.putExtra("signtureValue", value);
                    setResult(8004, intent);
                    finish();
                }
            }
        });
        // Attached before setText so that the preloaded signature also updates the counter.
        edtSignatrueLeft.addTextChangedListener(mTextWatcher);
        String sign = getStringExtra("sign");
        edtSignatrueLeft.setText(sign);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            content = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Remaining count is maxSize minus the length: 15 characters show "5字", and 23 show
            // "-3字".
            size = content.length();
            if (size > maxSize) {
                txtSignCount.setText((maxSize - size) + "字");
            } else {
                txtSignCount.setText((maxSize - size) + "字");
            }
        }
    };
}
