package unnamed;

import java.util.List;

public class CardListResponse {

    /**
     * The cards are read from the data key.
     */
    @JsonField(value = "data")
    private List<PageCard> cards;

    public List<PageCard> getCards() {
        return cards;
    }

}
