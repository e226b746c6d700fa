package unnamed;

import java.io.Serializable;

/**
 * There is no setter, so the title is filled only through the title key mapping.
 */
public class TitledResult implements Serializable {

    private static final long serialVersionUID = -5139525850588153326L;

    @JsonField(value = "title")
    private String title;

    public String getTitle() {
        return title;
    }

}
