/*
 * Carries only an error text, read through getError.
 */
package com.talririx.app.fragment.domain;

/**
 * 提交订单的结果，error 不为空表示失败
 */
public class ErrorDao {
	private String error;

	public String getError() {
		return error;
	}
}
