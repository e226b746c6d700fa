/*
 * Gson model of one message attachment that toModel turns into a MediaInfo2. It copies the id,
 * name, size, type and duration, builds a download URL from the id and AccountManager's current
 * display name, and reads two numbers from the nested thumbnail_600 JSON.
 */
package unnamed;

import android.net.Uri;
import com.google.gson.annotations.SerializedName;

public class Attachment {

    @SerializedName(value = "fid")
    private String fid;
    @SerializedName(value = "filename")
    private String filename;
    @SerializedName(value = "filesize")
    private int filesize;
    @SerializedName(value = "thumbnail_600")
    private String thumbnail600;

    @SerializedName(value = "soundtime")
    private String soundtime;
    @SerializedName(value = "type")
    private String type;

    public MediaInfo2 toModel() {
        MediaInfo2 item = new MediaInfo2();
        item.setFilePath(fid);
        item.setUrl(filename);
        item.setFileSize(filesize);
        item.setKey(type);
        // soundtime arrives as a string and is parsed with NumberUtils.parseInt.
        item.setDurationSeconds(NumberUtils.parseInt(soundtime));
        // The current token (the client token, else the access token) is URL-encoded, appended as
        // access_token, and the same URL is set as both tag and hash.
        String token = "&access_token=" + Uri.encode(AccountManager.getCurrentDisplayName());
        String encodedFid = Uri.encode(fid);
        // The base comes from the share.api.upload system property, falling back to the built-in
        // upload host, so tag and hash always hold the same string.
        item.setTag(System.getProperty("share.api.upload", "https://upload.api.weibo.com/") + "2/mss/msget?fid="+encodedFid+token);
        item.setHash(System.getProperty("share.api.upload", "https://upload.api.weibo.com/") + "2/mss/msget?fid="+encodedFid+token);

        // parse thumbnail 600
        JsonObject2 object = thumbnail600 != null ? JsonObject2.parse(thumbnail600) : null;
        if (object != null) {
            String size = object.getString("size");
            if (size != null) {
                // Only a value with exactly two comma-separated parts is used: "2,48" gives
                // channels 2 and sample rate 48, while "2" or "2,48,1" leaves both unset.
                String[] sizeArray = size.split(",");
                if (sizeArray.length == 2) {
                    item.setChannels(NumberUtils.parseInt(sizeArray[0]));
                    item.setSampleRate(NumberUtils.parseInt(sizeArray[1]));
                }
            }
        }
        return item;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
