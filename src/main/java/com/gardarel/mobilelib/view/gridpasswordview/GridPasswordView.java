package com.gardarel.mobilelib.view.gridpasswordview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.mobilelib.R;

/**
 * 格子密码输入框：每格一个字符。第一格是真正的输入框（inputView），
 * 输入的后续字符依次填到后面的格子，删除时从最后一格删起。
 */
public class GridPasswordView extends LinearLayout implements PasswordView {
	private int textColor;
	private int textSize;
	private int lineWidth;
	private int lineColor;
	private int gridColor;
	private int passwordLength;
	private String passwordTransformation;
	private PasswordType passwordType = PasswordType.NUMBER;
	private boolean passwordVisibility;

	private String[] passwordArr;
	private TextView[] viewArr;
	private EditText inputView;
	private OnPasswordChangedListener listener;
	private TransformationMethod transformation;
	/** set while the input box's text is put back by this class */
	private boolean restoring;

	public GridPasswordView(Context context) {
		this(context, null);
	}

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView);
		textColor = a.getColor(R.styleable.gridPasswordView_textColorGrid, Color.BLACK);
		textSize = a.getDimensionPixelSize(R.styleable.gridPasswordView_textSizeGrid,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		lineWidth = a.getDimensionPixelSize(R.styleable.gridPasswordView_lineWidth,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
		lineColor = a.getColor(R.styleable.gridPasswordView_lineColor, Color.parseColor("#aaaaaa"));
		gridColor = a.getColor(R.styleable.gridPasswordView_gridColor, Color.WHITE);
		passwordLength = a.getInt(R.styleable.gridPasswordView_passwordLength, 6);
		passwordTransformation = a.getString(R.styleable.gridPasswordView_passwordTransformation);
		if (TextUtils.isEmpty(passwordTransformation)) {
			passwordTransformation = "●";
		}
		passwordType = PasswordType.values()[a.getInt(R.styleable.gridPasswordView_passwordType, 0)];
		a.recycle();
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(HORIZONTAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(gridColor);
		bg.setStroke(lineWidth, lineColor);
		setBackgroundDrawable(bg);
		setPadding(lineWidth, lineWidth, lineWidth, lineWidth);
		transformation = new CustomTransformation();
		passwordArr = new String[passwordLength];
		viewArr = new TextView[passwordLength];

		// The layout holds the first cell, the real input box.
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.gridpasswordview, this);
		inputView = (EditText) findViewById(R.id.inputView);
		viewArr[0] = inputView;
		for (int i = 1; i < passwordLength; i++) {
			View divider = inflater.inflate(R.layout.divider, this, false);
			LayoutParams dividerParams = new LayoutParams(lineWidth, LayoutParams.MATCH_PARENT);
			divider.setBackgroundColor(lineColor);
			addView(divider, dividerParams);
			TextView textView = (TextView) inflater.inflate(R.layout.textview, this, false);
			addView(textView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
			viewArr[i] = textView;
		}
		for (TextView view : viewArr) {
			view.setTextColor(textColor);
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		inputView.addTextChangedListener(textWatcher);
		setPasswordType(passwordType);
		// The grid is one input: a tap anywhere focuses the input box.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				inputView.requestFocus();
			}
		});
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (restoring) {
				return;
			}
			if (s.length() == 0) {
				// A delete empties the box: the last filled cell is cleared.
				int last = passwordLength - 1;
				while (last > 0 && passwordArr[last] == null) {
					last--;
				}
				passwordArr[last] = null;
				// Cell 0 is the box itself, already empty.
				if (last > 0) {
					viewArr[last].setText(null);
				}
			} else {
				// The first character stays in the box; each further one goes to the next empty cell.
				passwordArr[0] = String.valueOf(s.charAt(0));
				for (int i = 1; i < s.length(); i++) {
					int next = 1;
					while (next < passwordLength && passwordArr[next] != null) {
						next++;
					}
					if (next == passwordLength) {
						break;
					}
					passwordArr[next] = String.valueOf(s.charAt(i));
					viewArr[next].setText(passwordArr[next]);
				}
			}
			if (s.length() > 1 || (s.length() == 0 && passwordArr[0] != null)) {
				restoring = true;
				inputView.setText(passwordArr[0]);
				inputView.setSelection(inputView.getText().length());
				restoring = false;
			}
			notifyTextChanged();
		}
	};

	private void notifyTextChanged() {
		if (listener == null) {
			return;
		}
		String password = getPassWord();
		listener.onChanged(password);
		if (password.length() == passwordLength) {
			listener.onInputFinish(password);
		}
	}

	@Override
	public void clearPassword() {
		restoring = true;
		for (int i = 0; i < passwordLength; i++) {
			passwordArr[i] = null;
			viewArr[i].setText(null);
		}
		restoring = false;
	}

	@Override
	public void setPassword(String password) {
		clearPassword();
		if (TextUtils.isEmpty(password)) {
			return;
		}
		restoring = true;
		for (int i = 0; i < password.length() && i < passwordLength; i++) {
			passwordArr[i] = String.valueOf(password.charAt(i));
			viewArr[i].setText(passwordArr[i]);
		}
		inputView.setSelection(inputView.getText().length());
		restoring = false;
	}

	@Override
	public String getPassWord() {
		StringBuilder sb = new StringBuilder();
		for (String c : passwordArr) {
			if (c != null) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void setPasswordVisibility(boolean visibility) {
		passwordVisibility = visibility;
		for (TextView view : viewArr) {
			view.setTransformationMethod(visibility ? null : transformation);
		}
	}

	@Override
	public void togglePasswordVisibility() {
		setPasswordVisibility(!passwordVisibility);
	}

	@Override
	public void setPasswordType(PasswordType passwordType) {
		this.passwordType = passwordType;
		int inputType;
		switch (passwordType) {
		case TEXT:
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		case TEXTVISIBLE:
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
			break;
		case TEXTWEB:
			inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
			break;
		default:
			inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
			break;
		}
		inputView.setInputType(inputType);
		// setInputType resets the box's transformation, so the cells' one is set again.
		setPasswordVisibility(passwordVisibility);
	}

	/**
	 * Shows every character as the first character of passwordTransformation. The text it gives
	 * reads through to the source, so a box being typed in stays masked.
	 */
	private class CustomTransformation implements TransformationMethod {
		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			return new MaskedText(source);
		}

		@Override
		public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
				android.graphics.Rect previouslyFocusedRect) {
		}
	}

	private class MaskedText implements CharSequence {
		private final CharSequence source;

		MaskedText(CharSequence source) {
			this.source = source;
		}

		@Override
		public int length() {
			return source.length();
		}

		@Override
		public char charAt(int index) {
			return passwordTransformation.charAt(0);
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			return new MaskedText(source.subSequence(start, end));
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < length(); i++) {
				sb.append(charAt(i));
			}
			return sb.toString();
		}
	}

	public interface OnPasswordChangedListener {
		/** the password after each change */
		void onChanged(String psw);

		/** the password once every cell is filled */
		void onInputFinish(String psw);
	}
}
