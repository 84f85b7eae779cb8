/*
 * JPA entity for one navigation menu item. Items link into a tree through parent, which holds the
 * id of the item above. The test data shows that display 0 keeps an item out of the menus and that
 * idx orders siblings, e.g. First (idx 1) before Top (idx 2).
 */
package cn.elrotec.account.entity;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 导航菜单项, parent 为上级菜单项的 id, 顶级为 0
 */
@Entity
public class Navigation {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String name;

	private String url;

	private String icon;

	private String language;

	private String perm;

	/**
	 * Stored as a Byte, so NavigationDto narrows its Integer display with byteValue when writing
	 * and widens it when reading.
	 */
	private Byte display;

	private Integer idx;

	/**
	 * The column is parent_id, while NavigationDto exposes the same value as parentId.
	 */
	@Column(name = "parent_id")
	private Long parent;

	private Timestamp createTime;

	private Timestamp updateTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getPerm() {
		return perm;
	}

	public void setPerm(String perm) {
		this.perm = perm;
	}

	public Byte getDisplay() {
		return display;
	}

	public void setDisplay(Byte display) {
		this.display = display;
	}

	public Integer getIdx() {
		return idx;
	}

	public void setIdx(Integer idx) {
		this.idx = idx;
	}

	public Long getParent() {
		return parent;
	}

	public void setParent(Long parent) {
		this.parent = parent;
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
