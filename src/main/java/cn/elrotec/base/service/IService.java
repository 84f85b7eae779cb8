/*
 * Generic CRUD contract over T: create and update accept any Dto, and list returns one page of
 * rows that match a criteria object.
 */
package cn.elrotec.base.service;

import cn.elrotec.base.dto.Dto;
import cn.elrotec.base.dto.PageResult;

/**
 * 基本服务
 */
public interface IService<T> {

	T create(Dto<?> dto);

	T update(Dto<?> dto);

	void delete(Long id);

	T find(Long id);

	PageResult<T> list(T criteria, int page, int size);
}
