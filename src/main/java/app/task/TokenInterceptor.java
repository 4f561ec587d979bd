/*
 * Adds the current token as a "token" header to each outgoing request, then passes the request
 * down the chain. The token is read from TokenHolder on every request, so a changed token applies
 * to the next call. Every service type gets the same fixed base URL.
 */
package app.task;

import app.core.TokenHolder;
import app.log.AppLog;
import app.network.BaseInterceptor;

import com.android.bean.Token;
import com.android.task.TaskService;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.Executor;

public class TokenInterceptor extends BaseInterceptor {


    @Override
    public <T> String getBaseUrl(Class<T> serviceType, Executor executor) {
        return "https://www.appservice.example";
    }

    public TokenInterceptor(TaskService service) {
    }



    @Override
    public Response interceptRequest(Interceptor.Chain chain) throws IOException {
        Request request;
        Response response = null;
        // A null chain yields no request, and so no response.
        request = chain != null ? chain.request() : null;
        Request.Builder requestBuilder = request != null ? request.newBuilder() : null;

        if (requestBuilder != null) {
            Token token = TokenHolder.token;
            String tokenValue = token != null ? token.getToken() : null;
            // The value is masked in the log; only whether a token exists is shown.
            AppLog.debug("Add tokenValue " + (tokenValue != null ? "***" : null));
            // Without a token the request is still sent, just without the header.
            if (tokenValue != null) {
                requestBuilder.header("token", tokenValue);
            }

            Request newRequest = requestBuilder.build();
            if (newRequest != null) {
                response = chain.proceed(newRequest);
            }
        }
        // Null when there was no chain or request, since nothing was sent.
        return response;
    }
}
