/*
 * Manages account records: creation with an encoded password and a default status, updates through
 * three DTO kinds, status changes, lookups and paged searches. Writes go through saveAndFlush, so
 * each returned DTO reflects the stored row. The single PasswordEncoder both encodes new passwords
 * and checks the old one on a password change, so stored hashes must come from it. list filters by
 * exact query-by-example, while search builds a JPA Specification of substring matches; both
 * return 1-based pages, newest id first.
 */
package cn.elrotec.account.service.impl;

import cn.elrotec.account.dao.AccountDao;
import cn.elrotec.account.dto.AccountDto;
import cn.elrotec.account.dto.AccountPasswordDto;
import cn.elrotec.account.dto.AccountUpdateDto;
import cn.elrotec.account.entity.Account;
import cn.elrotec.account.security.AccountPasswordEncoder;
import cn.elrotec.account.service.AccountService;
import cn.elrotec.base.dto.Dto;
import cn.elrotec.base.dto.PageResult;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Example;
import org.springframework.data.domain.ExampleMatcher;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * 账户服务
 */
@Service
public class AccountServiceImpl implements AccountService {

	@Autowired
	private AccountDao accountDao;

	/** 密码加密保存, 账户登录关闭时也用 */
	private PasswordEncoder passwordEncoder = new AccountPasswordEncoder();

	@Override
	public AccountDto create(Dto<?> dto) {
		// Only AccountDto is accepted; any other Dto yields null and nothing is saved.
		if (dto instanceof AccountDto) {
			AccountDto d = (AccountDto) dto;
			Account entity = d.toEntity();
			// A password is encoded only when one is supplied, so the DAO receives the hash, not
			// the raw text.
			if (entity.getPassword() != null) {
				entity.setPassword(passwordEncoder.encode(entity.getPassword()));
			}
			// New accounts get status 0 by default; verify and restore later set 1, and forbid
			// sets 2.
			if (entity.getStatus() == null) {
				entity.setStatus(0);
			}

			entity.setCreateTime(new Timestamp(System.currentTimeMillis()));
			// Both timestamps take the same instant at creation.
			entity.setUpdateTime(entity.getCreateTime());

			entity = accountDao.saveAndFlush(entity);
			return d.fromEntity(entity);
		}
		return null;

	}

	@Override
	public void delete(Long id) {
		accountDao.deleteById(id);
	}

	@Override
	public void verify(long id) {
		// An unknown id is ignored without any error reaching the caller; restore and forbid
		// follow the same steps.
		Account entity = accountDao.findById(id).orElse(null);
		if (entity != null) {
			entity.setStatus(1);
			entity.setUpdateTime(new Timestamp(System.currentTimeMillis()));
			entity = accountDao.saveAndFlush(entity);
		}
	}

	@Override
	public void restore(long id) {
		Account entity = accountDao.findById(id).orElse(null);
		if (entity != null) {
			entity.setStatus(1);
			entity.setUpdateTime(new Timestamp(System.currentTimeMillis()));
			entity = accountDao.saveAndFlush(entity);
		}
	}

	@Override
	public void forbid(long id) {
		Account entity = accountDao.findById(id).orElse(null);
		if (entity != null) {
			entity.setStatus(2);
			entity.setUpdateTime(new Timestamp(System.currentTimeMillis()));
			entity = accountDao.saveAndFlush(entity);
		}
	}

	@Override
	public AccountDto update(Dto<?> dto) {
		// This empty DTO only converts the results of the password and profile branches.
		AccountDto accountDto = new AccountDto();
		// The branch is chosen by runtime type. Null is returned for any other type, a missing
		// account, or an old password that does not match.
		if (dto instanceof AccountDto) {
			AccountDto d = (AccountDto) dto;
			// toEntity(entity) fills the loaded entity instead of building a new one, so the save
			// updates that existing row.
			Account entity = accountDao.getOne(d.getId());
			entity = d.toEntity(entity);
			// A supplied password is encoded after copying, so the stored value is the hash
			// whatever toEntity copied.
			if (d.getPassword() != null) {
				entity.setPassword(passwordEncoder.encode(d.getPassword()));
			}
			entity.setUpdateTime(new Timestamp(System.currentTimeMillis()));
			entity = accountDao.saveAndFlush(entity);
			return d.fromEntity(entity);
		} else if (dto instanceof AccountPasswordDto) {
			AccountPasswordDto d = (AccountPasswordDto) dto;
			Account entity = accountDao.findById(d.getId()).orElse(null);
			// The old password is checked against the stored hash before the new one is encoded,
			// and on a mismatch nothing is saved. This branch and the next leave updateTime
			// unchanged.
			if (entity != null && passwordEncoder.matches(d.getOldPassword(), entity.getPassword())) {
				entity.setPassword(passwordEncoder.encode(d.getNewPassword()));
				entity = accountDao.saveAndFlush(entity);
				return accountDto.fromEntity(entity);
			}
		} else if (dto instanceof AccountUpdateDto) {
			AccountUpdateDto d = (AccountUpdateDto) dto;
			Account entity = accountDao.findById(d.getId()).orElse(null);
			if (entity != null) {
				// toEntity is called for its effect on the loaded entity; its return value is not
				// needed.
				d.toEntity(entity);
				entity = accountDao.saveAndFlush(entity);
				return accountDto.fromEntity(entity);
			}
		}
		return null;
	}

	@Override
	public AccountDto find(Long id) {
		// findById checks existence, so an unknown id returns null here.
		Account entity = accountDao.findById(id).orElse(null);
		if (entity == null) {
			return null;
		}
		AccountDto dto = new AccountDto();
		return dto.fromEntity(entity);
	}

	@Override
	public Account find(String username) {
		// The same text goes into username, email and phone. With matchingAny, a row that matches
		// any one of them is found, so any of the three can be given.
		Account probe = new Account();
		probe.setUsername(username);
		probe.setEmail(username);
		probe.setPhone(username);
		// Excluding id means the probe's id never adds a condition.
		ExampleMatcher matcher = ExampleMatcher.matchingAny().withIgnoreNullValues().withIgnorePaths("id");
		Example<Account> example = Example.of(probe, matcher);
		List<Account> users = accountDao.findAll(example);
		if (users.size() <= 0) {
			return null;
		}
		// When several accounts match, the first row the DAO returns is used; no order is
		// requested.
		return users.get(0);
	}

	public PageResult<AccountDto> list() {
		// Defaults to the first 1000 accounts.
		return list(1, 1000);
	}

	public PageResult<AccountDto> list(int page, int size) {
		return list(new AccountDto(), page, size);
	}

	@Override
	public PageResult<AccountDto> list(AccountDto criteria, int page, int size) {
		PageResult<AccountDto> result = new PageResult<>();
		Account probe = new Account();
		criteria.toEntity(probe);
		// matching() requires every non-null probe field to equal its column, unlike find(String),
		// which accepts a match on any of its fields.
		ExampleMatcher matcher = ExampleMatcher.matching().withIgnorePaths("id").withIgnoreNullValues();
		Example<Account> example = Example.of(probe, matcher);
		// Pages count from 1 for callers: page 1 with size 10 gives the ten highest ids.
		Pageable pageRequest = PageRequest.of(page - 1, size, Sort.Direction.DESC, "id");

		Page<Account> entityPage = accountDao.findAll(example, pageRequest);
		List<Account> entityList = entityPage.getContent();
		List<AccountDto> dtoList = new ArrayList<>(entityList.size());
		for (Account entity : entityList) {
			AccountDto dto = new AccountDto();
			dtoList.add(dto.fromEntity(entity));
		}

		// count is the total across all pages and size is the rows on this page.
		result.setCount(entityPage.getTotalElements());
		result.setSize(entityPage.getNumberOfElements());
		result.setData(dtoList);
		return result;
	}

	@Override
	public PageResult<AccountDto> search(AccountDto criteria, int page, int size) {
		PageResult<AccountDto> result = new PageResult<>();
		Pageable pageRequest = PageRequest.of(page - 1, size, Sort.Direction.DESC, "id");

		Page<Account> entityPage = accountDao.findAll(new Specification<Account>() {

			private static final long serialVersionUID = 1L;

			@Override
			public Predicate toPredicate(Root<Account> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {
				Predicate condition = null;
				// Each non-blank text field adds a substring LIKE, and these are OR-ed together:
				// fullname "li" with phone "138" matches rows containing either.
				if (!StringUtils.isBlank(criteria.getFullname())) {
					condition = criteriaBuilder.like(root.get("fullname"), "%" + criteria.getFullname() + "%");
				}
				if (!StringUtils.isBlank(criteria.getUsername())) {
					Predicate cond = criteriaBuilder.like(root.get("username"), "%" + criteria.getUsername() + "%");
					condition = condition == null ? cond : criteriaBuilder.or(condition, cond);
				}
				if (!StringUtils.isBlank(criteria.getPhone())) {
					Predicate cond = criteriaBuilder.like(root.get("phone"), "%" + criteria.getPhone() + "%");
					condition = condition == null ? cond : criteriaBuilder.or(condition, cond);
				}
				if (!StringUtils.isBlank(criteria.getEmail())) {
					Predicate cond = criteriaBuilder.like(root.get("email"), "%" + criteria.getEmail() + "%");
					condition = condition == null ? cond : criteriaBuilder.or(condition, cond);
				}
				// Status is AND-ed onto any text condition, so a row must have that status and
				// match at least one text field; a negative status leaves status out.
				if (criteria.getStatus() >= 0) {
					Predicate cond = criteriaBuilder.equal(root.get("status"), criteria.getStatus());
					condition = condition == null ? cond : criteriaBuilder.and(condition, cond);
				}
				// The predicate is applied through query.where rather than returned.
				query.where(condition);
				return null;
			}
		}, pageRequest);
		List<Account> entityList = entityPage.getContent();
		List<AccountDto> dtoList = new ArrayList<>(entityList.size());
		for (Account entity : entityList) {
			AccountDto dto = new AccountDto();
			dto.fromEntity(entity);

			dtoList.add(dto);
		}

		result.setCount(entityPage.getTotalElements());
		result.setSize(entityPage.getNumberOfElements());
		result.setData(dtoList);
		return result;
	}

	@Override
	public boolean checkPhone(String phone) {
		Account probe = new Account();
		probe.setPhone(phone);
		ExampleMatcher matcher = ExampleMatcher.matchingAny().withIgnorePaths("id").withIgnoreNullValues();
		Example<Account> example = Example.of(probe, matcher);
		List<Account> entitys = accountDao.findAll(example);
		if (entitys.size() <= 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean checkEmail(String email) {
		Account probe = new Account();
		probe.setEmail(email);
		ExampleMatcher matcher = ExampleMatcher.matchingAny().withIgnorePaths("id").withIgnoreNullValues();
		Example<Account> example = Example.of(probe, matcher);
		List<Account> entitys = accountDao.findAll(example);
		if (entitys.size() <= 0) {
			return true;
		}
		return false;
	}

}
