/*
 * Declares the account operations on top of the generic service: paged criteria search, lookup by
 * a single login text, status changes by id, and phone and email availability checks.
 */
package cn.elrotec.account.service;

import cn.elrotec.account.dto.AccountDto;
import cn.elrotec.account.entity.Account;
import cn.elrotec.base.dto.PageResult;
import cn.elrotec.base.service.IService;

/**
 * 账户服务
 */
public interface AccountService extends IService<AccountDto> {

	PageResult<AccountDto> search(AccountDto criteria, int page, int size);

	Account find(String username);

	void verify(long id);

	void restore(long id);

	void forbid(long id);

	boolean checkPhone(String phone);

	boolean checkEmail(String email);
}
