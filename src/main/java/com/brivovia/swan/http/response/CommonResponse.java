/*
 * Generic answer envelope; UtilTest decodes it through a TypeToken so that data becomes a Result.
 */
package com.brivovia.swan.http.response;

/**
 * SwanLogServer 的应答，业务结果在 data 中
 */
public class CommonResponse<T> {
	private T data;

	public T getData() {
		return data;
	}
}
