/*
 * Declares the Retrofit endpoints for activation codes, payment orders, version checks, a server
 * timestamp and key-value lookups. Relative paths resolve against the base URL of whichever
 * Retrofit instance creates the interface. Methods with absolute URLs ignore that base and send
 * fixed credential headers instead. Every method except queryOrder returns an RxJava Observable;
 * queryOrder returns a Call that the caller must execute or enqueue itself.
 */
package unnamed;

import java.util.Map;
import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ActiveCodeApi {

    /**
     * An absolute URL overrides the Retrofit base URL, so this call reaches the same host
     * whichever client created the interface.
     */
    @Headers(value = {"X-Bmob-Application-Id: YOUR_BMOB_APP_ID_A", "X-Bmob-REST-API-Key: YOUR_BMOB_REST_API_KEY_A"})
    @GET(value = "https://api2.bmob.cn/1/timestamp")
    public Observable<Timestamp> getTimestamp();

    /**
     * The fixed query sorts by versionCode descending and keeps one row, so the result holds at
     * most the newest version; where is appended as a further query parameter.
     */
    @Headers(value = {"X-Bmob-Application-Id: YOUR_BMOB_APP_ID_B", "X-Bmob-REST-API-Key: YOUR_BMOB_REST_API_KEY_B"})
    @GET(value = "https://api2.bmob.cn/1/classes/Android_Version?order=-versionCode&limit=1")
    public Observable<ResultList<UpdateInfo>> queryVersions(@Query(value = "where") String where);

    @GET(value = "activecode/validate")
    public Observable<ApiResponse<ActiveCodeBean>> validateActiveCode(
            @Query(value = "code") String code,
            @Query(value = "device_id") String deviceId);

    @GET(value = "activecode/bind")
    public Observable<ApiResponse<ActiveCodeBean>> bindActiveCode(
            @Query(value = "code") String code,
            @Query(value = "device_id") String deviceId,
            @Query(value = "uid") String uid,
            @Query(value = "name") String name);

    /**
     * Each map entry becomes its own query parameter; Retrofit rejects a null key or value with an
     * exception.
     */
    @GET(value = "payment/activeCodeOrder")
    public Observable<ApiResponse<OrderRequest>> createActiveCodeOrder(
            @QueryMap Map<String, String> params);

    @Headers(value = {"X-Bmob-Application-Id: YOUR_BMOB_APP_ID_B", "X-Bmob-REST-API-Key: YOUR_BMOB_REST_API_KEY_B"})
    @GET(value = "https://api2.bmob.cn/1/classes/Key_Value")
    public Observable<SearchResponse> queryKeyValue(@Query(value = "where") String where);

    @GET(value = "activecode/recover")
    public Observable<ApiResponse<ActiveCodeBean>> recoverActiveCode(
            @Query(value = "order_id") String orderId,
            @Query(value = "device_id") String deviceId,
            @Query(value = "uid") String uid,
            @Query(value = "name") String name);

    /**
     * Returning a Call rather than an Observable leaves the choice between a blocking execute and
     * an async enqueue to the caller.
     */
    @GET(value = "order/query")
    public Call<ApiResponse<ActiveCodeWrapper>> queryOrder(
            @Query(value = "order_id") String orderId,
            @Query(value = "device_id") String deviceId,
            @Query(value = "uid") String uid,
            @Query(value = "name") String name);
}
