/*
 * Base response body of a numeric code and a message; PageResult and SingleResult extend it with
 * data.
 */
package cn.elrotec.base.dto;

/**
 * 应答的JSON主体: code 0 为成功
 */
public class ResultDto {

	private int code;

	private String message;

	/**
	 * Leaves code at 0, the success value, and message null.
	 */
	public ResultDto() {
	}

	public ResultDto(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
