package com.dalravio.gemvpn.models.http;

import android.app.Application;

import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.HttpException;

import okhttp3.Response;

/**
 * A 2xx response gives its body text as a String, which callers parse themselves. Any other
 * status becomes a ResultException holding the code, reason and body; an I/O failure becomes an
 * HttpException.
 */
public final class RequestHandler implements IRequestHandler {

    /** The application is taken for the setup call; nothing here reads it. */
    public RequestHandler(Application application) {
    }

    @Override
    public Object requestSuccess(Response response) throws Exception {
        String text = response.body().string();
        if (!response.isSuccessful()) {
            String message = "HTTP " + response.code() + " " + response.message();
            throw new ResultException(message, new HttpData<>(response.code(), response.message(), text));
        }
        return text;
    }

    @Override
    public Throwable requestFail(Throwable throwable) {
        // A ResultException from requestSuccess passes through; network and read errors are wrapped.
        if (throwable instanceof HttpException) {
            return throwable;
        }
        return new HttpException(throwable.getMessage(), throwable);
    }
}
