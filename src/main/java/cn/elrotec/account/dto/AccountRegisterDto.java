/*
 * Request body for registration: a phone or an email as the target, the captche code sent to that
 * target, and the password. The test registers with only one of phone or email, plus its code.
 */
package cn.elrotec.account.dto;

import cn.elrotec.account.entity.Account;
import cn.elrotec.base.dto.Dto;

/**
 * 注册
 */
public class AccountRegisterDto implements Dto<Account> {

	private String phone;

	private String email;

	private String captche;

	private String password;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCaptche() {
		return captche;
	}

	public void setCaptche(String captche) {
		this.captche = captche;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
