/*
 * Stores and pages login-log records through the injected DAO, converting between the DTO and the
 * entity on each call. create stamps the record with the current time before saving. list turns
 * the criteria DTO into a query-by-example probe and returns one page, newest id first, wrapped in
 * a PageResult; the shorter list overloads pass defaults into it. update writes nothing and
 * returns its argument.
 */
package cn.elrotec.account.service.impl;

import cn.elrotec.account.dao.AccountLoginLogDao;
import cn.elrotec.account.dto.AccountLoginLogDto;
import cn.elrotec.account.entity.AccountLoginLog;
import cn.elrotec.account.service.AccountLoginLogService;
import cn.elrotec.base.dto.Dto;
import cn.elrotec.base.dto.PageResult;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.ExampleMatcher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

/**
 * 账户登录日志服务
 */
@Service
public class AccountLoginLogServiceImpl implements AccountLoginLogService {

	@Autowired
	private AccountLoginLogDao loginDao;

	@Override
	public AccountLoginLogDto create(Dto<?> dto) {
		AccountLoginLog entity = ((AccountLoginLogDto) dto).toEntity();
		// The time is always set here, so any time carried by the DTO is replaced.
		entity.setTime(new Timestamp(System.currentTimeMillis()));
		// saveAndFlush writes at once, so the returned entity carries the generated id, and the
		// DTO is refilled from it.
		entity = loginDao.saveAndFlush(entity);
		return ((AccountLoginLogDto) dto).fromEntity(entity);
	}

	@Override
	public void delete(Long id) {
		loginDao.deleteById(id);
	}

	@Override
	public AccountLoginLogDto update(Dto<?> dto) {
		return (AccountLoginLogDto) dto;
	}

	@Override
	public AccountLoginLogDto find(Long id) {
		// getOne returns a lazy reference without checking that the row exists, so an unknown id
		// fails when its fields are first read rather than yielding null.
		AccountLoginLog entity = loginDao.getOne(id);
		AccountLoginLogDto dto = new AccountLoginLogDto();
		return dto.fromEntity(entity);
	}

	public PageResult<AccountLoginLogDto> list() {
		// Defaults to the first page of 1000 rows.
		return list(1, 1000);
	}

	public PageResult<AccountLoginLogDto> list(int page, int size) {
		return list(new AccountLoginLogDto(), page, size);
	}

	@Override
	public PageResult<AccountLoginLogDto> list(AccountLoginLogDto criteria, int page, int size) {
		AccountLoginLog probe = criteria.toEntity();
		// matchingAny: a row matches if any non-null probe field equals its column; null fields
		// add no condition.
		ExampleMatcher matcher = ExampleMatcher.matchingAny().withIgnoreNullValues();
		Example<AccountLoginLog> example = Example.of(probe, matcher);
		PageResult<AccountLoginLogDto> result = new PageResult<>();
		// Callers count pages from 1 but PageRequest counts from 0: page 2 with size 20 asks for
		// rows 20 to 39 in descending id order, and a page below 1 makes PageRequest throw.
		Pageable pageRequest = PageRequest.of(page - 1, size, Sort.Direction.DESC, "id");

		Page<AccountLoginLog> entityPage = loginDao.findAll(example, pageRequest);
		List<AccountLoginLog> entityList = entityPage.getContent();
		List<AccountLoginLogDto> dtoList = new ArrayList<>(entityList.size());
		for (AccountLoginLog entity : entityList) {
			AccountLoginLogDto dto = new AccountLoginLogDto();
			dtoList.add(dto.fromEntity(entity));
		}

		// count is the total across all pages and size is the rows on this page: 45 matches with
		// size 20 and page 3 give count 45 and size 5.
		result.setCount(entityPage.getTotalElements());
		result.setSize(entityPage.getNumberOfElements());
		result.setData(dtoList);
		return result;
	}

}
