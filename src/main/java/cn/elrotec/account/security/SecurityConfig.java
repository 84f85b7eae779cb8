/*
 * Plugs the account package's handlers into Spring Security. The whole configuration loads unless
 * elrotec.account.security.enable is set to something other than true. Logins are checked through
 * AccountDetailsService and AccountPasswordEncoder. The phone and email checks, captche sending
 * and registration are open to anyone, and every other request needs a signed-in user. Login,
 * logout, unauthenticated requests and denied requests each end in one of the injected handlers.
 */
package cn.elrotec.account.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.web.csrf.HttpSessionCsrfTokenRepository;
import org.springframework.security.web.util.matcher.AnyRequestMatcher;

/**
 * 账户登录: 把本包的处理器接入 Spring Security
 */
@Configuration
@ConditionalOnProperty(name = "elrotec.account.security.enable", havingValue = "true", matchIfMissing = true)
public class SecurityConfig extends WebSecurityConfigurerAdapter {

	@Autowired
	AccountDetailsService detailsService;

	@Autowired
	AccountPasswordEncoder passwordEncoder;

	@Autowired
	AuthenticateSuccessHandler successHandler;

	@Autowired
	AuthenticateFailHandler failHandler;

	@Autowired
	LogoutHandler logoutHandler;

	@Autowired
	AuthorizeEntryPoint entryPoint;

	@Autowired
	AuthorizeDeniedHandler deniedHandler;

	@Override
	protected void configure(AuthenticationManagerBuilder auth) throws Exception {
		// Submitted passwords are compared with the stored ones through this encoder; the login
		// test expects an encoded stored password and a plain-text one to both match.
		auth.userDetailsService(detailsService).passwordEncoder(passwordEncoder);
	}

	@Override
	protected void configure(HttpSecurity http) throws Exception {
		// The permitted paths have to come before anyRequest, because matchers are tried in order
		// and anyRequest would catch them first.
		http.authorizeRequests()
				.antMatchers("/api/account/checkphone", "/api/account/checkemail", "/api/account/captche",
						"/api/account/register").permitAll()
				.anyRequest().authenticated()
			.and().formLogin().successHandler(successHandler).failureHandler(failHandler)
			.and().logout().logoutSuccessHandler(logoutHandler)
			// 作为默认入口点给出, Spring 生成的登录页 GET /login 才得以保留
			.and().exceptionHandling().defaultAuthenticationEntryPointFor(entryPoint, AnyRequestMatcher.INSTANCE)
				.accessDeniedHandler(deniedHandler)
			// token 在每个会话开始时存入会话, AccountRestController.captche 从会话读取
			.and().csrf().csrfTokenRepository(new HttpSessionCsrfTokenRepository());
	}
}
