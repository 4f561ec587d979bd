/*
 * Turns a PublishRequest into an HTML comment body and posts it as a form, together with package
 * metadata, five scores and a CPU marker. The body is the header, then a wrapper div holding a
 * card for the first uploaded video and one card per uploaded image. The call runs synchronously
 * through a Retrofit interface built from the given client. It returns null when the client or the
 * request is null, the server's parsed reply when a response arrives, and a Reply with code -1
 * when the request throws IOException.
 */
package app.comment.upload;

import android.os.Build;
import android.text.TextUtils;

import app.log.AppLog;
import app.core.obs.UploadResult;
import app.network.BaseInterceptor;
import app.oss.OssUploadResult;
import app.score.Score;

import com.android.api.Reply;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class CommentPublisher {

    public Reply publishComment(BaseInterceptor client, String gamePackageId,
                                PublishRequest request) {


        String gameName;
        String packageName;
        String versionName;
        String downUrl;
        String iconUrl;
        long packageSize;

        String content;
        String art;
        String plot;
        String play;
        String cultivate;
        String business;
        long versionNum;
        String cpu;

        // A null client or request yields null, which callers can tell apart from the -1 Reply
        // returned on a network failure.
        if (client != null) {

            if (request == null) {
                return null;
            }

            gameName = request.gameName;
            packageName = request.packageName;
            versionName = request.versionName;

            versionNum = request.versionNum;
            downUrl = request.mainApk == null ? null : request.mainApk.getFullName();
            iconUrl = request.icon == null ? null : request.icon.getFullName();
            packageSize = request.packageSize;

            Score score = null;
            String header = null;
            List<Object> videos = null;
            List<Object> images = null;

            // Without extraInfo the body gets an empty header and no media, and every score falls
            // back to 5.
            if (request.extraInfo != null) {

                score = request.extraInfo.score;
                header = request.extraInfo.header;
                videos = request.extraInfo.videos;
                images = request.extraInfo.images;
            }

            // Only the first video is rendered; any later entries are ignored.
            Object firstVideo = videos != null && videos.size() > 0 ? videos.get(0) : null;

            StringBuffer builder = new StringBuffer();

            // The header is appended as is, so it can carry its own markup.
            if (header == null) {
                builder.append("");
            } else {
                builder.append(header);
            }

            // img-item-wrapper
            builder.append("<div class='img-item-wrapper'>");


            // Entries that are not OssUploadResult produce no card.
            if (firstVideo != null && firstVideo instanceof OssUploadResult) {
                OssUploadResult video = (OssUploadResult) firstVideo;

                String thumbnail = video.thumbnail == null ? null : video.thumbnail.getFullName();
                // A video with no thumbnail falls back to a fixed default image.
                thumbnail = thumbnail == null ? "//img.example/images/www/1588132419470_98871965.png" : thumbnail;

                String url = video.getFullName();
                if (url != null && url.length() > 0) {
                    // Removes every occurrence of the fixed video host prefix from the address
                    // before it is written to data-url.
                    url = url.replaceAll("//video.example/", "");
                }

                builder.append("<div class='comment-img-item comment-video-item'>");
                builder.append("<i class='wiki-icon wiki-icon-video-play'></i>");
                // Attribute values go through encodeAttribute, so a quote inside a URL cannot end
                // the single-quoted attribute.
                builder.append("<img src='" + encodeAttribute(thumbnail) + "' data-url='" + encodeAttribute(url) + "' />");
                builder.append("</div>");
            }

            // A null image list counts as zero images, and entries that are not UploadResult are
            // skipped.
            int imageCount = images == null ? 0 : images.size();
            if (imageCount > 0) {

                for (int i = 0; i < imageCount; i++) {

                    Object imageUpload = images.get(i);

                    if (imageUpload != null && imageUpload instanceof UploadResult) {

                        UploadResult img = (UploadResult) imageUpload;
                        String imgUrl = img.getUrl();
                        builder.append("<div class='comment-img-item'>");
                        builder.append("<img src='" + encodeAttribute(imgUrl) + "' />");
                        builder.append("</div>");
                    }
                }
            }


            // The wrapper is closed even when it is empty. For example, header "Hi" with no media
            // gives "Hi<div class='img-item-wrapper'></div>".
            builder.append("</div>");
            AppLog.debug("AAAAA网页数据AAAAAA " + builder.toString());

            content = builder.toString();


            // Each score is sent as a decimal string. For example, art 3 gives "3", and a missing
            // Score gives "5" for all five fields.
            art = Integer.toString(score == null ? 5 : score.art);
            plot = Integer.toString(score == null ? 5 : score.plot);
            play = Integer.toString(score == null ? 5 : score.play);
            cultivate = Integer.toString(score == null ? 5 : score.cultivate);
            business = Integer.toString(score == null ? 5 : score.business);


            // x86 devices are reported as "2", all others as "1"
            String abi = Build.CPU_ABI;
            cpu = "1";
            if (abi != null && abi.contains("86")) {
                cpu = "2";
            }

            try {
                AppLog.debug("Commit request.\n\ngameName=" + gameName + "\ngame_package_id" + gamePackageId + " \npkgName=" + packageName + " \nversionName=" + versionName
                        + "\nversionNum=" + versionNum + "\nmainApkUrl=" + downUrl + "\npackageSize=" + packageSize + "\niconUrl=" + iconUrl + "\ncpu=" + cpu);
                // execute() blocks the calling thread until the server answers, so this method
                // must run off the Android main thread.
                Response<Reply> callResponse =
                        client.create(PublishApi.class)
                                .submitGame(gamePackageId, gameName, packageName, versionName,
                                        versionNum, downUrl, packageSize,
                                        iconUrl, content, cpu,
                                        art, plot, play,
                                        cultivate, business,
                                        "2", "")
                                .execute();

                if (callResponse != null) {
                    // Retrofit's body() is null for non-2xx responses, so a server error returns
                    // null here rather than the -1 Reply.
                    return callResponse.body();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached on IOException or a null Response.
            return new Reply(-1, null, null);
        }


        return null;
    }

    /**
     * HTML-escapes the value and passes null through unchanged.
     */
    private static String encodeAttribute(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Form-encoded POST. The call site always sends type "2" and an empty path.
     */
    private interface PublishApi {

        @FormUrlEncoded
        @POST("/api/www/pub-game.html")
        Call<Reply> submitGame(@Field("game_package_id") String gamePackageId,
                               @Field("game_name") String gameName, @Field("package_name") String pkgName,
                               @Field("version_name") String versionName,
                               @Field("version_num") long versionNum,
                               @Field("down_url") String mainApkUrl,
                               @Field("package_size") long packageSize,
                               @Field("icon") String iconUrl,
                               @Field("content") String content,
                               @Field("cpu") String cpu,
                               @Field("score_one") String art,
                               @Field("score_two") String plot,
                               @Field("score_three") String play,
                               @Field("score_four") String cultivate,
                               @Field("score_five") String business,
                               @Field("type") String type,
                               @Field("path") String path);
    }
}
