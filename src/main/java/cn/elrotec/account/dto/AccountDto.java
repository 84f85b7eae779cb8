/*
 * Carries account data between requests and the Account entity in both directions. toEntity copies
 * only the fields that were given, so one object can fill a new entity or patch an existing one.
 * fromEntity reads back every field except the password, so a DTO built from an entity never
 * carries it. Status starts at -1 to tell "not given" apart from a real status.
 */
package cn.elrotec.account.dto;

import cn.elrotec.account.entity.Account;
import cn.elrotec.base.dto.Dto;

import java.sql.Timestamp;

/**
 * 账户; status 小于 0 表示未给出
 */
public class AccountDto implements Dto<Account> {

	private Long id;

	private String username;

	private String password;

	private String fullname;

	private String phone;

	private String email;

	/**
	 * Default -1 means not given, so a status of 0 has to be set explicitly before toEntity will
	 * write it.
	 */
	private Integer status = -1;

	private Timestamp createTime;

	private Timestamp updateTime;

	public Account toEntity() {
		return toEntity(new Account());
	}

	/**
	 * 把给出的字段复制到 entity
	 */
	public Account toEntity(Account entity) {
		if (username != null) entity.setUsername(username);
		if (password != null) entity.setPassword(password);
		if (fullname != null) entity.setFullname(fullname);
		if (phone != null) entity.setPhone(phone);
		if (email != null) entity.setEmail(email);
		// Status has its own check: null and any negative value both leave the entity's status as
		// it is, e.g. -1 keeps a stored 2.
		if (status != null && status >= 0) entity.setStatus(status);
		if (createTime != null) entity.setCreateTime(createTime);
		if (updateTime != null) entity.setUpdateTime(updateTime);
		return entity;
	}

	/**
	 * 密码不向外给出
	 */
	public AccountDto fromEntity(Account entity) {
		// The id is read out here, but toEntity never writes it back, so the target entity's id is
		// left to the caller.
		id = entity.getId();
		username = entity.getUsername();
		fullname = entity.getFullname();
		phone = entity.getPhone();
		email = entity.getEmail();
		status = entity.getStatus();
		createTime = entity.getCreateTime();
		updateTime = entity.getUpdateTime();
		return this;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}
}
