package app.network;

import app.log.AppLog;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        AppLog.debug("request:" + request.toString());

        Response response = chain.proceed(chain.request());
        String contentType=null;
        MediaType mediaType = response.body().contentType();
        if(mediaType!=null){
            contentType=mediaType.subtype();
        }
        // binary downloads are passed through without reading the body
        if(contentType!=null&&contentType.contains("octet-stream")){
            return response;
        }
        String content = response.body().string();

        AppLog.debug("response body:" + contentType+" "+response.headers() + content);
        // the body was consumed above, so the response is rebuilt with a copy of it
        Response.Builder newBuilder = response.newBuilder();
        newBuilder.body(ResponseBody.create(mediaType, content));
        return newBuilder.build();
    }
}
