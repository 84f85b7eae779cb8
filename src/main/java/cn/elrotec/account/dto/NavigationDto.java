/*
 * Transfer form of a navigation menu item that also serves as a tree node through its children
 * list. toEntity patches only the non-null fields into a new or existing entity. fromEntity reads
 * every field back, widening display from Byte to Integer and exposing the entity's parent as
 * parentId.
 */
package cn.elrotec.account.dto;

import cn.elrotec.account.entity.Navigation;
import cn.elrotec.base.dto.Dto;

import java.sql.Timestamp;
import java.util.List;

/**
 * 导航菜单项; id 为 long, 与 Long 的 parentId 用 == 比较时比较的是值
 */
public class NavigationDto implements Dto<Navigation> {

	/**
	 * Primitive long: an unset id reads as 0, and fromEntity unboxes the entity id, so it throws
	 * NullPointerException for an entity that has not been saved yet.
	 */
	private long id;

	private String name;

	private String url;

	private String icon;

	private String language;

	private String perm;

	private Integer display;

	private Integer idx;

	private Long parentId;

	private Timestamp createTime;

	private Timestamp updateTime;

	/**
	 * Neither mapping method sets this list, so it stays null until a caller assigns it.
	 */
	private List<NavigationDto> children;

	public NavigationDto() {
	}

	/**
	 * Builds a DTO already filled from the entity, e.g. for mapping a list of entities in one
	 * step.
	 */
	public NavigationDto(Navigation entity) {
		fromEntity(entity);
	}

	public Navigation toEntity() {
		return toEntity(new Navigation());
	}

	/**
	 * 把给出的字段复制到 entity
	 */
	public Navigation toEntity(Navigation entity) {
		if (name != null) entity.setName(name);
		if (url != null) entity.setUrl(url);
		if (icon != null) entity.setIcon(icon);
		if (language != null) entity.setLanguage(language);
		if (perm != null) entity.setPerm(perm);
		// byteValue keeps only the low 8 bits, so values above 127 wrap, e.g. 200 becomes -56.
		if (display != null) entity.setDisplay(display.byteValue());
		if (idx != null) entity.setIdx(idx);
		// The value lands in the entity's parent field, stored in the parent_id column; the test
		// data uses 0 for a top-level item.
		if (parentId != null) entity.setParent(parentId);
		if (createTime != null) entity.setCreateTime(createTime);
		if (updateTime != null) entity.setUpdateTime(updateTime);
		return entity;
	}

	public NavigationDto fromEntity(Navigation entity) {
		id = entity.getId();
		name = entity.getName();
		url = entity.getUrl();
		icon = entity.getIcon();
		language = entity.getLanguage();
		perm = entity.getPerm();
		// Null-checked because intValue on a null Byte would throw; a stored display of 1 comes
		// back as Integer 1.
		display = entity.getDisplay() == null ? null : entity.getDisplay().intValue();
		idx = entity.getIdx();
		parentId = entity.getParent();
		createTime = entity.getCreateTime();
		updateTime = entity.getUpdateTime();
		return this;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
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

	public Integer getDisplay() {
		return display;
	}

	public void setDisplay(Integer display) {
		this.display = display;
	}

	public Integer getIdx() {
		return idx;
	}

	public void setIdx(Integer idx) {
		this.idx = idx;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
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

	public List<NavigationDto> getChildren() {
		return children;
	}

	public void setChildren(List<NavigationDto> children) {
		this.children = children;
	}
}
