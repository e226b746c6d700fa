/*
 * Uploads local files in chunks. Each public entry point builds an init request, requestUploadInit
 * copies the server reply into a PendingMessage, and uploadChunks splits the file and sends every
 * piece through uploadChunk and sendChunk. The PendingMessage is the shared state for one upload:
 * its type code (1 direct-message picture, 2 picture, 3 video) steers per-chunk parameters, and
 * its height and width fields carry the item's index and batch size for progress. Video and
 * batch-picture uploads first call requestUploadSession, which stores a token on the ShareItem
 * that later signing reads back. Progress goes to the EventBus after each chunk, and split pieces
 * are deleted once all chunks finish or any one fails.
 */
package unnamed;

import com.sina.weibo.security.WeiboSecurityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.greenrobot.eventbus.EventBus;

public class UploadManager {

    /**
     * Created on the first getInstance call; the class has no other fields, so all per-upload
     * state travels in the PendingMessage.
     */
    private static UploadManager instance;

    public static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /**
     * Video path: after the session call, init goes to the session's video init URL, and the
     * session's video upload URL becomes the chunk target unless the init reply carries its own
     * upload_url.
     */
    public Observable<PendingMessage> uploadLocalFile(ResultEntry entry, String filePath) {
        return requestUploadSession(entry.getContext()).flatMap(new Function<UploadInfo, ObservableSource<PendingMessage>>() {
            @Override
            public ObservableSource<PendingMessage> apply(UploadInfo info) {
                String uploadUrl = info.getVideo().getInitUrl();
                UrlBuilder uploadBuilder = new UrlBuilder(uploadUrl);
                // buildVideoParams signs with the token requestUploadSession just stored on the
                // ShareItem, so this has to run inside the flatMap, after the session emits.
                uploadBuilder.setParams(buildVideoParams(entry.getContext()));
                uploadBuilder.put2("act", "init");

                File uploadFile = new File(filePath);
                // Hash over the whole file from offset 0 to its length; it is sent as check,
                // embedded as raw_md5, and kept in the path field so uploadChunk can send it as
                // filecheck.
                String checkCode = AppConfig.getFileHash(uploadFile, 0, uploadFile.length());
                uploadBuilder.put2("check", checkCode);
                uploadBuilder.put2("name", uploadFile.getName());
                uploadBuilder.putLong("length", uploadFile.length());

                String watermark = info.getWatermark();
                // Falls back to a built-in watermark when the session supplies none; the text is
                // spliced into mediaprops unquoted, so it must be a JSON object.
                if (EmptyUtils.isEmpty(watermark)) {
                    watermark = "{\"logo\":1,\"version\":1,\"markpos\":1,\"nick\":\"@" + entry.getContext().getUserId() + "\",\"url\":\"weibo.com\\/u\\/" + entry.getContext().getRowId() + "\"}";
                }

                String mediaProps = "{\"ori\":0,\"print_mark\":1,\"createtype\":\"localfile\",\"raw_md5\":\"" + checkCode + "\",\"watermark\":" + watermark + "}";
                uploadBuilder.put2("mediaprops", mediaProps);

                // Height 0 and width 1 describe one item out of one, so the progress ratio runs
                // straight from 0 to 1; type 3 selects the video branch in uploadChunk and enables
                // the progress event.
                PendingMessage pending = new PendingMessage();
                pending.setShareInfo(entry);
                pending.setHeight(0);
                pending.setWidth(1);
                pending.setName(filePath);
                pending.setPath(checkCode);
                pending.setSent(false);
                pending.setType(3);
                pending.setFileId(info.getVideo().getUploadUrl());
                return requestUploadInit(pending, uploadBuilder.build());
            }
        });
    }

    /**
     * Direct-message picture upload, type 1. It skips the session call and uses the fileplatform
     * init and upload endpoints, whose base comes from the share.api.upload system property when
     * set.
     */
    public Observable<PendingMessage> initDmPicUpload(String filePath, String receiver, boolean group) {
        UrlBuilder uploadBuilder;
        String checkCode;
        File uploadFile = new File(filePath);

        uploadBuilder = new UrlBuilder(System.getProperty("share.api.upload", "https://upload.api.weibo.com/") + "fileplatform/init.json");
        WeiboUrls.putBaseParams(uploadBuilder.getParams());
        if (NetworkUtils.isWifi()) {
            uploadBuilder.put2("status", "wifi");
        }
        uploadBuilder.put2("source", "YOUR_WEIBO_APP_KEY");
        uploadBuilder.put2("uid", AccountManager.getCurrentUid());
        uploadBuilder.put2("type", "dm_attachment_pic");

        checkCode = AppConfig.getFileHash(uploadFile, 0, uploadFile.length());
        uploadBuilder.put2("check", checkCode);
        uploadBuilder.put2("name", uploadFile.getName());
        uploadBuilder.putLong("length", uploadFile.length());

        // Upload type 3 for a group, 1 otherwise. The receiver goes in without quotes, so it must
        // be numeric text for valid JSON, e.g. "12345" gives {"uploadType":1,"recipientId":12345}.
        String extProps = "{\"uploadType\":" + (group ? "3" : "1") + ",\"recipientId\":" + receiver + "}";
        uploadBuilder.put2("extprops", extProps);

        String mediaProps = "{\"ori\":0,\"print_mark\":0,\"createtype\":\"localfile\",\"raw_md5\":\"" + checkCode + "\",\"duration\":0,\"width\":0,\"height\":0}";
        uploadBuilder.put2("mediaprops", mediaProps);

        PendingMessage pending = new PendingMessage();
        pending.setName(filePath);
        pending.setSent(true);
        pending.setType(1);
        pending.setFileId(System.getProperty("share.api.upload", "https://upload.api.weibo.com/") + "fileplatform/upload.json");
        return requestUploadInit(pending, uploadBuilder.build());
    }

    /**
     * Single picture upload, type 2, initialised against the unistore upload_file endpoint with
     * need_https and act=init; chunks go to the fileplatform upload URL unless init returns
     * another.
     */
    public Observable<PendingMessage> initPicUpload(String filePath) {
        File uploadFile = new File(filePath);

        UrlBuilder uploadBuilder = new UrlBuilder(System.getProperty("share.api.unistore", "https://unistore.weibo.cn/2/") + "statuses/upload_file");
        WeiboUrls.putBaseParams(uploadBuilder.getParams());

        if (NetworkUtils.isWifi()) {
            uploadBuilder.put2("status", "wifi");
        }
        uploadBuilder.put2("source", "YOUR_WEIBO_APP_KEY");
        uploadBuilder.put2("uid", AccountManager.getCurrentUid());
        uploadBuilder.put2("type", "pic");

        uploadBuilder.put2("check", AppConfig.getFileHash(uploadFile, 0, uploadFile.length()));
        uploadBuilder.put2("name", uploadFile.getName());
        uploadBuilder.putLong("length", uploadFile.length());
        uploadBuilder.putInt("need_https", 1);
        uploadBuilder.put2("act", "init");

        // No share entry is attached here, nor in initDmPicUpload, so uploadChunks posts no
        // progress events for these uploads.
        PendingMessage pending = new PendingMessage();
        pending.setName(filePath);
        pending.setSent(true);
        pending.setType(2);
        pending.setFileId(System.getProperty("share.api.upload", "https://upload.api.weibo.com/") + "fileplatform/upload.json");
        return requestUploadInit(pending, uploadBuilder.build());
    }

    /**
     * Copies the init reply into the message: fileToken into the thumb-path field, length into
     * duration, urlTag into the remote-url field, and upload_url over fileId when present. Missing
     * keys become "" or 0 through optString and optInt; a reply that is not JSON throws
     * JSONException, which flatMap turns into an error for the subscriber.
     */
    private Observable<PendingMessage> requestUploadInit(final PendingMessage pending, String url) {
        return ApiClients.getActiveCodeService().request(url).flatMap(new Function<String, ObservableSource<PendingMessage>>() {
            @Override
            public ObservableSource<PendingMessage> apply(String json) throws JSONException {
                JSONObject obj = new JSONObject(json);
                String token = obj.optString("fileToken");
                String urlTag = obj.optString("urlTag");
                int duration = obj.optInt("length");
                String uploadUrl = obj.optString("upload_url");
                if (!EmptyUtils.isEmpty(uploadUrl)) {
                    pending.setFileId(uploadUrl);
                }

                pending.setThumbPath(token);
                pending.setDuration(duration);
                pending.setRemoteUrl(urlTag);
                return uploadChunks(pending);
            }
        });
    }

    /**
     * Splits the file at pending.getName(), passing the init reply's length value to
     * FileUtils.splitFile, then builds one upload per piece and zips them into a single emission
     * of the same PendingMessage.
     */
    private Observable<PendingMessage> uploadChunks(final PendingMessage pending) {
        List<String> fileList;
        try {
            fileList = FileUtils.splitFile(pending.getName(), pending.getDuration());
        } catch (Exception e) {
            fileList = null;
            e.printStackTrace();
        }
        // A split exception and an empty piece list both end here; the throw happens inside the
        // caller's flatMap, so the subscriber receives it as an error.
        if (fileList == null || fileList.isEmpty()) {
            throw new ApiException("文件不存在");
        }
        pending.setFilePaths(fileList);
        List<Observable<Boolean>> obs = new ArrayList<>(fileList.size());
        for (int i = 0; i < fileList.size(); i++) {
            // Progress after piece i is its 1-based position over the piece count, e.g. the third
            // of five pieces gives 0.6; it counts pieces, not bytes.
            float progress = (float) (i + 1) / fileList.size();
            File f = new File(fileList.get(i));
            obs.add(uploadChunk(f, i, pending)
                    .doOnNext(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean s) {
                            ResultEntry result = pending.getShareInfo();
                            if (result != null) {
                                // Scales piece progress into the whole batch: item index over item
                                // count plus this item's share, e.g. index 1 of 4 after the third
                                // of five pieces gives 0.25 + 0.6 × 0.25 = 0.4.
                                float f = (float) pending.getHeight() / pending.getWidth() + progress * (1.0f / pending.getWidth());
                                // The item count is passed as type and the index as count; enabled
                                // is true only for video uploads.
                                StatusPublisher.RequestOptions options = new StatusPublisher.RequestOptions()
                                        .setRequest(result)
                                        .setEnabled(pending.getType() == 3)
                                        .setCount(pending.getHeight())
                                        .setType(pending.getWidth())
                                        .setRatio(f);
                                EventBus.getDefault().post(options);
                            }
                        }
                    }));
        }

        // zip emits once every piece upload has emitted; pieces are deleted on that success, and
        // doOnError deletes them when any piece still fails after its retries.
        return Observable.zip(obs, new Function<Object[], PendingMessage>() {
                    @Override
                    public PendingMessage apply(Object[] o) {
                        pending.deleteFiles();
                        return pending;
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        pending.deleteFiles();
                    }
                });
    }

    /**
     * Builds the request for one piece: the chunk count and index, the piece size, a hash of the
     * piece as sectioncheck, its byte offset and the file token, then type-specific fields and a
     * mediaprops JSON.
     */
    private Observable<Boolean> uploadChunk(File uploadFile, int index, PendingMessage pending) {
        UrlBuilder uploadBuilder = new UrlBuilder(pending.getFileId());
        WeiboUrls.putBaseParams(uploadBuilder.getParams());
        // chunkcount reads the piece list uploadChunks stored with setFilePaths, so that list must
        // be set before this runs.
        uploadBuilder.putObject("chunkcount", pending.getFilePaths().size());
        uploadBuilder.putInt("chunkindex", index);
        uploadBuilder.putLong("chunksize", uploadFile.length());
        uploadBuilder.put2("urltag", pending.getRemoteUrl());
        uploadBuilder.put2("i", WeiboSecurityUtils.getIValue());

        String checkCode = AppConfig.getFileHash(uploadFile, 0, uploadFile.length());
        uploadBuilder.put2("sectioncheck", checkCode);

        long startPos = 0;
        // The offset is index times the previous piece's length, which holds while every piece
        // before the last has one size; e.g. 1,048,576-byte pieces put index 3 at 3,145,728.
        if (index != 0) {
            File prevFile = new File(pending.getFilePaths().get(index - 1));
            startPos = index * prevFile.length();
        }
        uploadBuilder.putLong("startloc", startPos);
        uploadBuilder.put2("filetoken", pending.getThumbPath());

        int uploadType = pending.getType();

        // Direct-message pictures also send the original file's length and full hash plus source,
        // type and file_source; videos send act=send and reuse the whole-file hash kept in the
        // path field.
        if (uploadType == 1) {
            File originFile = new File(pending.getName());
            uploadBuilder.putLong("filelength", originFile.length());
            checkCode = AppConfig.getFileHash(originFile);
            uploadBuilder.put2("filecheck", checkCode);
            uploadBuilder.put2("source", "YOUR_WEIBO_APP_KEY");
            if (NetworkUtils.isWifi()) {
                uploadBuilder.put2("status", "wifi");
            }
            uploadBuilder.put2("type", "dm_attachment_pic");
            uploadBuilder.put2("file_source", "9");
        } else if (uploadType == 3) {
            uploadBuilder.put2("act", "send");
            uploadBuilder.put2("filecheck", pending.getPath());
        }

        Map<String, String> mediaMap = new HashMap<>();
        // ori follows the sent flag: 1 for direct-message and single pictures, the
        // original-picture setting for batch pictures, 0 for video.
        mediaMap.put("ori", pending.isSent() ? "1" : "0");
        mediaMap.put("print_mark", "1");
        String mediaProps = JsonUtils.toJson(mediaMap);
        uploadBuilder.put2("mediaprops", mediaProps);

        Map<String, String> headers = new HashMap<>();
        // Video pieces go without the Accept-Encoding header; every other type asks for gzip or
        // deflate.
        if (uploadType != 3)
            headers.put("Accept-Encoding", "gzip,deflate");
        MediaType type = MediaType.parse("application/octet-stream");
        RequestBody requestBody = RequestBody.create(type, uploadFile);

        // retry(3) resubscribes on error, allowing up to four attempts per piece before the error
        // reaches zip.
        return sendChunk(pending, uploadBuilder.build(), headers, requestBody)
                .retry(3L);
    }

    /**
     * succ=true means the piece was accepted. Otherwise a pic_id for non-media or an fid for media
     * also counts as success: the id is stored in the mime-type field, and for pictures
     * thumbnail_pic goes to url. Any other reply becomes an ApiException carrying errmsg, or a
     * fixed message when errmsg is empty.
     */
    private static Observable<Boolean> sendChunk(final PendingMessage pending, String url, Map<String, String> headers, RequestBody body) {
        return ApiClients.getActiveCodeService().uploadChunk(headers, url, body).flatMap(new Function<String, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(String json) throws JSONException {
                JSONObject object = new JSONObject(json);
                boolean succ = object.optBoolean("succ", false);
                if (succ)
                    return Observable.just(true);

                String fid = object.optString("pic_id");
                if (!EmptyUtils.isEmpty(fid) && !pending.isMedia()) {
                    pending.setMimeType(fid);
                    fid = object.optString("thumbnail_pic");
                    pending.setUrl(fid);
                    return Observable.just(true);
                }

                fid = object.optString("fid");
                if (!EmptyUtils.isEmpty(fid) && pending.isMedia()) {
                    pending.setMimeType(fid);
                    return Observable.just(true);
                }

                String message = object.optString("errmsg");
                if (EmptyUtils.isEmpty(message)) {
                    throw new ApiException("未获得相关标识");
                } else {
                    Logger.logError("errmsg--->" + object.optString("errmsg"));
                    throw new ApiException(object.optString("errmsg"));
                }
            }
        });
    }

    /**
     * Fetches a token for the item's keyword, stores it with setSource, and then requests upload
     * info from the discovery URL signed with keyword and token. Later signing steps read that
     * token back from the item, so they must run after this emits.
     */
    private Observable<UploadInfo> requestUploadSession(final ShareItem item) {
        return ApiClient.fetchToken(item.getKeyword()).flatMap(new Function<String, ObservableSource<UploadInfo>>() {
            @Override
            public ObservableSource<UploadInfo> apply(String token) {
                item.setSource(token);
                UrlBuilder builder = new UrlBuilder(StatusRequests.getMultiDiscoveryUrl());
                WeiboUrls.putSignedParams(builder.getParams(), item.getKeyword(), token);
                builder.put2("i", WeiboSecurityUtils.getIValue());
                if (NetworkUtils.isWifi()) {
                    builder.put2("status", "wifi");
                }
                builder.put2("moduleID", "composer");
                builder.put2("size", "11111");
                return ApiClients.getActiveCodeService().fetchUploadInfo(builder.build());
            }
        });
    }

    /**
     * Builds the signed query for video init from info.getSource(), so requestUploadSession must
     * have stored the token first.
     */
    private Map<String, String> buildVideoParams(ShareItem info) {
        UrlBuilder params = new UrlBuilder();
        params.put2("networktype", "wifi");
        params.put2("source", "YOUR_WEIBO_APP_KEY");
        params.put2("status", "wifi");
        params.put2("moduleID", "700");
        params.put2("i", WeiboSecurityUtils.getIValue());
        params.put2("ua", AppConfig.USER_AGENT);
        params.put2("wm", "2468_1001");
        params.put2("aid", StatsTracker.getAid());
        WeiboUrls.putSignedParams(params.getParams(), info.getKeyword(), info.getSource());
        params.put2("uid", info.getKeyword());
        params.putObject("v_f", 2);
        params.put2("lang", "zh_CN");
        params.put2("type", "video");
        params.put2("oldwm", "20005_0002");
        params.put2("sflag", "1");
        return params.getParams();
    }

    /**
     * Uploads a batch of pictures and keeps each result at its input position. Entries that
     * already carry a file id are not uploaded; they come back as cancelled messages holding that
     * id in the mime-type field.
     */
    public Observable<List<PendingMessage>> uploadPics(final ResultEntry entry, final List<FileRef> fileRefs) {
        final List<PendingMessage> messages = new ArrayList<>();
        for (final FileRef fileRef : fileRefs) {
            if (!EmptyUtils.isEmpty(fileRef.getFileId())) {
                PendingMessage m = new PendingMessage();
                m.setCancelled(true);
                m.setMimeType(fileRef.getFileId());
                messages.add(m);
            }
        }

        // When every entry already has an id, the prebuilt messages return at once with no session
        // request; otherwise the flatMap below builds the full list again in input order.
        if (fileRefs.size() == messages.size()) {
            return Observable.just(messages);
        }

        return requestUploadSession(entry.getContext()).flatMap(new Function<UploadInfo, ObservableSource<List<PendingMessage>>>() {
            @Override
            public ObservableSource<List<PendingMessage>> apply(final UploadInfo upload) {
                List<Observable<PendingMessage>> calls = new ArrayList<>(fileRefs.size());
                for (int i = 0; i < fileRefs.size(); i++) {
                    final FileRef fileRef = fileRefs.get(i);
                    Observable<PendingMessage> call;
                    if (!EmptyUtils.isEmpty(fileRef.getFileId())) {
                        PendingMessage m = new PendingMessage();
                        m.setCancelled(true);
                        m.setMimeType(fileRef.getFileId());
                        call = Observable.just(m);
                    } else {
                        call = uploadPicItem(entry, upload, fileRefs, i);
                    }
                    calls.add(call);
                }

                // zip hands results over in source order, so the output list lines up with
                // fileRefs; one failing upload fails the whole batch.
                return Observable.zip(calls, new Function<Object[], List<PendingMessage>>() {
                    @Override
                    public List<PendingMessage> apply(Object[] m) {
                        List<PendingMessage> messages = new ArrayList<>(m.length);
                        for (Object obj : m) {
                            messages.add((PendingMessage) obj);
                        }
                        return messages;
                    }
                });
            }
        });
    }

    /**
     * Prepares one picture of a batch. It uploads the path ImageUtils.getCompressedPath returns
     * for the file's url and the original-picture flag, builds a signed init request on the
     * session's image init URL, and records position and batch size for progress.
     */
    private Observable<PendingMessage> uploadPicItem(ResultEntry entry, UploadInfo upload, List<FileRef> fileRefs, int position) {
        boolean oriPic = entry.getAccount().isOriginal();
        String filePath = ImageUtils.getCompressedPath(fileRefs.get(position).getUrl(), oriPic);
        String uploadUrl = upload.getImage().getInitUrl();
        UrlBuilder uploadBuilder = new UrlBuilder(uploadUrl);
        WeiboUrls.putSignedParams(uploadBuilder.getParams(), entry.getContext().getKeyword(), entry.getContext().getSource());
        uploadBuilder.put2("i", WeiboSecurityUtils.getIValue());
        if (NetworkUtils.isWifi()) {
            uploadBuilder.put2("status", "wifi");
        }
        uploadBuilder.put2("type", "pic");
        File uploadFile = new File(filePath);

        String checkCode = AppConfig.getFileHash(uploadFile, 0, uploadFile.length());
        uploadBuilder.put2("check", checkCode);
        uploadBuilder.put2("name", uploadFile.getName());
        uploadBuilder.putLong("length", uploadFile.length());

        Map<String, String> mediaMap = new HashMap<>();
        mediaMap.put("ori", oriPic ? "1" : "0");

        int waterMark = AppSettings.getImageWatermark();
        String mediaProps = null;
        // Watermark setting 4 sends only ori; any other value adds print_mark, createtype, raw_md5
        // and a watermark object from AppSettings.applyWatermark.
        if (waterMark == 4) {
            mediaProps = JsonUtils.toJson(mediaMap);
        } else {
            mediaMap.put("print_mark", "1");
            mediaMap.put("createtype", "localfile");
            mediaMap.put("raw_md5", checkCode);
            mediaProps = JsonUtils.toJson(mediaMap);

            String watermark = AppSettings.applyWatermark(entry.getContext(), waterMark, upload.getWatermark());
            // splice the watermark object in before the closing brace of the serialized map
            if (mediaProps != null && mediaProps.length() > 0) {
                // For example {"ori":"0","print_mark":"1"} becomes
                // {"ori":"0","print_mark":"1","watermark":{...}}; the inserted text must itself be
                // JSON.
                mediaProps = mediaProps.substring(0, mediaProps.length() - 1) + ",\"watermark\":" + watermark + "}";
            }
        }

        if (mediaProps != null) {
            uploadBuilder.put2("mediaprops", mediaProps);
        }

        PendingMessage m = new PendingMessage();
        m.setShareInfo(entry);
        // Height holds the batch position and width the batch size, which uploadChunks uses to
        // scale progress.
        m.setHeight(position);
        m.setWidth(fileRefs.size());
        m.setName(filePath);
        m.setPath(checkCode);
        m.setSent(oriPic);
        m.setType(2);
        m.setFileId(upload.getImage().getUploadUrl());
        return requestUploadInit(m, uploadBuilder.build());
    }
}
