/*
 * Serializable position record with integer x and y values and a wrapped flag, whose JSON keys are
 * set by the Gson annotations. The checked flag has no annotation, so Gson maps it under its field
 * name.
 */
package unnamed;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class Coordinate implements Serializable {

    /**
     * A fixed serial version keeps Java-serialized instances readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 5889241891800414069L;

    @SerializedName(value = "wrapped")
    private boolean wrapped;

    @SerializedName(value = "x")
    private int xPosition;

    @SerializedName(value = "y")
    private int yPosition;

    private boolean checked;

    public boolean getWrapped() {
        return wrapped;
    }

    public void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
    }

    public int getXPosition() {
        return xPosition;
    }

    public void setXPosition(int xPosition) {
        this.xPosition = xPosition;
    }

    public int getYPosition() {
        return yPosition;
    }

    public void setYPosition(int yPosition) {
        this.yPosition = yPosition;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
