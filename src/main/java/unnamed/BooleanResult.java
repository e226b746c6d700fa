package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of the client API's write calls: {"result":true}.
 */
public class BooleanResult {
    @SerializedName("result")
    private boolean result;

    public static BooleanResult success() {
        BooleanResult booleanResult = new BooleanResult();
        booleanResult.setResult(true);
        return booleanResult;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
