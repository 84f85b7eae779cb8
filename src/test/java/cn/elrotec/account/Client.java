/*
 * Sends requests to the test server through one HttpClient, whose CookieManager keeps the session
 * cookie across calls. Every request carries the last CSRF token scraped from the login page, once
 * token has been called. login fetches a token, posts the form and then fetches again. json and
 * code send requests marked as ajax and parse the reply as JSON.
 */
package cn.elrotec.account;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 测试用的 HTTP 客户端: 保存会话 cookie, 从 GET /login 取 CSRF token
 */
public class Client {

	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Group 1 captures the token; the attributes must appear in exactly this order in the page.
	 */
	private static final Pattern csrfPattern = Pattern.compile("name=\"_csrf\" type=\"hidden\" value=\"([^\"]+)\"");

	private final CookieManager cookies = new CookieManager();

	private final HttpClient http = HttpClient.newBuilder().cookieHandler(cookies).build();

	private final String base;

	private String token;

	public Client(int port) {
		base = "http://localhost:" + port;
	}

	public String token() throws Exception {
		Matcher m = csrfPattern.matcher(send("GET", "/login", null, false).body());
		// The find result is ignored: with no match, group(1) throws IllegalStateException.
		m.find();
		return token = m.group(1);
	}

	/**
	 * headers: 成对的名字和值
	 */
	public HttpResponse<String> send(String method, String path, String body, boolean ajax, String... headers) throws Exception {
		// JSON is the default Content-Type; login overrides it for its form post.
		HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(base + path)).header("User-Agent", "JobsTest")
				.header("Content-Type", "application/json")
				.method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body));
		if (ajax) builder.header("X-Requested-With", "XMLHttpRequest");
		// Stays null until token() first runs, so until then no CSRF header is sent.
		if (token != null) builder.header("X-CSRF-TOKEN", token);
		// setHeader replaces earlier values, so extra headers can override the defaults above; an
		// odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < headers.length; i += 2) builder.setHeader(headers[i], headers[i + 1]);
		return http.send(builder.build(), BodyHandlers.ofString());
	}

	public JsonNode json(String method, String path, String body) throws Exception {
		return mapper.readTree(send(method, path, body, true).body());
	}

	public int code(String method, String path, String body) throws Exception {
		return json(method, path, body).get("code").asInt();
	}

	public HttpResponse<String> login(String username, String password, boolean ajax, String... headers) throws Exception {
		// The POST needs a current token, so one is fetched first.
		token();
		HttpResponse<String> response = send("POST", "/login", "username=" + URLEncoder.encode(username, StandardCharsets.UTF_8)
				+ "&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8), ajax, ArrayUtils.addAll(headers,
				"Content-Type", "application/x-www-form-urlencoded"));
		// 登录后 CSRF token 换新
		token();
		return response;
	}

	public String sessionId() {
		for (HttpCookie cookie : cookies.getCookieStore().getCookies()) {
			// Decodes the SESSION cookie from Base64; returns null when there is no such cookie.
			if ("SESSION".equals(cookie.getName())) return new String(Base64.getDecoder().decode(cookie.getValue()));
		}
		return null;
	}
}
