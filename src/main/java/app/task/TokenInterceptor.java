package app.task;

import app.core.TokenHolder;
import app.log.AppLog;
import app.network.BaseInterceptor;

import com.android.bean.Token;
import com.android.task.TaskService;

import d.D;
import d.J;
import d.O;

import java.io.IOException;
import java.util.concurrent.Executor;

public class TokenInterceptor extends BaseInterceptor {


    @Override
    public <T> String getBaseUrl(Class<T> serviceType, Executor executor) {
        return "http://www.appservice.example";
    }

    public TokenInterceptor(TaskService service) {
    }



    @Override
    public O interceptRequest(D.a_2 chain) throws IOException {
        J request;
        O response = null;
        request = chain != null ? chain.request() : null;
        J.a_2 requestBuilder = request != null ? request.e() : null;

        if (requestBuilder != null) {
            Token token = TokenHolder.token;
            String tokenValue = token != null ? token.getToken() : null;
            AppLog.debug("Add tokenValue " + (tokenValue != null ? "***" : null));
            if (tokenValue != null) {
                requestBuilder.c.c("token", tokenValue);
            }

            J request2 = requestBuilder != null ? requestBuilder.a() : null;
            if (request2 != null) {
                response = chain.proceed(request2);
            }
        }
        return response;
    }
}
