package app.network;

import app.log.AppLog;

import d.D;
import d.E;
import d.J;
import d.O;
import d.Q;

import java.io.IOException;

public class LoggingInterceptor implements D {

    @Override
    public O intercept(D.a_2 chain) throws IOException {
        J request = chain.request();
        AppLog.debug("request:" + request.toString());

        O response = chain.proceed(chain.request());
        String contentType=null;
        E mediaType = response.g.contentType();
        if(mediaType!=null){
            contentType=mediaType.c;
        }
        // binary downloads are passed through without reading the body
        if(contentType!=null&&contentType.contains("octet-stream")){
            return response;
        }
        String content = response.g.string();

        AppLog.debug("response body:" + contentType+" "+response.f + content);
        // the body was consumed above, so the response is rebuilt with a copy of it
        O.a_2 newBuilder = new O.a_2(response);
        newBuilder.g = Q.create(mediaType, content);
        return newBuilder.a();
    }
}
