package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The error body of a post that needs a captcha: {"errno":..,"errmsg":..,"captcha":{"cpt":..,"pic":..,"entry":..}}.
 */
public class CaptchaErrorResponse {
    @SerializedName("captcha")
    private ImageEntry captcha;

    public ImageEntry getCaptcha() {
        return captcha;
    }
}
