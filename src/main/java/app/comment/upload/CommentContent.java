/*
 * Holds a comment's score, header and uploaded image and video lists for CommentPublisher. The
 * lists hold plain Objects, and the publisher renders only OssUploadResult videos and UploadResult
 * images from them.
 */
package app.comment.upload;

import app.score.Score;

import java.util.List;

public final class CommentContent {
    public final Score score;
    public final String header;
    public final List<Object> images;
    public final List<Object> videos;

    public CommentContent(Score score, String header, List<Object> images, List<Object> videos) {
        this.score = score;
        this.header = header;
        this.images = images;
        this.videos = videos;
    }

    public List<Object> getImages() {
        return images;
    }

    public List<Object> getVideos() {
        return videos;
    }
}
