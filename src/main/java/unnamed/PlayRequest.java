/*
 * Chained setters fill a request whose url and startPosition BasePlayer.open reads, where a
 * negative start keeps an error-time position.
 */
package unnamed;

public class PlayRequest {
    public String url;
    public String tag;
    public int type;
    public long startPosition;

    public PlayRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public PlayRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public PlayRequest setStartPosition(long startPosition) {
        this.startPosition = startPosition;
        return this;
    }

    public PlayRequest setType(int type) {
        this.type = type;
        return this;
    }
}
