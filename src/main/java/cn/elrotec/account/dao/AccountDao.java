/*
 * Spring Data repository for Account entities with Long keys, offering CRUD, paging and
 * Specification queries.
 */
package cn.elrotec.account.dao;

import cn.elrotec.account.entity.Account;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;

public interface AccountDao extends JpaRepository<Account, Long>, JpaSpecificationExecutor<Account> {

}
