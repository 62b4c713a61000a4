/*
 * Mutable result of one request, handed to IOnRespondListener. toString prints all four fields,
 * including action, which has a setter but is read nowhere else in this class.
 */
package com.brivezo.net;

/**
 * 请求结果。status为0表示成功，也是默认值：makeResult和makeEmptyResult不设置status。
 * data为服务器返回的原始JSON。
 */
public class HttpResult {
	private int status;
	private String message;
	private String data;
	private String action;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public String toString() {
		return "HttpResult [status=" + status + ", message=" + message + ", action=" + action
				+ ", data=" + data + "]";
	}
}
