/*
 * Base for HTTP requests: subclasses supply get and post, each giving an HttpResult, and share the
 * package-visible REQUEST_TIMEOUT.
 */
package com.brivezo.net;

public abstract class AbsHttpRequest implements IRequest {
    static final int REQUEST_TIMEOUT = 20 * 1000;

    @Override
    public HttpResult sendRequest() {
        return null;
    }

    public abstract HttpResult get();

    public abstract HttpResult post();
}
