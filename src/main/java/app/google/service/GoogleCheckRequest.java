/*
 * Posts the device's Google-service status, its brand_model name, its OS release and a package
 * list to the server as a form, and delivers the reply asynchronously through GoogleCheckCallback.
 * A static reply cache, filled by that callback, answers later calls made without a package list
 * synchronously with code -10010. requestCheck returns true when it delivered a cached reply or
 * enqueued a call. It returns false when the context or interceptor is missing, and in that case
 * the callback is not invoked.
 */
package app.google.service;

import android.content.Context;
import android.os.Build;

import app.network.BaseInterceptor;
import app.network.ResultCallback;

import com.android.api.Reply;
import com.android.bean.GoogleCheckBean;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public final class GoogleCheckRequest {
    private interface CheckApi {
        @FormUrlEncoded
        @POST("/api/index/install-apk.html")
        @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
        Call<Reply<GoogleCheckBean>> checkInstalledApps(@Field("has_google_frame") String hasGoogleFrame,
                                                        @Field("phone_name") String phoneName,
                                                        @Field("phone_version") String phoneVersion,
                                                        @Field("app_list") JSONArray packages);
    }

    /**
     * Shared by all instances; GoogleCheckCallback writes it on any non-null response body, and
     * requestCheck reads it.
     */
    public static Reply<GoogleCheckBean> cachedReply;

    public boolean requestCheck(final Context ctx, final BaseInterceptor interceptor, JSONArray packages, ResultCallback<Reply<GoogleCheckBean>> callback) {
        // The cached reply is only used when no package list is given.
        Reply<GoogleCheckBean> cachedReply = packages == null ? GoogleCheckRequest.cachedReply : null;
        if (cachedReply != null) {
            if (callback != null) {
                callback.onResult(-10010, "Cached.", cachedReply);
            }
            return true;
        }
        boolean installed = true;
        Call<Reply<GoogleCheckBean>> call = null;
        if (ctx != null && interceptor != null) {
            installed = new GoogleServiceChecker().isGoogleServiceInstalled(ctx);
            CheckApi api = interceptor.create(CheckApi.class);
            String phoneName;
            String brand = Build.BRAND;
            brand = brand != null ? brand : "";
            // For brand "Acme" and model "X1" the name is "Acme_X1"; a null brand gives "_X1".
            phoneName = brand + "_" + Build.MODEL;
            call = api.checkInstalledApps(installed ? "1" : "0", phoneName, Build.VERSION.RELEASE, packages);
        }
        if (call != null) {
            call.enqueue(new GoogleCheckCallback(this, callback));
            return true;
        }
        return false;
    }

}
