/*
 * Runs once a logout has succeeded. AJAX callers, detected by X-Requested-With equal to
 * XMLHttpRequest, get status 200 with Result.success() as JSON; other clients are redirected to
 * the root page.
 */
package cn.elrotec.account.security;

import cn.elrotec.base.dto.Result;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "elrotec.account.security.enable", havingValue = "true", matchIfMissing = true)
public class LogoutHandler implements LogoutSuccessHandler {

    @Autowired
    ObjectMapper jsonMapper;

	@Override
	public void onLogoutSuccess(HttpServletRequest request, HttpServletResponse response,
			Authentication authentication) throws IOException, ServletException {

        // The authentication argument is unused, so the response is the same whoever logged out.
        String flag = request.getHeader("X-Requested-With");
        if(flag != null && "XMLHttpRequest".equals(flag)) {
            // The status is set only on the AJAX branch, so the redirect branch keeps its 302.
            response.setStatus(HttpServletResponse.SC_OK);
        	OutputStream os = response.getOutputStream();
        	os.write(jsonMapper.writeValueAsBytes(Result.success()));
        } else {
        	response.sendRedirect("/");
        }
	}
}
