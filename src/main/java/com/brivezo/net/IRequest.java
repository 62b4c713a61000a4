/*
 * Runs one request and returns its HttpResult; HttpRequestTask keeps an instance for subclasses to
 * call.
 */
package com.brivezo.net;

/**
 * 网络请求
 */
public interface IRequest {
	HttpResult sendRequest();
}
