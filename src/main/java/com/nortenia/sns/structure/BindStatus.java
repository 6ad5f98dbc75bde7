/*
 * Serializable record of a user's binding state for four account kinds (email, mobile, sina and
 * qq_connect), each paired with a matching Name field. All eight fields are strings with getter
 * and setter pairs, and toString prints every one of them.
 */
package com.nortenia.sns.structure;

import java.io.Serializable;

public class BindStatus  implements Serializable{

	/**
	 * Explicit version id; changing it stops previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = -6782358104797428132L;
	
	private String email;
	
	private String mobile;
		
	private String sina;
	
	private String qq_connect;

	//微博、用户名
	private String sinName;
	
	private String emailName;
	
	private String mobileName;
	
	private String qq_connectName;

	public String getSinName() {
		return sinName;
	}

	public void setSinName(String sinName) {
		this.sinName = sinName;
	}

	

	public String getEmailName() {
		return emailName;
	}

	public void setEmailName(String emailName) {
		this.emailName = emailName;
	}

	public String getMobileName() {
		return mobileName;
	}

	public void setMobileName(String mobileName) {
		this.mobileName = mobileName;
	}

	public String getQq_connectName() {
		return qq_connectName;
	}

	public void setQq_connectName(String qq_connectName) {
		this.qq_connectName = qq_connectName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSina() {
		return sina;
	}

	public void setSina(String sina) {
		this.sina = sina;
	}

	public String getQq_connect() {
		return qq_connect;
	}

	public void setQq_connect(String qq_connect) {
		this.qq_connect = qq_connect;
	}

	/**
	 * Static accessor that only returns the serialization constant and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// Lists the fields in declaration order; by string concatenation a null field appears as
		// the text null.
		return "BindStatus [email=" + email + ", mobile=" + mobile + ", sina="
				+ sina + ", qq_connect=" + qq_connect + ", sinName=" + sinName
				+ ", emailName=" + emailName + ", mobileName=" + mobileName
				+ ", qq_connectName=" + qq_connectName + "]";
	}

	
	
	
}
