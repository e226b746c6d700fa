/*
 * Builds JSON array strings describing attachments, either by filling a fixed template per message
 * or as a single video entry built from an id.
 */
package unnamed;

import java.util.List;

public class PicJsonBuilder {
    /**
     * The two templates differ only in the leading bypass field; fidPlaceHolder is the text
     * replaced for each message.
     */
    private static final String PRIVATE_PIC = "{\"bypass\":\"unistore.image\",\"createtype\":\"localfile\",\"filterName\":\"\",\"stickerID\":\"\",\"fid\":\"fidPlaceHolder\",\"type\":\"pic\",\"filterID\":\"\",\"picStatus\":0}";
    private static final String PUB_PIC = "{\"createtype\":\"localfile\",\"filterName\":\"\",\"stickerID\":\"\",\"fid\":\"fidPlaceHolder\",\"type\":\"pic\",\"filterID\":\"\",\"picStatus\":0}";

    /**
     * Returns null, not "[]", for a null or empty list. Each message adds one comma-separated
     * object, so two messages give "[{...},{...}]". Cancelled messages use PUB_PIC and the rest
     * use PRIVATE_PIC, with getMimeType replacing the placeholder.
     */
    public static String buildPicJson(List<PendingMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        sb.append("[");
        for (PendingMessage msg : messages) {
            if (first) {
                first = false;
            } else {
                sb.append(",");
            }
            if (msg.isCancelled()) {
                sb.append(PUB_PIC.replace("fidPlaceHolder", msg.getMimeType()));
            } else {
                sb.append(PRIVATE_PIC.replace("fidPlaceHolder", msg.getMimeType()));
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public static String buildVideoJson(String videoId) {
        // Always returns a one-element array built around the given id.
        return "[{\"fid\":\"" + videoId + "\",\"bypass\":\"multimedia.video\",\"type\":\"video\",\"picStatus\":0,\"createtype\":\"localfile\"}]";
    }
}
