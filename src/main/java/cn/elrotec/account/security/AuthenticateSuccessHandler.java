/*
 * Runs after a successful login. It reloads the full Account for the authenticated principal,
 * stores it in the session and records a login log entry. It then answers AJAX callers with a JSON
 * success result or redirects browsers to the root page. The log is saved before the response is
 * written, so an exception while saving it propagates and no response body is sent.
 */
package cn.elrotec.account.security;

import cn.elrotec.account.dto.AccountLoginLogDto;
import cn.elrotec.account.entity.Account;
import cn.elrotec.account.service.AccountLoginLogService;
import cn.elrotec.account.service.AccountService;
import cn.elrotec.base.dto.Result;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "elrotec.account.security.enable", havingValue = "true", matchIfMissing = true)
public class AuthenticateSuccessHandler implements AuthenticationSuccessHandler {
	
    private static Logger log = LoggerFactory.getLogger(AuthenticateSuccessHandler.class);
    
    @Autowired
    AccountLoginLogService logService;
    
    @Autowired
    AccountService accountService;
    
    @Autowired
    ObjectMapper jsonMapper;

	@Override
	public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response,
			Authentication authentication) throws IOException, ServletException {
		
        UserDetails user = (UserDetails)authentication.getPrincipal();
        // The principal name comes from AccountDetailsService, which may have used the phone or
        // email in place of a blank username.
        Account entity = accountService.find(user.getUsername());
        
        // Later requests in the same session can read the account under the key "account".
        request.getSession().setAttribute("account", entity);
        
        AccountLoginLogDto loginDto = new AccountLoginLogDto();
        loginDto.setUid(entity.getId());
        // The log's username field is filled with the phone number, not the account's username.
        loginDto.setUsername(entity.getPhone());

        loginDto.setAgent(request.getHeader("User-Agent"));

        // A non-blank X-Real-IP header, as set by a reverse proxy, takes priority over the socket
        // address, so the client is logged instead of the proxy.
        String ip = request.getHeader("X-Real-IP");
        if(StringUtils.isBlank(ip)) {
        	loginDto.setIp(request.getRemoteAddr());
        } else {
        	loginDto.setIp(ip);
        }
        
        logService.create(loginDto);
        log.debug("User {} login form {}", entity.getPhone(), request.getRemoteAddr());
        
        String flag = request.getHeader("X-Requested-With");
        if(flag != null && "XMLHttpRequest".equals(flag)) {
            response.setStatus(HttpServletResponse.SC_OK);
        	OutputStream os = response.getOutputStream();
        	os.write(jsonMapper.writeValueAsBytes(Result.success()));
        } else {
        	response.sendRedirect("/");
        }
	}
}
