/*
 * Password encoder that writes bcrypt hashes tagged with a {bcrypt} prefix. When checking, it
 * strips that prefix before handing the hash to bcrypt.
 */
package cn.elrotec.account.security;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name = "elrotec.account.security.enable", havingValue = "true", matchIfMissing = true)
public class AccountPasswordEncoder implements PasswordEncoder {
	
    private static Logger log = LoggerFactory.getLogger(AccountPasswordEncoder.class);

	/**
	 * One shared BCryptPasswordEncoder serves every instance.
	 */
	private static PasswordEncoder bcrypt = new BCryptPasswordEncoder();

	@Override
	public String encode(CharSequence rawPassword) {
		log.debug("Encode password");
		return "{bcrypt}" + bcrypt.encode(rawPassword);
	}

	@Override
	public boolean matches(CharSequence rawPassword, String encodedPassword) {
		log.debug("Compare password");
		if(encodedPassword.startsWith("{bcrypt}")) {
			// substring(8) drops exactly the eight characters of "{bcrypt}", so "{bcrypt}$2a$..."
			// becomes "$2a$...".
			return bcrypt.matches(rawPassword, encodedPassword.substring(8));
		}
		// 加密之前保存的密码
		if(rawPassword.equals(encodedPassword)) {
			return true;
		}
		
		// Any other stored value that differs from the input is rejected.
		return false;
	}
}
