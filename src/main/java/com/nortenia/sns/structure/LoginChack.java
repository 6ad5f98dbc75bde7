/*
 * Holds the fields of a login reply; isLoginSuccess decides success from _user_id alone.
 */
package com.nortenia.sns.structure;

public class LoginChack {
	public String _user_id;
	public String _user_name;
	public String _score;
	public String _user_avatar;
	public String _auth;


	/**
	 * Any other value, such as "-3" or "0", counts as success.
	 */
	public boolean isLoginSuccess()
	{
		// "-1" 和 "-2" 表示登录失败
		if (_user_id == null ||"-1".equals(_user_id)  || "-2".equals(_user_id)) 
		{
			return false;
		}else 
			return true;
	}
}
