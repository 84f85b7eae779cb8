package cn.elrotec.admin;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.provisioning.InMemoryUserDetailsManager;

/**
 * Stand-in for the admin console's sign-in, which belongs to the larger program. Present only when
 * elrotec.account.security.enable=false: Spring Boot's default web security (login form and HTTP basic)
 * then signs in the one administrator named by elrotec.admin.name, elrotec.admin.password (no default)
 * and elrotec.admin.authorities (default: every authority that a @PreAuthorize names).
 */
@Configuration
@ConditionalOnProperty(name = "elrotec.account.security.enable", havingValue = "false")
public class AdminSignIn {

	@Bean
	public UserDetailsService adminDetailsService(@Value("${elrotec.admin.name:admin}") String name,
			@Value("${elrotec.admin.password}") String password,
			@Value("${elrotec.admin.authorities:account:create,account:view,account:update,account:delete,"
					+ "account:log:login:view,account:log:login:delete,"
					+ "system:nav:create,system:nav:view,system:nav:update,system:nav:delete}") String[] authorities) {
		return new InMemoryUserDetailsManager(User.withUsername(name).password("{noop}" + password).authorities(authorities).build());
	}
}
