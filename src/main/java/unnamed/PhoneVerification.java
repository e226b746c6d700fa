/*
 * Serializable holder for a phone number and a verification code, both mapped by JsonField and
 * settable after parsing.
 */
package unnamed;

import java.io.Serializable;

public class PhoneVerification implements Serializable {

    @JsonField("code")
    private String code;
    @JsonField("phone")
    private String phone;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
