package com.lz.http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Same dispatch as HttpCallback: only code 10000 calls succeed, every other code calls failure
 * with the server's code and message, an HTTP error with its status and reason, and a network
 * error with Config.FAILURE and the error's message.
 */
public abstract class TestCallback<T extends Result> implements Callback<T> {

    public abstract void failure(int code, String msg);

    public abstract void succeed(T object);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        T result = response.body();

        if (result != null) {
            switch (result.getCode()) {
                case Config.SUCCEED:
                    succeed(result);
                    break;
                default:
                    failure(result.getCode(), result.getMessage());
                    break;
            }
        } else {
            failure(response.code(), response.message());
        }

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        failure(Config.FAILURE, t.getMessage());
    }

}
