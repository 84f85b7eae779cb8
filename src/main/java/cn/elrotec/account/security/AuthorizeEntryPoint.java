/*
 * Answers requests that need authentication but carry none. The status is 403 rather than 401;
 * AJAX callers then get Result.forbidden() as JSON, and browsers are redirected to the login page.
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
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "elrotec.account.security.enable", havingValue = "true", matchIfMissing = true)
public class AuthorizeEntryPoint implements AuthenticationEntryPoint {
	
    @Autowired
    ObjectMapper jsonMapper;

	@Override
	public void commence(HttpServletRequest request, HttpServletResponse response,
			AuthenticationException authException) throws IOException, ServletException {
		// Only AJAX callers see this 403; for the rest, sendRedirect replaces it with 302.
		response.setStatus(HttpServletResponse.SC_FORBIDDEN);

		String flag = request.getHeader("X-Requested-With");
        // AJAX detection matches AuthenticateFailHandler: X-Requested-With must equal
        // XMLHttpRequest exactly.
        if(flag != null && "XMLHttpRequest".equals(flag)) {
        	OutputStream os = response.getOutputStream();
        	// Serialized by the injected ObjectMapper; no content type is set.
        	os.write(jsonMapper.writeValueAsBytes(Result.forbidden()));
        } else {
        	response.sendRedirect("/login");
        }
	}
}
