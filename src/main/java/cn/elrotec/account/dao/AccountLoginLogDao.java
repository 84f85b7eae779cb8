/*
 * Spring Data repository for AccountLoginLog records with Long keys, using only inherited CRUD
 * methods.
 */
package cn.elrotec.account.dao;

import cn.elrotec.account.entity.AccountLoginLog;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface AccountLoginLogDao extends JpaRepository<AccountLoginLog, Long> {

}
