/*
 * Paged response body: the code and message of ResultDto, plus the total number of matching rows,
 * the number of rows on this page, and the rows themselves.
 */
package cn.elrotec.base.dto;

import java.util.List;

/**
 * 分页应答: count 为全部匹配的行数, size 为本页的行数
 */
public class PageResult<T> extends ResultDto {

	private long count;

	private int size;

	private List<T> data;

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
