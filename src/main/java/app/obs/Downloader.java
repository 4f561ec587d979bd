package app.obs;

import com.obs.services.ObsClient;
import com.obs.services.ObsConfiguration;

import app.network.BaseInterceptor;

/**
 * Holds the client of the object storage (Huawei OBS). Its endpoint follows the app's server setting
 * (BaseInterceptor.serverUrl), with buckets addressed by path.
 */
public abstract class Downloader {
    public final ObsClient client;

    protected Downloader() {
        this.client = createClient();
    }

    public static ObsClient createClient() {
        ObsConfiguration config = new ObsConfiguration();
        config.setEndPoint(BaseInterceptor.serverUrl("https://obs.example"));
        config.setPathStyle(true);
        return new ObsClient(config);
    }
}
