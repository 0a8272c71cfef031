/*
 * Holds the outcome of an operation: an error text, a success text, or both.
 */
package com.talririx.app.fragment.domain;

/**
 * 操作结果：error 或 success
 */
public class ResultDao {
	private String error;
	private String success;

	public String getError() {
		return error;
	}

	public String getSuccess() {
		return success;
	}
}
