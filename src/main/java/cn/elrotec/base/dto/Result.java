/*
 * Factory for the fixed response bodies. 0 is success, 1 to 7 are application errors, and 401 and
 * 403 repeat the HTTP status. Each call returns a new ResultDto; the tests compare only the code.
 */
package cn.elrotec.base.dto;

/**
 * 常用应答
 */
public class Result {

	public static ResultDto success() {
		return new ResultDto(0, "success");
	}

	public static ResultDto invalidParameter() {
		return new ResultDto(1, "invalid parameter");
	}

	public static ResultDto invalidPhone() {
		return new ResultDto(2, "invalid phone");
	}

	public static ResultDto existingPhone() {
		return new ResultDto(3, "existing phone");
	}

	public static ResultDto invalidEmail() {
		return new ResultDto(4, "invalid email");
	}

	public static ResultDto existingEmail() {
		return new ResultDto(5, "existing email");
	}

	public static ResultDto invalidCaptche() {
		return new ResultDto(6, "invalid captche");
	}

	public static ResultDto operateForbidden() {
		return new ResultDto(7, "operate forbidden");
	}

	public static ResultDto unauthorized() {
		return new ResultDto(401, "unauthorized");
	}

	public static ResultDto forbidden() {
		return new ResultDto(403, "forbidden");
	}
}
