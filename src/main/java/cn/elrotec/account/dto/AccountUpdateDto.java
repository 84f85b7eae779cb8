/*
 * Request body for an account holder editing their own fullname, phone and email.
 */
package cn.elrotec.account.dto;

import cn.elrotec.account.entity.Account;
import cn.elrotec.base.dto.Dto;

/**
 * 账户本人修改资料
 */
public class AccountUpdateDto implements Dto<Account> {

	private Long id;

	private String fullname;

	private String phone;

	private String email;

	/**
	 * All three fields are written even when null, so a field left out of the request clears the
	 * stored value.
	 */
	public Account toEntity(Account entity) {
		entity.setFullname(fullname);
		entity.setPhone(phone);
		entity.setEmail(email);
		return entity;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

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
}
