package unnamed;

import java.util.Map;
import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Uploads: the callers pass absolute addresses, except for the direct-message attachment calls, whose fixed
 * addresses ApiHosts moves to the share.api.upload setting.
 */
public interface UploadApi {

    @GET
    Observable<UploadInfo> fetchUploadInfo(@Url String url);

    @GET
    Observable<String> request(@Url String url);

    @POST
    Observable<String> uploadChunk(@HeaderMap Map<String, String> headers, @Url String url, @Body RequestBody body);

    @Multipart
    @POST(ApiHosts.UPLOAD + "2/mss/upload.json")
    Observable<FileUploadResult> uploadFile(@QueryMap Map<String, String> params, @Part MultipartBody.Part file);
}
