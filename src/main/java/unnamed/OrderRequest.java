/*
 * Gson-mapped pair of an order id and its request string, both read-only after deserialization.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class OrderRequest {
    @SerializedName(value = "orderId")
    private String orderId;
    @SerializedName(value = "request")
    private String request;

    public String getOrderId() {
        return orderId;
    }

    public String getRequest() {
        return request;
    }
}
