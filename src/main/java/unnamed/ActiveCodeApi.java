package unnamed;

import java.util.Map;

public interface ActiveCodeApi {

    @dgb(a = {"X-Bmob-Application-Id: YOUR_BMOB_APP_ID_A", "X-Bmob-REST-API-Key: YOUR_BMOB_REST_API_KEY_A"})
    @dfw(a = "https://api2.bmob.cn/1/timestamp")
    public cqb<Timestamp> getTimestamp();

    @dgb(a = {"X-Bmob-Application-Id: YOUR_BMOB_APP_ID_B", "X-Bmob-REST-API-Key: YOUR_BMOB_REST_API_KEY_B"})
    @dfw(a = "https://api2.bmob.cn/1/classes/Android_Version?order=-versionCode&limit=1")
    public cqb<ResultList<VersionInfo>> queryVersions(@dgk(a = "where") String where);

    @dfw(a = "activecode/validate")
    public cqb<ApiResponse<ActiveCodeBean>> validateActiveCode(
            @dgk(a = "code") String code,
            @dgk(a = "device_id") String deviceId);

    @dfw(a = "activecode/bind")
    public cqb<ApiResponse<ActiveCodeBean>> bindActiveCode(
            @dgk(a = "code") String code,
            @dgk(a = "device_id") String deviceId,
            @dgk(a = "uid") String uid,
            @dgk(a = "name") String name);

    @dfw(a = "payment/activeCodeOrder")
    public cqb<ApiResponse<OrderRequest>> createActiveCodeOrder(
            @dgl Map<String, String> params);

    @dgb(a = {"X-Bmob-Application-Id: YOUR_BMOB_APP_ID_B", "X-Bmob-REST-API-Key: YOUR_BMOB_REST_API_KEY_B"})
    @dfw(a = "https://api2.bmob.cn/1/classes/Key_Value")
    public cqb<SearchResponse> queryKeyValue(@dgk(a = "where") String where);

    @dfw(a = "activecode/recover")
    public cqb<ApiResponse<ActiveCodeBean>> recoverActiveCode(
            @dgk(a = "order_id") String orderId,
            @dgk(a = "device_id") String deviceId,
            @dgk(a = "uid") String uid,
            @dgk(a = "name") String name);

    @dfw(a = "order/query")
    public der<ApiResponse<ActiveCodeWrapper>> queryOrder(
            @dgk(a = "order_id") String orderId,
            @dgk(a = "device_id") String deviceId,
            @dgk(a = "uid") String uid,
            @dgk(a = "name") String name);
}
