package unnamed;

/**
 * Holds the order id and request string from the JSON response.
 */
public class OrderRequest {
    @ajk(a = "orderId")
    private String orderId;
    @ajk(a = "request")
    private String request;

    public String getOrderId() {
        return orderId;
    }

    public String getRequest() {
        return request;
    }
}
