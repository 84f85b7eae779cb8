/*
 * Maps between the login log entity and its transfer form. toEntity builds a fresh entity from
 * uid, username, agent, ip and time, and leaves id for the database to assign. fromEntity copies
 * every field, id included, into this object and returns it for chaining.
 */
package cn.elrotec.account.dto;

import cn.elrotec.account.entity.AccountLoginLog;
import cn.elrotec.base.dto.Dto;

import java.sql.Timestamp;

/**
 * 账户登录日志
 */
public class AccountLoginLogDto implements Dto<AccountLoginLog> {

	private Long id;

	private Long uid;

	private String username;

	private String agent;

	private String ip;

	private Timestamp time;

	public AccountLoginLog toEntity() {
		// Unlike AccountDto, every field is copied even when null, so a missing value becomes null
		// in the entity.
		AccountLoginLog entity = new AccountLoginLog();
		entity.setUid(uid);
		entity.setUsername(username);
		entity.setAgent(agent);
		entity.setIp(ip);
		entity.setTime(time);
		return entity;
	}

	public AccountLoginLogDto fromEntity(AccountLoginLog entity) {
		id = entity.getId();
		uid = entity.getUid();
		username = entity.getUsername();
		agent = entity.getAgent();
		ip = entity.getIp();
		time = entity.getTime();
		return this;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Timestamp getTime() {
		return time;
	}

	public void setTime(Timestamp time) {
		this.time = time;
	}
}
