/*
 * Assembles request parameters, URL builders and multipart bodies for posting, reposting and
 * commenting on statuses from a draft. Parameter maps take the draft held in a ResultEntry, either
 * as typed objects that later become text parts or as strings with signed credentials. URL
 * builders start from an API path and add signed client and ad parameters. Image file parts are
 * read from disk, typed by extension, and compressed when too large.
 */
package unnamed;

import com.sina.weibo.security.WeiboSecurityUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class StatusRequests {

    public static Map<String, Object> buildStatusParams(ResultEntry result) {
        return buildStatusParams(result, null);
    }

    public static Map<String, Object> buildStatusParams(ResultEntry result, String pid) {
        // Values keep their types, such as visible as an int and coordinates as numbers, until
        // toTextBody or buildBaseStatusParams converts them with toString.
        Map<String, Object> builder = new HashMap<String, Object>();
        StatusDraft statusDraft = result.getAccount();
        builder.put("access_token", result.getLabel());
        builder.put("status", statusDraft.getContent());
        int visible = statusDraft.getAssignGroupTypeInt();
        builder.put("visible", visible);
        // list_id is sent only with visible value 3; any other value sends no list.
        if(visible == 3){
            builder.put("list_id", statusDraft.getAssignGroupIdStr());
        }

        if(pid != null) {
            builder.put("pic_id", pid);
        }
        PoiInfo poi = statusDraft.getLocation();
        // Location is sent only when the point has an id; a point without one is dropped entirely.
        if(poi != null && poi.getPoiId() != null){
            builder.put("long", poi.getLongitude());
            builder.put("lat", poi.getLatitude());
            builder.put("poiid", poi.getPoiId());
        }

        return builder;
    }

    public static Map<String, String> buildBaseStatusParams(ResultEntry result) {
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : buildStatusParams(result).entrySet()) {
            // Null values become empty strings; visible 3 becomes "3".
            params.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
        }
        return params;
    }

    public static Map<String, String> buildStatusStringParams(ResultEntry result) {
        Map<String, String> builder = new HashMap<String, String>();
        StatusDraft statusDraft = result.getAccount();
        // This variant authenticates with signed uid and token parameters instead of access_token,
        // and it sends the text under "content" rather than "status".
        WeiboUrls.putSignedParams(builder, statusDraft.getUid(), statusDraft.getToken());
        builder.put("content", statusDraft.getContent());
        int visible = statusDraft.getAssignGroupTypeInt();
        builder.put("visible", String.valueOf(visible));
        if(visible == 3){
            builder.put("list_id", statusDraft.getAssignGroupIdStr());
        }

        // The draft's share params must be non-null here; topic and mid within them are optional.
        ShareParams shareParams = statusDraft.getShareParams();
        if(shareParams.getTopicId() != null){
            builder.put("topic_id", shareParams.getTopicId());
            // The sync flag is sent as "1" or "0", and only together with a topic id.
            builder.put("sync_mblog", shareParams.isSyncTopicToTimeline() ? "1" : "0");
        }

        if(shareParams.getMid() != null){
            builder.put("mid", shareParams.getMid());
        }

        if(statusDraft.getMedia() != null) {
            builder.put("media", statusDraft.getMedia());
        }

        PoiInfo poi = statusDraft.getLocation();
        if(poi != null && poi.getPoiId() != null){
            builder.put("long", String.valueOf(poi.getLongitude()));
            builder.put("lat", String.valueOf(poi.getLatitude()));
            builder.put("poiid", poi.getPoiId());
        }

        return builder;
    }

    public static void addAdInfo(Map<String, String> map, AdInfo adInfo){
        // A null ad info adds nothing; otherwise all three keys are put, even when a value is
        // null.
        if(adInfo != null){
            map.put("cpt", adInfo.getCpt());
            map.put("cptcode", adInfo.getCptCode());
            map.put("entry", adInfo.getEntry());
        }
    }

    /**
     * getType is unboxed, so the draft must carry a non-null type.
     */
    public static UrlBuilder newStatusRequest(StatusDraft status){
        // type 4 edits an existing status instead of sending a new one
        UrlBuilder ub = UrlBuilder.parse(status.getType().intValue() == 4 ? "statuses/modify_weibo" : "statuses/send");
        WeiboUrls.putSignedAndroidParams(ub.getParams(), status.getUid(), status.getToken());
        addAdInfo(ub.getParams(), status.getMediaInfo());
        return ub;
    }

    public static UrlBuilder newRepostRequest(StatusDraft status){
        UrlBuilder ub = UrlBuilder.parse("statuses/repost");
        WeiboUrls.putSignedAndroidParams(ub.getParams(), status.getUid(), status.getToken());
        // Unlike new statuses and comments, reposts also carry version parameters, the "i" value
        // and a fixed luicode.
        WeiboUrls.putVersionParams(ub.getParams());
        ub.put2("i", WeiboSecurityUtils.getIValue());
        addAdInfo(ub.getParams(), status.getMediaInfo());
        ub.putInt("luicode", 10000001);
        return ub;
    }

    public static UrlBuilder newCommentRequest(StatusDraft status, boolean isReply){
        UrlBuilder ub = UrlBuilder.parse(isReply ? "comments/reply" : "comments/create");
        WeiboUrls.putSignedAndroidParams(ub.getParams(), status.getUid(), status.getToken());
        addAdInfo(ub.getParams(), status.getMediaInfo());
        return ub;
    }

    public static Map<String, RequestBody> buildMultipartParams(ResultEntry result) {
        return buildMultipartParams(result, null);
    }

    public static Map<String, RequestBody> buildMultipartParams(ResultEntry result, String pid) {
        Map<String, Object> builder = buildStatusParams(result, pid);
        return toMultipartParts(builder);
    }

    public static Map<String, RequestBody> toMultipartParts(Map<String, ?> builder) {
        Map<String, RequestBody> parts = new HashMap<>();

        for (Map.Entry<String, ?> entry : builder.entrySet()) {
            // Every value becomes a text part through toTextBody, so null values are sent as empty
            // parts rather than skipped.
            parts.put(entry.getKey(), toTextBody(entry.getValue()));
        }

        return parts;
    }

    public static MultipartBody.Part newPicPart(String filePath, ProgressListener progressListener) throws FileNotFoundException {
        return createFilePart("pic", filePath, null, progressListener);
    }

    public static MultipartBody.Part newFilePart(String key, String filePath, MediaType fileMediaType) throws FileNotFoundException {
        return createFilePart(key, filePath, fileMediaType, null);
    }

    public static MultipartBody.Part createFilePart(String key, String filePath, MediaType fileMediaType, ProgressListener progressListener) throws FileNotFoundException {
        String targetPath = FileUtils.resolvePath(filePath);
        // An unresolvable path throws IllegalStateException and a missing file throws
        // FileNotFoundException, both before any bytes are read.
        if (targetPath == null) {
            throw new IllegalStateException("fail to resolve uri path");
        }
        File file = new File(targetPath);
        if (!file.exists()) {
            throw new FileNotFoundException();
        }

        String fileName = file.getName();
        boolean isGif = false;
        RequestBody body = null;

        // With no media type given, the extension decides, matched case-sensitively, so ".GIF" and
        // ".jpg" both fall to image/jpeg. Only this branch can mark a GIF, so with a
        // caller-supplied type even a GIF goes through loadJpegBytes.
        if (fileMediaType == null) {
            if (targetPath.endsWith(".gif")) {
                isGif = true;
                fileMediaType = MediaType.parse("image/gif");
            } else if (targetPath.endsWith(".png")) {
                fileMediaType = MediaType.parse("image/png");
            } else {
                fileMediaType = MediaType.parse("image/jpeg");
            }
        }

        if (isGif) {
            // A GIF is sent from the file as it is. Every other image is read through
            // loadJpegBytes, with compression requested when isFileTooLarge says so.
            body = RequestBody.create(fileMediaType, file);
        } else {
            if (ImageUtils.isFileTooLarge(targetPath)) {
                Logger.logInfo("Image Size is too large, compress it");
                byte[] imageBytes = ImageUtils.loadJpegBytes(targetPath, true);
                body = RequestBody.create(fileMediaType, imageBytes);
            } else {
                byte[] imageBytes = ImageUtils.loadJpegBytes(targetPath, false);
                body = RequestBody.create(fileMediaType, imageBytes);
            }
        }
        if (progressListener != null) {
            return createPart(key, fileName, new ProgressRequestBody(body, progressListener));
        } else {
            return createPart(key, fileName, body);
        }
    }

    public static MultipartBody.Part createPart(String key, String fileName, RequestBody body) {
        return MultipartBody.Part.createFormData(key, fileName, body);
    }

    public static RequestBody toTextBody(Object value) {
        MediaType mediaType = MediaType.parse("multipart/form-data");
        String body = "";

        // A null value gives an empty body.
        if(value != null) {
            body = value.toString();
        }

        return RequestBody.create(mediaType, body);
    }

    public static String getApiUrl() {
        // A system property can override the base URL. The default ends with a slash, so paths
        // such as the multidiscovery one are appended directly.
        return System.getProperty("share.api.com", "https://api.weibo.com/2/");
    }

    public static String getCnApiUrl() {
        return System.getProperty("share.api.cn", "https://api.weibo.cn/2/");
    }

    public static String getMultiDiscoveryUrl() {
        return getCnApiUrl() + "multimedia/multidiscovery";
    }

}
