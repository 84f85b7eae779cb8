/*
 * Response body carrying one data item with the inherited code and message; the no-arg constructor
 * leaves data null.
 */
package cn.elrotec.base.dto;

/**
 * 带一个数据的应答
 */
public class SingleResult<T> extends ResultDto {

	private T data;

	public SingleResult() {
	}

	public SingleResult(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
