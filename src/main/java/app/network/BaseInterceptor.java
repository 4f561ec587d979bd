/*
 * Subclasses name a base URL for each service and can rewrite requests in interceptRequest. create
 * builds a Retrofit service that uses Gson and RxJava2 on an OkHttp client, where this interceptor
 * runs before the logging interceptor. BaseSubscriber turns errors into callbacks that carry a
 * code and a message. serverUrl is also used to point the object-storage client at the same
 * server.
 */
package app.network;

import java.io.IOException;
import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's network environment: builds Retrofit services against the base URL its subclass names,
 * with itself as the OkHttp interceptor. The system property "gamekee.server" (scheme, host and
 * port) replaces the host of every base URL.
 */
public abstract class BaseInterceptor implements Interceptor {

    /**
     * The default returns null. A subclass returns the base URL for the given service.
     */
    public <T> String getBaseUrl(Class<T> service, Executor executor) {
        return null;
    }

    public static String serverUrl(String url) {
        String server = System.getProperty("gamekee.server");
        if (server == null || url == null) {
            return url;
        }
        int host = url.indexOf("//");
        int path = host < 0 ? -1 : url.indexOf('/', host + 2);
        return server + (path < 0 ? "" : url.substring(path));
    }

    public <T> T create(Class<T> service) {
        // Each service gets its own client. Interceptors added in this order run this one before
        // LoggingInterceptor.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(this)
                .addInterceptor(new LoggingInterceptor())
                .build();
        return new Retrofit.Builder()
                .baseUrl(serverUrl(getBaseUrl(service, null)) + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Subclasses change requests by overriding interceptRequest. The default passes the
        // request through unchanged.
        return interceptRequest(chain);
    }

    public Response interceptRequest(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

    public void handleResponse(Observable observer, Object response) {
    }

    /**
     * emit only forwards to handleResponse, which does nothing unless overridden.
     */
    public void emit(Observable observer, Object value) {
        handleResponse(observer, value);
    }

    public abstract static class BaseSubscriber implements Observer<Object> {
        public final ResultCallback[] callbacks;

        public BaseSubscriber(ResultCallback[] callbacks, Object tag) {
            this.callbacks = callbacks;
        }

        @SuppressWarnings("unchecked")
        public void dispatch(Integer code, Object data, ResultCallback[] callbacks, String message) {
            if (callbacks != null) {
                for (ResultCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onResult(code != null ? code : 0, message, data);
                    }
                }
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(Object t) {
        }

        @Override
        public void onError(Throwable e) {
            // Any error is reported as code -10003 with the exception's text as the message and no
            // data.
            dispatch(-10003, null, callbacks, String.valueOf(e));
        }

        @Override
        public void onComplete() {
        }
    }
}
