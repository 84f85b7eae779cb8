/*
 * Serves the self-service account API: checking whether a phone or email is well-formed and free,
 * sending a registration code, registering, and editing the signed-in user's profile and password.
 * The code endpoint keeps the code and the address it was sent to in the HTTP session. Register
 * reads both back, so a client must call captche before register within the same session. The info
 * and password endpoints act only on the Account stored under the session key "account", and
 * answer with code -1 when it is absent.
 */
package cn.elrotec.account.controller.account;

import cn.elrotec.account.dto.AccountDto;
import cn.elrotec.account.dto.AccountPasswordDto;
import cn.elrotec.account.dto.AccountRegisterDto;
import cn.elrotec.account.dto.AccountUpdateDto;
import cn.elrotec.account.entity.Account;
import cn.elrotec.account.service.AccountService;
import cn.elrotec.base.dto.Result;
import cn.elrotec.base.dto.ResultDto;
import cn.elrotec.base.dto.SingleResult;
import cn.elrotec.mail.MailSender;
import cn.elrotec.mail.entity.MailMessage;
import cn.elrotec.sms.SmsSender;
import cn.elrotec.sms.entity.SmsMessage;

import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.web.csrf.CsrfToken;
import org.springframework.security.web.csrf.HttpSessionCsrfTokenRepository;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value="/api/account")
public class AccountRestController {

	@Autowired
	private AccountService accountService;

	@Autowired
	private MailSender mailSender;

	@Autowired
	private SmsSender smsSender;
	
	private static final Pattern emailPattern = Pattern.compile("^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$");
	/**
	 * Eleven digits starting with 1 and then one of 3, 4, 5, 7 or 8: "13812345678" matches,
	 * "12812345678" and "1381234567" do not.
	 */
	private static final Pattern phonePattern = Pattern.compile("^1[34578]\\d{9}$");
	
	@GetMapping(value="/checkphone")
	public ResultDto checkPhone(@RequestParam(name="phone") String phone) {
		if(StringUtils.isBlank(phone) || !phonePattern.matcher(phone).matches()) {
			return Result.invalidPhone();
		}
		if(!accountService.checkPhone(phone)) {
			return Result.existingPhone();
		}
		return Result.success();
	}
	
	@GetMapping(value="/checkemail")
	public ResultDto checkEmail(@RequestParam(name="email") String email) {
		if(StringUtils.isBlank(email) || !emailPattern.matcher(email).matches()) {
			return Result.invalidEmail();
		}
		if(!accountService.checkEmail(email)) {
			return Result.existingEmail();
		}
		return Result.success();
	}
	
	@GetMapping(value="/captche")
	public ResultDto captche(HttpServletRequest request, HttpSession session) {
		Random random = new SecureRandom();
		// nextInt(1000000) yields 0 to 999999. The %06d format keeps six digits with leading
		// zeros, so 4271 becomes "004271".
		int rand = random.nextInt(1000000);
		String captche = String.format("%06d", rand);
		String type = request.getParameter("type");
		String token = request.getParameter("token");
		String target = request.getParameter("target");
		session.setAttribute("captche", captche);
		session.setAttribute("target", target);
        // Reads the CSRF token from the session attribute that Spring Security's
        // HttpSessionCsrfTokenRepository uses by default. The request's token parameter must equal
        // it, or the call is refused with operateForbidden.
        CsrfToken csrfToken = (CsrfToken) session.getAttribute(HttpSessionCsrfTokenRepository.class.getName()+".CSRF_TOKEN");
        if(!StringUtils.isBlank(token) && csrfToken != null && token.equals(csrfToken.getToken())) {
        	if("email".equals(type)) {
        		if(StringUtils.isBlank(target) || !emailPattern.matcher(target).matches()) {
        			return Result.invalidEmail();
        		}
        		if(!accountService.checkEmail(target)) {
        			return Result.existingEmail();
        		}
				MailMessage message = new MailMessage();
				message.setType("captche");
				message.setTarget(target);
				message.setSubject("注册验证码 - DeviceOnline");
				message.setStatus(0);
				// The code is passed to the mail template as a JSON string under the key
				// "captche".
				message.setParameter(String.format("{\"captche\": \"%s\"}", captche));
				mailSender.send(message);
        	}
        	else if("phone".equals(type)) {
        		if(StringUtils.isBlank(target) || !phonePattern.matcher(target).matches()) {
        			return Result.invalidPhone();
        		}
        		if(!accountService.checkPhone(target)) {
        			return Result.existingPhone();
        		}
				SmsMessage message = new SmsMessage();
				message.setTarget(target);
				message.setTemplate("SMS_158441264");
				message.setStatus(0);
				// The SMS template receives the same code under the key "code" instead.
				message.setParameter(String.format("{\"code\": \"%s\"}", captche));
				smsSender.send(message);
        	}
        	else {
        		return Result.invalidParameter();
        	}
        }
        else {
        	return Result.operateForbidden();
        }
		return Result.success();
	}
	
	@PostMapping(value="/register")
	public ResultDto register(HttpServletRequest request, @RequestBody AccountRegisterDto dto) {
		if(StringUtils.isAllBlank(dto.getPhone(),dto.getEmail())) {
			return Result.invalidParameter();
		}
		String captche = (String) request.getSession().getAttribute("captche");
		// The code is removed before it is compared, so each code allows one attempt: a wrong
		// guess also uses it up and a new code must be requested.
		request.getSession().removeAttribute("captche");
		if(StringUtils.isBlank(captche) || !captche.equals(dto.getCaptche())) {
			return Result.invalidCaptche();
		}
		AccountDto account = new AccountDto();
		if(StringUtils.isNotBlank(dto.getPhone())) {
			String target = (String) request.getSession().getAttribute("target");
			// The address being registered must be the one the code was sent to, so a code mailed
			// to one address cannot register another.
			if(StringUtils.isBlank(target) || !target.equals(dto.getPhone())) {
    			return Result.invalidCaptche();
    		}
			// Availability is checked again here because the address may have been taken since the
			// code was sent.
			if(!accountService.checkPhone(dto.getPhone())) {
    			return Result.existingPhone();
			}
			account.setFullname(dto.getPhone());
			account.setPhone(dto.getPhone());
		}
		else if(StringUtils.isNotBlank(dto.getEmail())) {
			String target = (String) request.getSession().getAttribute("target");
			if(StringUtils.isBlank(target) || !target.equals(dto.getEmail())) {
    			return Result.invalidCaptche();
    		}
			if(!accountService.checkEmail(dto.getEmail())) {
    			return Result.existingEmail();
			}
			account.setFullname(dto.getEmail());
			account.setEmail(dto.getEmail());
		}
		account.setPassword(dto.getPassword());
		accountService.create(account);
		return Result.success();
	}
    
	@PostMapping(value="/info")
	public ResultDto info(@RequestBody AccountUpdateDto dto, HttpSession session) {
		SingleResult<AccountDto> result = new SingleResult<AccountDto>();
    	Account account = (Account) session.getAttribute("account");
    	if(account != null) {
    		dto.setId(account.getId());
    		accountService.update(dto);
    		account.setFullname(dto.getFullname());
    		account.setPhone(dto.getPhone());
    		account.setEmail(dto.getEmail());
    		session.setAttribute("account", account);
    	}
    	else {
    		result.setCode(-1);
    	}
		return result;
	}
	
	@PostMapping(value="/password")
	public ResultDto pwd(@RequestBody AccountPasswordDto dto, HttpSession session) {
		SingleResult<AccountDto> result = new SingleResult<AccountDto>();
    	Account user = (Account) session.getAttribute("account");
    	if(user != null) {
    		dto.setId(user.getId());
    		if(accountService.update(dto) == null) {
    			return Result.invalidParameter();
    		}
    	}
    	else {
    		result.setCode(-1);
    	}
		return result;
	}
}
