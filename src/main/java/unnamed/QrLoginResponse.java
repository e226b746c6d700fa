package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The state of a QR sign-in: retcode 20000000 when it is confirmed.
 */
public class QrLoginResponse {
    @SerializedName("retcode")
    private int retCode;
    @SerializedName("msg")
    private String msg;

    public int getRetCode() {
        return retCode;
    }

    public String getMsg() {
        return msg;
    }
}
