/*
 * OkHttp interceptor that forwards the request as given and returns the chain's response; failures
 * reach the caller as IOException.
 */
package com.lz.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Passes every door cloud request on unchanged.
 */
public class HttpInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
