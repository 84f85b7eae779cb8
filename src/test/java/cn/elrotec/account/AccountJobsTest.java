/*
 * Starts the whole application on a random port and drives it over HTTP through a Client helper.
 * It covers registration, captche sending, login, logout, access rules and navigation menus.
 * Captche codes are read back from captured console output, so each test that registers takes a
 * CapturedOutput. One instance serves all tests, so the menu ids set up once in menus are shared.
 * Each test registers its own phone numbers, so tests do not collide in the shared database.
 */
package cn.elrotec.account;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.elrotec.account.dao.AccountLoginLogDao;
import cn.elrotec.account.dto.NavigationDto;
import cn.elrotec.account.entity.Account;
import cn.elrotec.account.entity.AccountLoginLog;
import cn.elrotec.account.service.AccountService;
import cn.elrotec.account.service.NavigationService;
import cn.elrotec.base.dto.Result;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.data.domain.Sort;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 账户的工作, 经 HTTP 调用启动的服务 (账户登录)
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AccountJobsTest {

	/**
	 * Finds a six-digit code printed under a code or captche key, e.g. "code": "123456" gives
	 * 123456.
	 */
	private static final Pattern codePattern = Pattern.compile("\"(?:code|captche)\": \"(\\d{6})\"");

	/**
	 * Takes type (phone or email), target, and the token from client.token().
	 */
	private static final String captcheUrl = "/api/account/captche?type=%s&target=%s&token=%s";

	@LocalServerPort
	int port;

	@Autowired
	AccountService accountService;

	@Autowired
	AccountLoginLogDao loginLogDao;

	@Autowired
	NavigationService navService;

	@Autowired
	JdbcTemplate jdbc;

	/**
	 * Ids of the visible menu items created in menus, against which the tree and list outputs are
	 * checked.
	 */
	long top, sub, leaf, first;

	/**
	 * 菜单, id 大于 127
	 */
	@BeforeAll
	void menus() {
		// Ids above 127 fall outside the Long cache, so an == between boxed ids would compare
		// identity and show up as a failure.
		jdbc.execute("alter table navigation auto_increment = 200");
		// Visible tree: First and Top at the top level with idx 1 and 2, Sub under Top, Leaf under
		// Sub.
		first = nav("First", 0, 1, 1);
		top = nav("Top", 0, 2, 1);
		sub = nav("Sub", top, 3, 1);
		leaf = nav("Leaf", sub, 4, 1);
		// Two hidden items with display 0, one at the top and one under Sub; no menu test expects
		// either to appear.
		nav("Hidden", 0, 0, 0);
		nav("HiddenChild", sub, 5, 0);
	}

	/**
	 * Creates the item through the service rather than over HTTP and returns its generated id.
	 */
	long nav(String name, long parent, int idx, int display) {
		NavigationDto dto = new NavigationDto();
		dto.setName(name);
		dto.setParentId(parent);
		dto.setIdx(idx);
		dto.setDisplay(display);
		return navService.create(dto).getId();
	}

	/**
	 * 发送验证码, 从日志读出
	 */
	String captche(Client client, String type, String target, CapturedOutput output) throws Exception {
		assertEquals(0, client.code("GET", String.format(captcheUrl, type, target, client.token()), null));
		Matcher m = codePattern.matcher(output.getOut());
		// The captured output also holds earlier lines, so the loop keeps the last match, the code
		// just sent; the result is null if nothing matches.
		String code = null;
		while (m.find()) code = m.group(1);
		return code;
	}

	String registration(String field, String target, String code) {
		// E.g. ("phone", "13700000011", "123456") gives
		// {"phone":"13700000011","captche":"123456","password":"pw"}.
		return String.format("{\"%s\":\"%s\",\"captche\":\"%s\",\"password\":\"pw\"}", field, target, code);
	}

	/**
	 * Registers a new account by phone with password pw and signs in; the returned client holds
	 * that session. A number registers only once, so each caller passes its own.
	 */
	Client signedIn(String phone, CapturedOutput output) throws Exception {
		Client client = new Client(port);
		String code = captche(client, "phone", phone, output);
		assertEquals(0, client.code("POST", "/api/account/register", registration("phone", phone, code)));
		// With true the login answers with a status code and a JSON body; with false it answers
		// with a redirect.
		assertEquals(200, client.login(phone, "pw", true).statusCode());
		return client;
	}

	@Test
	void checkPhone(CapturedOutput output) throws Exception {
		signedIn("13700000011", output);
		Client client = new Client(port);
		assertEquals(0, client.code("GET", "/api/account/checkphone?phone=13700000012", null));
		// 12700000012 is rejected while 13700000012 passes, and an empty value is invalid too.
		assertEquals(Result.invalidPhone().getCode(), client.code("GET", "/api/account/checkphone?phone=12700000012", null));
		assertEquals(Result.invalidPhone().getCode(), client.code("GET", "/api/account/checkphone?phone=", null));
		assertEquals(Result.existingPhone().getCode(), client.code("GET", "/api/account/checkphone?phone=13700000011", null));
	}

	@Test
	void checkEmailAndRegisterByEmail(CapturedOutput output) throws Exception {
		Client client = new Client(port);
		assertEquals(0, client.code("GET", "/api/account/checkemail?email=a2@x.com", null));
		assertEquals(Result.invalidEmail().getCode(), client.code("GET", "/api/account/checkemail?email=a2x.com", null));
		String code = captche(client, "email", "a2@x.com", output);
		assertTrue(output.getOut().contains("Mail to a2@x.com"));
		assertEquals(0, client.code("POST", "/api/account/register", registration("email", "a2@x.com", code)));
		assertEquals("a2@x.com", accountService.find("a2@x.com").getFullname());
		assertEquals(Result.existingEmail().getCode(), client.code("GET", "/api/account/checkemail?email=a2@x.com", null));
	}

	@Test
	void captcheIsRefused(CapturedOutput output) throws Exception {
		Client client = new Client(port);
		int forbidden = Result.operateForbidden().getCode();
		// Refused three ways: a wrong token before the session has one, no token at all, and a
		// wrong token after one was issued.
		assertEquals(forbidden, client.code("GET", String.format(captcheUrl, "phone", "13700000031", "wrong"), null));
		String token = client.token();
		assertEquals(forbidden, client.code("GET", "/api/account/captche?type=phone&target=13700000031", null));
		assertEquals(forbidden, client.code("GET", String.format(captcheUrl, "phone", "13700000031", "wrong"), null));
		// With the right token the parameters are checked: an unknown type, a ten-digit phone and
		// an email without @ each give their own code.
		assertEquals(Result.invalidParameter().getCode(), client.code("GET", String.format(captcheUrl, "fax", "13700000031", token), null));
		assertEquals(Result.invalidPhone().getCode(), client.code("GET", String.format(captcheUrl, "phone", "1370000003", token), null));
		assertEquals(Result.invalidEmail().getCode(), client.code("GET", String.format(captcheUrl, "email", "x.com", token), null));
		// None of the refused requests reaches sending, so neither log line appears.
		assertTrue(!output.getOut().contains("SMS to") && !output.getOut().contains("Mail to"));
	}

	@Test
	void register(CapturedOutput output) throws Exception {
		Client client = new Client(port);
		client.token();
		int invalid = Result.invalidCaptche().getCode();
		// A body with only a password has no target or code and fails as an invalid parameter.
		assertEquals(Result.invalidParameter().getCode(), client.code("POST", "/api/account/register", "{\"password\":\"pw\"}"));
		String code = captche(client, "phone", "13700000041", output);
		// Picks a six-digit value that differs from the real code, e.g. 000000 unless the code is
		// 000000.
		String wrong = code.equals("000000") ? "000001" : "000000";
		assertEquals(invalid, client.code("POST", "/api/account/register", registration("phone", "13700000041", wrong)));
		// 一个验证码只能试一次
		assertEquals(invalid, client.code("POST", "/api/account/register", registration("phone", "13700000041", code)));
		code = captche(client, "phone", "13700000041", output);
		// A code issued for 41 does not register 42.
		assertEquals(invalid, client.code("POST", "/api/account/register", registration("phone", "13700000042", code)));
		code = captche(client, "phone", "13700000041", output);
		Client other = new Client(port);
		// A second client gets its own code for the same phone; once the first client registers,
		// that code gives existing phone.
		String otherCode = captche(other, "phone", "13700000041", output);
		assertEquals(0, client.code("POST", "/api/account/register", registration("phone", "13700000041", code)));
		Account account = accountService.find("13700000041");
		// A new account starts at status 0, with fullname set to the phone and a stored password
		// other than pw.
		assertEquals(0, account.getStatus());
		assertEquals("13700000041", account.getFullname());
		assertNotEquals("pw", account.getPassword());
		assertEquals(Result.existingPhone().getCode(), other.code("POST", "/api/account/register", registration("phone", "13700000041", otherCode)));
	}

	@Test
	void login(CapturedOutput output) throws Exception {
		signedIn("13700000051", output);
		long uid = accountService.find("13700000051").getId();
		Client client = new Client(port);
		HttpResponse<String> response = client.login("13700000051", "bad", true);
		assertEquals(401, response.statusCode());
		assertTrue(response.body().contains("\"code\":401"));
		// A redirect-style login goes to /login on failure and to / on success; X-Real-IP supplies
		// the IP recorded for it.
		assertTrue(client.login("13700000051", "bad", false).headers().firstValue("Location").get().endsWith("/login"));
		assertTrue(client.login("13700000051", "pw", false, "X-Real-IP", "192.0.2.7").headers().firstValue("Location").get().endsWith("/"));
		// This account's rows in id order: the login made by signedIn, then the successful
		// redirect login. Failed attempts add none.
		List<AccountLoginLog> logs = loginLogDao.findAll(Sort.by("id")).stream().filter(l -> l.getUid() == uid).collect(Collectors.toList());
		assertEquals(2, logs.size());
		assertEquals("13700000051", logs.get(1).getUsername());
		assertEquals("JobsTest", logs.get(1).getAgent());
		assertEquals("127.0.0.1", logs.get(0).getIp());
		assertEquals("192.0.2.7", logs.get(1).getIp());
		// 加密之前保存的密码
		jdbc.update("update account set password = 'old' where id = ?", uid);
		assertEquals(200, new Client(port).login("13700000051", "old", true).statusCode());
	}

	@Test
	void logout(CapturedOutput output) throws Exception {
		Client client = signedIn("13700000061", output);
		HttpResponse<String> response = client.send("POST", "/logout", null, true);
		assertEquals(200, response.statusCode());
		assertTrue(response.body().contains("\"code\":0"));
		// After logout the same client gets 403 on a protected request.
		assertEquals(403, client.send("GET", "/api/account/nav", null, true).statusCode());
		client = new Client(port);
		client.login("13700000061", "pw", false);
		assertTrue(client.send("POST", "/logout", null, false).headers().firstValue("Location").get().endsWith("/"));
	}

	@Test
	void notSignedIn() throws Exception {
		Client client = new Client(port);
		client.token();
		// Not signed in: a JSON-style request gets 403 with a code 403 body, and a redirect-style
		// request is sent to /login.
		HttpResponse<String> response = client.send("POST", "/api/account/info", "{}", true);
		assertEquals(403, response.statusCode());
		assertTrue(response.body().contains("\"code\":403"));
		assertTrue(client.send("GET", "/api/account/nav", null, false).headers().firstValue("Location").get().endsWith("/login"));
	}

	@Test
	void adminIsDenied(CapturedOutput output) throws Exception {
		Client client = signedIn("13700000081", output);
		// A plain account is denied the admin API: JSON-style calls get 403, and the
		// redirect-style one goes to /error/forbidden.
		HttpResponse<String> response = client.send("GET", "/admin/api/account/1", null, true);
		assertEquals(403, response.statusCode());
		assertTrue(response.body().contains("\"code\":403"));
		assertEquals(403, client.send("POST", "/admin/api/nav", "{\"name\":\"x\"}", true).statusCode());
		assertTrue(client.send("GET", "/admin/api/nav/1", null, false).headers().firstValue("Location").get().endsWith("/error/forbidden"));
	}

	@Test
	void ownDetails(CapturedOutput output) throws Exception {
		Client client = signedIn("13700000091", output);
		// The account is then found by its new email.
		assertEquals(0, client.code("POST", "/api/account/info", "{\"fullname\":\"Zhang\",\"phone\":\"13700000092\",\"email\":\"z9@x.com\"}"));
		Account account = accountService.find("z9@x.com");
		assertEquals("Zhang", account.getFullname());
		assertEquals("13700000092", account.getPhone());
	}

	@Test
	void ownPassword(CapturedOutput output) throws Exception {
		Client client = signedIn("13700000101", output);
		// A wrong old password is refused and pw keeps working.
		assertEquals(Result.invalidParameter().getCode(), client.code("POST", "/api/account/password", "{\"oldPassword\":\"bad\",\"newPassword\":\"pw2\"}"));
		assertEquals(200, new Client(port).login("13700000101", "pw", true).statusCode());
		assertEquals(0, client.code("POST", "/api/account/password", "{\"oldPassword\":\"pw\",\"newPassword\":\"pw2\"}"));
		// After the change pw fails with 401, pw2 signs in, and the stored value is not pw2
		// itself.
		assertEquals(401, new Client(port).login("13700000101", "pw", true).statusCode());
		assertEquals(200, new Client(port).login("13700000101", "pw2", true).statusCode());
		assertNotEquals("pw2", accountService.find("13700000101").getPassword());
	}

	@Test
	void menuTree(CapturedOutput output) throws Exception {
		// Two visible top-level items: First with no children, then Top > Sub > Leaf. Both hidden
		// items are absent.
		JsonNode result = signedIn("13700000111", output).json("GET", "/api/account/nav", null);
		assertEquals(2, result.get("count").asInt());
		JsonNode items = result.get("data");
		assertEquals(first, items.get(0).get("id").asLong());
		assertEquals(0, items.get(0).get("children").size());
		JsonNode topItem = items.get(1);
		assertEquals(top, topItem.get("id").asLong());
		assertEquals(1, topItem.get("children").size());
		assertEquals(sub, topItem.get("children").get(0).get("id").asLong());
		assertEquals(leaf, topItem.get("children").get(0).get("children").get(0).get("id").asLong());
	}

	@Test
	void menuList(CapturedOutput output) throws Exception {
		// A flat list of the four visible items in tree order, with count and size both 4.
		JsonNode result = signedIn("13700000121", output).json("GET", "/api/account/nav/tree", null);
		assertEquals(4, result.get("count").asInt());
		assertEquals(4, result.get("size").asInt());
		assertEquals("[First, Top, Sub, Leaf]", result.get("data").findValuesAsText("name").toString());
	}

	@Test
	void navigationService() {
		List<NavigationDto> main = navService.getMainNavigation();
		assertEquals(List.of(first, top), main.stream().map(NavigationDto::getId).collect(Collectors.toList()));
		// Top's subtree nests Leaf under Sub without HiddenChild, and Leaf's children list is
		// empty rather than null.
		List<NavigationDto> subs = navService.getSubNavigation(top);
		assertEquals(1, subs.size());
		assertEquals(sub, subs.get(0).getId());
		assertEquals(leaf, subs.get(0).getChildren().get(0).getId());
		assertEquals(1, subs.get(0).getChildren().size());
		assertEquals(0, subs.get(0).getChildren().get(0).getChildren().size());
	}

	@Test
	void sessionLog(CapturedOutput output) throws Exception {
		Client client = new Client(port);
		client.token();
		// Session events are checked in the log by polling, not right after the request returns.
		awaitLog(output, "Session created, sessionId:" + client.sessionId());
		client = signedIn("13700000131", output);
		String id = client.sessionId();
		client.send("POST", "/logout", null, true);
		awaitLog(output, "Session destroyed, sessionId:" + id);
	}

	void awaitLog(CapturedOutput output, String line) throws InterruptedException {
		// Polls every 50 ms for up to 100 tries, about 5 seconds, then asserts with the missing
		// line as the message.
		for (int i = 0; i < 100 && !output.getOut().contains(line); i++) Thread.sleep(50);
		assertTrue(output.getOut().contains(line), line);
	}
}
