/*
 * Loads an account by login name for Spring Security and turns it into a UserDetails principal.
 * The bean is created unless elrotec.account.security.enable is set to something other than true.
 */
package cn.elrotec.account.security;

import cn.elrotec.account.entity.Account;
import cn.elrotec.account.service.AccountService;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnProperty(name = "elrotec.account.security.enable", havingValue = "true", matchIfMissing = true)
public class AccountDetailsService implements UserDetailsService {
	
    private static Logger log = LoggerFactory.getLogger(AccountDetailsService.class);
	
    @Autowired
    AccountService accountService;

	@Override
	public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
		log.debug("userDetailsService, username:{}", username);
        Account entity = accountService.find(username);
        // A missing account becomes UsernameNotFoundException, which Spring Security treats as a
        // failed login.
        if(entity == null) {
        	throw new UsernameNotFoundException(username);
        }
        
        // The principal name falls back from username to phone to email, so an account with a
        // blank username still gets a name; AuthenticateSuccessHandler later looks the account up
        // by this name.
        String name = entity.getUsername();
        if(StringUtils.isBlank(name)) {
        	name = entity.getPhone();
        }
        if(StringUtils.isBlank(name)) {
        	name = entity.getEmail();
        }
        
        // The stored password is passed on as is, and no authorities are granted.
        return new User(name, entity.getPassword(), new ArrayList<>(0));
	}
}
