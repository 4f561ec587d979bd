package app.oss;

import com.android.bean.AliOssToken;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Api for fetching the STS token used by OSS uploads.
 */
public interface OssTokenService {

    /**
     * The leading slash resolves this path against the host root of the Retrofit base URL.
     */
    @GET("/media/ststoken.html")
    Call<AliOssToken> fetchStsToken();

}
