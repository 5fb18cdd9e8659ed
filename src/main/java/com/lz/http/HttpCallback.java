package com.lz.http;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Only code 10000 reaches succeed; any other code goes to failure with the server's code and
 * message.
 */
public abstract class HttpCallback<T extends Result> implements Callback<T> {

    public abstract void failure(int code, String msg);

    public abstract void succeed(T object);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        T result = response.body();

        // When Retrofit produced no body, neither succeed nor failure is called.
        if (result != null) {
            switch (result.getCode()) {
                case 10000:
                    succeed(result);
                    break;
                default:
                    failure(result.getCode(), result.getMessage());
                    break;
            }
        }

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {

    }

}
