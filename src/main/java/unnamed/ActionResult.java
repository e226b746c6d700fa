/*
 * Gson-mapped reply to an action: a result code, a message the caller may overwrite, and an
 * optional button whose name can be shown.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ActionResult {

    @SerializedName(value = "result")
    private String result;

    @SerializedName(value = "msg")
    private String msg;

    @SerializedName(value = "button")
    private ActionButton button;

    /**
     * Success only when the result is exactly the string "1"; a missing result counts as failure.
     */
    public boolean isSuccess() {
        return "1".equals(result);
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String s) {
        msg = s;
    }

    public ActionButton getButton() {
        return button;
    }

    public static class ActionButton {

        @SerializedName(value = "name")
        private String name;

        public String getName() {
            return name;
        }
    }

}
