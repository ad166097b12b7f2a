/*
 * An interceptor step that opens a connection for the current exchange. It then passes the
 * request, exchange, connection and listener to the next step in the chain. It must be given an
 * InterceptorChain, because it casts the chain to that type.
 */
package com.drabevik.max.core;

import java.io.IOException;

public final class RetryInterceptor implements Interceptor {

    public final HttpClient client;

    public RetryInterceptor(HttpClient client) {
        this.client = client;
    }

    @Override public Response intercept(Chain chain) throws IOException {
        InterceptorChain realChain = (InterceptorChain) chain;
        Request request = realChain.getRequest();
        Exchange call = realChain.getExchange();
        boolean doExtensiveHealthChecks = !request.getMethod().equals("GET");
        Connection connection = call.openConnection(client, chain, doExtensiveHealthChecks);
        ExchangeListener eventListener = call.getListener();
        return realChain.proceed(request, call, connection, eventListener);
    }

}
