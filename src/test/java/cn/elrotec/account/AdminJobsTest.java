/*
 * Tests the admin account, login-log and menu HTTP APIs against a server on a random port, started
 * with account security off and the admin password "secret". Before each test, signIn makes a new
 * Client and logs in, so every test runs in a fresh session carrying the CSRF token that Client
 * keeps. Most calls go through data, which fails the test on a nonzero "code" and returns the
 * "data" node. Login logs are seeded through AccountLoginLogService rather than over HTTP. Tests
 * filter by numbered names, or check only lower bounds, so that rows left by other tests do not
 * change the counts they assert.
 */
package cn.elrotec.account;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.elrotec.account.dto.AccountLoginLogDto;
import cn.elrotec.account.security.AccountDetailsService;
import cn.elrotec.account.security.SecurityConfig;
import cn.elrotec.account.service.AccountLoginLogService;
import cn.elrotec.account.service.AccountService;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.SpringBootTest.WebEnvironment;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.context.ApplicationContext;

/**
 * 管理 API 的工作, 经 HTTP 调用以 elrotec.account.security.enable=false 启动的服务 (管理员登录的替身)
 */
@SpringBootTest(webEnvironment = WebEnvironment.RANDOM_PORT,
		properties = { "elrotec.account.security.enable=false", "elrotec.admin.password=secret" })
class AdminJobsTest {

	// Random port picked by Spring Boot; each Client targets localhost on it.
	@LocalServerPort
	int port;

	@Autowired
	ApplicationContext context;

	// Seeds login logs directly, since these tests call no HTTP endpoint that creates them.
	@Autowired
	AccountLoginLogService logService;

	// Reads the stored password so the test can check it is not the plain text sent.
	@Autowired
	AccountService accountService;

	Client client;

	// A successful form login answers 302 (a redirect), so any other status stops the test before
	// it runs.
	@BeforeEach
	void signIn() throws Exception {
		client = new Client(port);
		assertEquals(302, client.login("admin", "secret", false).statusCode());
	}

	// The JSON envelope's "code" must be 0; callers that assert on "count" or "size" use
	// client.json directly.
	JsonNode data(String method, String path, String body) throws Exception {
		JsonNode result = client.json(method, path, body);
		assertEquals(0, result.get("code").asInt());
		return result.get("data");
	}

	long create(String path, String body) throws Exception {
		return data("POST", path, body).get("id").asLong();
	}

	// With security off, neither account sign-in bean exists, and a session-less client with a
	// wrong password is redirected to /login?error.
	@Test
	void switchReplacesAccountSignIn() throws Exception {
		assertEquals(0, context.getBeanNamesForType(AccountDetailsService.class).length);
		assertEquals(0, context.getBeanNamesForType(SecurityConfig.class).length);
		assertTrue(new Client(port).login("admin", "wrong", false).headers().firstValue("Location").get().endsWith("/login?error"));
	}

	@Test
	void createAccount() throws Exception {
		// Status defaults to 0 and both timestamps match on creation; an explicit status of 2 is
		// kept, even with no password.
		JsonNode account = data("POST", "/admin/api/account", "{\"username\":\"u14\",\"password\":\"p\"}");
		assertEquals(0, account.get("status").asInt());
		assertTrue(account.get("createTime").isTextual());
		assertEquals(account.get("createTime"), account.get("updateTime"));
		assertEquals(2, data("POST", "/admin/api/account", "{\"username\":\"u14b\",\"status\":2}").get("status").asInt());
	}

	@Test
	void viewAccount() throws Exception {
		long id = create("/admin/api/account", "{\"username\":\"u15\",\"phone\":\"13600000015\"}");
		assertEquals("13600000015", data("GET", "/admin/api/account/" + id, null).get("phone").asText());
	}

	@Test
	void updateAccount() throws Exception {
		long id = create("/admin/api/account", "{\"username\":\"u16\",\"status\":1}");
		// The PUT body omits username and status, and both stay as created; the stored password
		// differs from "p16".
		data("PUT", "/admin/api/account/" + id, "{\"fullname\":\"Sixteen\",\"password\":\"p16\"}");
		JsonNode account = data("GET", "/admin/api/account/" + id, null);
		assertEquals("Sixteen", account.get("fullname").asText());
		assertEquals("u16", account.get("username").asText());
		assertEquals(1, account.get("status").asInt());
		assertNotEquals("p16", accountService.find("u16").getPassword());
	}

	@Test
	void listAccounts() throws Exception {
		long a = create("/admin/api/account", "{\"fullname\":\"list17\"}");
		long b = create("/admin/api/account", "{\"fullname\":\"list17\",\"status\":1}");
		long c = create("/admin/api/account", "{\"fullname\":\"list17\"}");
		// Results come newest first: with limit 2, page 1 holds c then b and page 2 holds a;
		// "count" is all 3 matches, "size" the rows on the page; status=0 leaves out b, giving 2.
		JsonNode page = client.json("GET", "/admin/api/account?page=1&limit=2&fullname=list17", null);
		assertEquals(3, page.get("count").asInt());
		assertEquals(2, page.get("size").asInt());
		assertEquals(c, page.get("data").get(0).get("id").asLong());
		assertEquals(b, page.get("data").get(1).get("id").asLong());
		assertEquals(a, client.json("GET", "/admin/api/account?page=2&limit=2&fullname=list17", null).get("data").get(0).get("id").asLong());
		page = client.json("GET", "/admin/api/account?fullname=list17&status=0", null);
		assertEquals(2, page.get("count").asInt());
	}

	@Test
	void searchAccounts() throws Exception {
		create("/admin/api/account", "{\"fullname\":\"Wang search18\"}");
		long byEmail = create("/admin/api/account", "{\"email\":\"search18@x.com\",\"status\":1}");
		create("/admin/api/account", "{\"phone\":\"13600000018\",\"status\":1}");
		// "search18" matches the fullname and the email but not the phone, giving 2; adding
		// status=1 leaves only the email row; "600000018" matches inside the phone only.
		assertEquals(2, client.json("GET", "/admin/api/account?search=search18", null).get("count").asInt());
		JsonNode page = client.json("GET", "/admin/api/account?search=search18&status=1", null);
		assertEquals(1, page.get("count").asInt());
		assertEquals(byEmail, page.get("data").get(0).get("id").asLong());
		assertEquals(1, client.json("GET", "/admin/api/account?search=600000018", null).get("count").asInt());
		// An empty search with status=1 returns only status-1 rows; limit 1000 makes room for rows
		// from other tests.
		page = client.json("GET", "/admin/api/account?search=&status=1&limit=1000", null);
		assertTrue(page.get("count").asInt() >= 2);
		page.get("data").forEach(account -> assertEquals(1, account.get("status").asInt()));
	}

	@Test
	void changeStatus() throws Exception {
		long id = create("/admin/api/account", "{\"username\":\"u19\"}");
		// Each step posts a JSON array of ids and expects the status it names: verify 1, forbid 2,
		// restore 1.
		String[][] steps = { { "verify", "1" }, { "forbid", "2" }, { "restore", "1" } };
		for (String[] step : steps) {
			data("PUT", "/admin/api/account/" + step[0], "[" + id + "]");
			assertEquals(step[1], data("GET", "/admin/api/account/" + id, null).get("status").asText());
		}
	}

	@Test
	void deleteAccounts() throws Exception {
		long a = create("/admin/api/account", "{\"fullname\":\"delete20\"}");
		long b = create("/admin/api/account", "{\"fullname\":\"delete20\"}");
		long c = create("/admin/api/account", "{\"fullname\":\"delete20\"}");
		// One row is deleted by id and two by a batch PUT of an id array; none of the three may
		// remain.
		data("DELETE", "/admin/api/account/" + a, null);
		data("PUT", "/admin/api/account/delete", "[" + b + "," + c + "]");
		assertEquals(0, client.json("GET", "/admin/api/account?fullname=delete20", null).get("count").asInt());
	}

	// The uid is fixed at 1; the id comes from the service, and the tests below rely on later logs
	// getting larger ids.
	long loginLog(String username) {
		AccountLoginLogDto dto = new AccountLoginLogDto();
		dto.setUsername(username);
		dto.setUid(1L);
		return logService.create(dto).getId();
	}

	@Test
	void loginLogs() throws Exception {
		loginLog("13600000021");
		long newest = loginLog("13600000022");
		// With limit 1 the single row is the log created last, so logs are listed newest first.
		JsonNode page = client.json("GET", "/admin/api/account/login?page=1&limit=1", null);
		assertTrue(page.get("count").asInt() >= 2);
		assertEquals(1, page.get("size").asInt());
		assertEquals(newest, page.get("data").get(0).get("id").asLong());
		assertEquals("13600000022", data("GET", "/admin/api/account/login/" + newest, null).get("username").asText());
		page = client.json("GET", "/admin/api/account/login?username=13600000021", null);
		assertEquals(1, page.get("count").asInt());
		assertEquals("13600000021", page.get("data").get(0).get("username").asText());
	}

	@Test
	void deleteLoginLogs() throws Exception {
		long a = loginLog("13600000023"), b = loginLog("13600000023"), c = loginLog("13600000023");
		data("DELETE", "/admin/api/account/login/" + a, null);
		// The ids were made in order, so a < b < c; no listed log may fall between a and c.
		assertEquals(0, client.code("PUT", "/admin/api/account/login/delete", "[" + b + "," + c + "]"));
		JsonNode logs = client.json("GET", "/admin/api/account/login", null).get("data");
		logs.forEach(log -> assertTrue(log.get("id").asLong() < a || log.get("id").asLong() > c));
	}

	@Test
	void createMenuItem() throws Exception {
		// Every field left out takes a default: idx 1, parentId 0, language cn, display 0, and
		// empty url, icon and perm.
		JsonNode item = data("POST", "/admin/api/nav", "{\"name\":\"Item24\"}");
		assertEquals("{idx=1, parentId=0, url=, icon=, language=cn, perm=, display=0}", String.format(
				"{idx=%s, parentId=%s, url=%s, icon=%s, language=%s, perm=%s, display=%s}", item.get("idx").asText(),
				item.get("parentId").asText(), item.get("url").asText(), item.get("icon").asText(),
				item.get("language").asText(), item.get("perm").asText(), item.get("display").asText()));
	}

	@Test
	void updateMenuItem() throws Exception {
		long parent = create("/admin/api/nav", "{\"name\":\"Parent25\"}");
		// The PUT sends only url; the parent and idx given at creation are kept.
		long id = create("/admin/api/nav", "{\"name\":\"Item25\",\"parentId\":" + parent + ",\"idx\":3}");
		data("PUT", "/admin/api/nav/" + id, "{\"url\":\"/item25\"}");
		JsonNode item = data("GET", "/admin/api/nav/" + id, null);
		assertEquals("/item25", item.get("url").asText());
		assertEquals(parent, item.get("parentId").asLong());
		assertEquals(3, item.get("idx").asInt());
	}

	@Test
	void showAndHideMenuItem() throws Exception {
		long id = create("/admin/api/nav", "{\"name\":\"Item26\",\"url\":\"/item26\"}");
		// Display goes as a query parameter with no body, and the url stays as it was.
		data("PUT", "/admin/api/nav/" + id + "?display=1", null);
		JsonNode item = data("GET", "/admin/api/nav/" + id, null);
		assertEquals(1, item.get("display").asInt());
		assertEquals("/item26", item.get("url").asText());
		data("PUT", "/admin/api/nav/" + id + "?display=0", null);
		assertEquals(0, data("GET", "/admin/api/nav/" + id, null).get("display").asInt());
	}

	@Test
	void viewMenuItem() throws Exception {
		long id = create("/admin/api/nav", "{\"name\":\"Item27\",\"icon\":\"star\"}");
		assertEquals("star", data("GET", "/admin/api/nav/" + id, null).get("icon").asText());
	}

	@Test
	void listAndSearchMenuItems() throws Exception {
		long parent = create("/admin/api/nav", "{\"name\":\"Parent28\"}");
		create("/admin/api/nav", "{\"name\":\"Item28\",\"parentId\":" + parent + "}");
		create("/admin/api/nav", "{\"name\":\"Item28\"}");
		create("/admin/api/nav", "{\"name\":\"Other28\",\"parentId\":" + parent + "}");
		// "Item28" matches two items under different parents; filtering by parent gives Item28 and
		// Other28; name plus parent gives one.
		JsonNode page = client.json("GET", "/admin/api/nav?search=Item28", null);
		assertEquals(2, page.get("count").asInt());
		assertEquals("[Item28, Item28]", page.get("data").findValuesAsText("name").toString());
		page = client.json("GET", "/admin/api/nav?page=1&limit=1&parentId=" + parent, null);
		assertEquals(2, page.get("count").asInt());
		assertEquals(1, page.get("size").asInt());
		assertEquals(1, client.json("GET", "/admin/api/nav?name=Item28&parentId=" + parent, null).get("count").asInt());
	}

	@Test
	void deleteMenuItem() throws Exception {
		long id = create("/admin/api/nav", "{\"name\":\"Item29\"}");
		data("DELETE", "/admin/api/nav/" + id, null);
		// After deletion, GET still answers code 0, with null data.
		assertTrue(data("GET", "/admin/api/nav/" + id, null).isNull());
	}
}
