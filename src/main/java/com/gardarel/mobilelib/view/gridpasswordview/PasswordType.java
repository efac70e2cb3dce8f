package com.gardarel.mobilelib.view.gridpasswordview;

/**
 * 密码输入类型，对应gridPasswordView的passwordType属性
 */
public enum PasswordType {
	NUMBER, TEXT, TEXTVISIBLE, TEXTWEB
}
