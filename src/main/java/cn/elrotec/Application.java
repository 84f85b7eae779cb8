/*
 * Boots the Spring application from this class, with method security switched on so @PreAuthorize
 * checks run on annotated beans.
 */
package cn.elrotec;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;

/**
 * 启动类; @PreAuthorize 不论哪种登录都生效
 */
@SpringBootApplication
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class Application {

	public static void main(String[] args) {
		SpringApplication.run(Application.class, args);
	}
}
