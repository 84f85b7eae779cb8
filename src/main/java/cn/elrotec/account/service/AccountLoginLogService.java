package cn.elrotec.account.service;

import cn.elrotec.account.dto.AccountLoginLogDto;
import cn.elrotec.base.service.IService;

/**
 * 账户登录日志服务
 */
public interface AccountLoginLogService extends IService<AccountLoginLogDto> {

}
