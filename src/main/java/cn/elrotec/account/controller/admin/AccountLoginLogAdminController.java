/*
 * Admin REST API for login log records under /admin/api/account/login. Viewing and deleting each
 * need their own account:log:login:* authority. Lookups and deletions go straight to
 * AccountLoginLogService, and there are no create or update endpoints.
 */
package cn.elrotec.account.controller.admin;

import cn.elrotec.account.dto.AccountLoginLogDto;
import cn.elrotec.account.service.AccountLoginLogService;
import cn.elrotec.base.dto.Result;
import cn.elrotec.base.dto.ResultDto;
import cn.elrotec.base.dto.SingleResult;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value="/admin/api/account/login")
public class AccountLoginLogAdminController {

	@Autowired
	AccountLoginLogService loginService;

	@DeleteMapping(value="/{id}")
	@PreAuthorize("hasAuthority('account:log:login:delete')")
	public ResultDto delete(@PathVariable(name="id") long id) {
		loginService.delete(id);
		return new SingleResult<AccountLoginLogDto>();
	}

	@GetMapping(value="/{id}")
	@PreAuthorize("hasAuthority('account:log:login:view')")
	public ResultDto find(@PathVariable(name="id") String id) {
		AccountLoginLogDto dto = loginService.find(Long.valueOf(id));
		SingleResult<AccountLoginLogDto> result = new SingleResult<AccountLoginLogDto>(dto);
		return result;
	}

	@GetMapping(value="")
	@PreAuthorize("hasAuthority('account:log:login:view')")
	public ResultDto list(AccountLoginLogDto criteria, @RequestParam(name="page",defaultValue="1") Integer page,
			@RequestParam(name="limit",defaultValue="100") Integer count) {
		// Pages below 1 are clamped to 1. The service's paged result is returned directly.
		if(page < 1) page = 1;
		return loginService.list(criteria, page, count);
	}
	
	@PutMapping(value="/delete")
	@PreAuthorize("hasAuthority('account:log:login:delete')")
	public ResultDto delete(@RequestBody List<Long> ids) {
		for(long id : ids) {
			loginService.delete(id);
		}
		return Result.success();
	}
}
