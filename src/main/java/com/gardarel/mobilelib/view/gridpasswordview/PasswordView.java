/*
 * Package-private contract for a password input: set, read and clear the text, show or hide it,
 * choose its type, and register a change listener.
 */
package com.gardarel.mobilelib.view.gridpasswordview;

/**
 * 
 * 密码
 */
interface PasswordView {
	public void clearPassword();
	public void setPassword(String password);
	public String getPassWord();
	public void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);
	public void setPasswordVisibility(boolean visibility);
	public void setPasswordType(PasswordType passwordType);
	public void togglePasswordVisibility();
}
