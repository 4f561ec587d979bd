/*
 * Handles the asynchronous result of the installed-apps check: it caches any non-null response
 * body as GoogleCheckRequest's static reply, then passes the code, message and reply (possibly
 * null) to the listener when one is set. A transport failure yields a fresh reply with code -10003
 * and a message built from the throwable, and leaves the cache untouched.
 */
package app.google.service;

import app.network.ResultCallback;
import app.util.text.MessageBuilder;

import com.android.api.Reply;
import com.android.bean.GoogleCheckBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoogleCheckCallback implements Callback<Reply<GoogleCheckBean>> {
    public final ResultCallback listener;

    /**
     * The request argument is not kept.
     */
    public GoogleCheckCallback(final GoogleCheckRequest request, final ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<Reply<GoogleCheckBean>> call, Response<Reply<GoogleCheckBean>> response) {
        Reply<GoogleCheckBean> reply = response != null ? response.body() : null;
        // An empty body keeps the previously cached reply; the code then defaults to 0 and the
        // message to null.
        GoogleCheckRequest.cachedReply = reply != null ? reply : GoogleCheckRequest.cachedReply;
        int code = reply != null ? reply.getCode() : 0;
        String message = reply != null ? reply.getMsg() : null;
        final ResultCallback listener = this.listener;
        if (listener != null) {
            listener.onResult(code, message, reply);
        }
    }

    @Override
    public void onFailure(Call<Reply<GoogleCheckBean>> call, Throwable t) {
        Reply<GoogleCheckBean> reply = new Reply<>(-10003, MessageBuilder.create("", t), null);
        final ResultCallback listener = this.listener;
        if (listener != null) {
            listener.onResult(reply.getCode(), reply.getMsg(), reply);
        }
    }
}
