/*
 * Request body for an account holder changing their own password: the account id, the current
 * password and the new one. It has no entity mapping methods.
 */
package cn.elrotec.account.dto;

import cn.elrotec.account.entity.Account;
import cn.elrotec.base.dto.Dto;

/**
 * 账户本人修改密码
 */
public class AccountPasswordDto implements Dto<Account> {

	private Long id;

	private String oldPassword;

	private String newPassword;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
