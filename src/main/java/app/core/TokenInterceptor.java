/*
 * Adds the current token from TokenHolder as a "token" header on each outgoing OkHttp request. It
 * reads the static field at call time, so a token set later applies to the next request. It also
 * supplies a fixed base URL, and when a response is a Reply whose code is -4 it logs that
 * response.
 */
package app.core;

import com.android.api.Reply;
import com.android.bean.Token;

import app.log.AppLog;
import app.network.BaseInterceptor;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.Executor;

public class TokenInterceptor extends BaseInterceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        final Request request = chain != null ? chain.request() : null;
        final Request.Builder builder = request != null ? request.newBuilder() : null;
        if (builder != null) {
            final Token token = TokenHolder.token;
            String tokenValue = token != null ? token.getToken() : null;
            // Logs only whether a token exists, printing <hidden> in place of the actual value.
            AppLog.debug("Add tokenValue " + (tokenValue != null ? "<hidden>" : null));
            if (tokenValue != null) {
                builder.header("token", tokenValue);
            }
            final Request newRequest = builder.build();
            if (newRequest != null) {
                return chain.proceed(newRequest);
            }
        }
        // Returned when the chain, request or builder is null, since there is no request to
        // forward.
        return null;
    }

    @Override
    public <T> String getBaseUrl(Class<T> service, Executor executor) {
        return "https://www.portal.example";
    }

    @Override
    public void handleResponse(io.reactivex.Observable t, Object response) {
        Reply reply = response != null && response instanceof Reply ? (Reply) response : null;
        if (reply != null && reply.getCode() == -4) {
            AppLog.debug("Go to login page while server response " + response);
        }
    }
}
