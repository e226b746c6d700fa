package unnamed;

public class ActionResult {

    @JsonField(name = "result")
    private String result;

    @JsonField(name = "msg")
    private String msg;

    @JsonField(name = "button")
    private ActionButton button;

    /**
     * Success only when result equals "1" exactly. Null or any other value counts as failure.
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

        @JsonField(name = "name")
        private String name;

        public String getName() {
            return name;
        }
    }

}
