/*
 * Admin REST API for accounts. Each endpoint is guarded by an account:* authority and delegates to
 * AccountService. It offers single-record create, read, update and delete, a paged list or keyword
 * search, and batch status changes that take a JSON array of ids.
 */
package cn.elrotec.account.controller.admin;

import cn.elrotec.account.dto.AccountDto;
import cn.elrotec.account.service.AccountService;
import cn.elrotec.base.dto.PageResult;
import cn.elrotec.base.dto.ResultDto;
import cn.elrotec.base.dto.SingleResult;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value="/admin/api/account")
public class AccountAdminController {

	@Autowired
	AccountService accountService;
	
	@PostMapping(value="")
	@PreAuthorize("hasAuthority('account:create')")
	public ResultDto create(@RequestBody AccountDto dto) {
		SingleResult<AccountDto> result = new SingleResult<AccountDto>();
		result.setData(accountService.create(dto));
		return result;
	}
	
	@DeleteMapping(value="/{id}")
	@PreAuthorize("hasAuthority('account:delete')")
	public ResultDto delete(@PathVariable(name="id") long id) {
		SingleResult<AccountDto> result = new SingleResult<AccountDto>();
		accountService.delete(id);
		return result;
	}
	
	@PutMapping(value="/{id}")
	@PreAuthorize("hasAuthority('account:update')")
	public ResultDto update(@PathVariable(name="id") long id, @RequestBody AccountDto dto) {
		SingleResult<AccountDto> result = new SingleResult<AccountDto>();
		dto.setId(id);
		accountService.update(dto);
		result.setData(dto);
		return result;
	}

	@GetMapping(value="/{id}")
	@PreAuthorize("hasAuthority('account:view')")
	public ResultDto find(@PathVariable(name="id") long id) {
		SingleResult<AccountDto> result = new SingleResult<AccountDto>();
		AccountDto dto = accountService.find(id);
		result.setData(dto);
		return result;
	}

	@GetMapping(value="")
	@PreAuthorize("hasAuthority('account:view')")
	public ResultDto list(AccountDto criteria, @RequestParam(name="page",defaultValue="1") Integer page,
			@RequestParam(name="limit",defaultValue="100") Integer count) {
		// Page numbers start at 1, and anything below that is raised to 1. The limit is passed to
		// the service unchanged.
		if(page < 1) page = 1;
		PageResult<AccountDto> result = accountService.list(criteria, page, count);
		return result;
	}

	@GetMapping(value="",params= {"search"})
	@PreAuthorize("hasAuthority('account:view')")
	public ResultDto search(@RequestParam(name="search",defaultValue="") String keyword, @RequestParam(name="status",defaultValue="-1") Integer status,
			@RequestParam(name="page",defaultValue="1") Integer page, @RequestParam(name="limit",defaultValue="100") Integer count) {
		if(page < 1) page = 1;
		PageResult<AccountDto> result = null;
		AccountDto criteria = new AccountDto();
		if(status >= 0) criteria.setStatus(status);
		// A blank keyword falls back to a plain list with only the status filter set.
		if(StringUtils.isBlank(keyword))
		{
			result = accountService.list(criteria, page, count);
		}
		else
		{
			// The same keyword is put into fullname, username, phone and email, and the service's
			// search decides how the four fields are matched.
			criteria.setFullname(keyword);
			criteria.setUsername(keyword);
			criteria.setPhone(keyword);
			criteria.setEmail(keyword);
			result = accountService.search(criteria, page, count);
		}
		return result;
	}
	
	@PutMapping(value="/verify")
	@PreAuthorize("hasAuthority('account:update')")
	public ResultDto verify(@RequestBody List<Long> ids) {
		SingleResult<AccountDto> result = new SingleResult<AccountDto>();
		for(long id : ids) {
			accountService.verify(id);
		}
		return result;
	}
	
	@PutMapping(value="/restore")
	@PreAuthorize("hasAuthority('account:update')")
	public ResultDto restore(@RequestBody List<Long> ids) {
		SingleResult<AccountDto> result = new SingleResult<AccountDto>();
		for(long id : ids) {
			accountService.restore(id);
		}
		return result;
	}
	
	@PutMapping(value="/forbid")
	@PreAuthorize("hasAuthority('account:update')")
	public ResultDto forbid(@RequestBody List<Long> ids) {
		SingleResult<AccountDto> result = new SingleResult<AccountDto>();
		for(long id : ids) {
			accountService.forbid(id);
		}
		return result;
	}
	
	@PutMapping(value="/delete")
	@PreAuthorize("hasAuthority('account:delete')")
	public ResultDto delete(@RequestBody List<Long> ids) {
		SingleResult<AccountDto> result = new SingleResult<AccountDto>();
		for(long id : ids) {
			accountService.delete(id);
		}
		return result;
	}
}
