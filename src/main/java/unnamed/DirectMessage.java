/*
 * Parsed direct message that toMessageDetail maps into a ChatMessage. Along the way it attaches at
 * most one media item and a link preview, then chooses a send status. getPageItem builds the
 * preview only when a url_struct entry matches the page's identifier. The nested Attachment
 * converts server attachment info into a MediaInfo2.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class DirectMessage {
    @SerializedName(value = "id")
    private String id;
    @SerializedName(value = "idstr")
    private String idstr;
    @SerializedName(value = "text")
    private String text;
    @SerializedName(value = "created_at")
    private String createdAt;
    @SerializedName(value = "sender_id")
    private String senderId;
    @SerializedName(value = "recipient_id")
    private String recipientId;
    @SerializedName(value = "from_uid")
    private String fromUid;
    @SerializedName(value = "gid")
    private String gid;
    @SerializedName(value = "sender_screen_name")
    private String senderScreenName;
    @SerializedName(value = "recipient_screen_name")
    private String recipientScreenName;
    @SerializedName(value = "sender")
    private User sender;
    @SerializedName(value = "recipient")
    private User recipient;
    @SerializedName(value = "source")
    private String source;
    @SerializedName(value = "type")
    public int messageType;
    @SerializedName(value = "dm_type")
    private int dmType;
    @SerializedName(value = "msg_status")
    private int msgStatus;
    @SerializedName(value = "att_ids")
    private List<String> attIds;
    @SerializedName(value = "attachinfo")
    private List<Attachment> attachInfo;
    @SerializedName(value = "url_struct")
    private List<UrlStruct> urlStruct;
    @SerializedName(value = "page_info")
    private CardContent pageInfo;

    /**
     * Same as toMessageDetail(true), so a placeholder attachment is built when no attachment info
     * matches.
     */
    public ChatMessage toMessage() {
        return toMessageDetail(true);
    }

    /**
     * Copies the message fields into ChatMessage setters, some under names unlike their source
     * field. It then adds the link preview and an attachment and picks a send status. The default
     * status is 2. With media attached, a voice message gives 3, and an empty media tag gives 1.
     * Without media, a non-null gid with a type other than 321 gives 4; otherwise the status is 1.
     * Example: no attachments, gid set, type 0 → 4; the same with type 321 → 1.
     */
    public ChatMessage toMessageDetail(boolean down) {
        ChatMessage msg = new ChatMessage();
        msg.setMessageId(this.id);
        msg.setTimestamp(TimeUtils.parseToMillis(createdAt));
        msg.setFromId(createdAt);
        msg.setToId(this.source);
        msg.setContent(this.text);
        msg.setMediaUrl(senderId);
        msg.setThumbUrl(recipientId);
        msg.setLocalPath(this.senderScreenName);
        msg.setFileName(this.recipientScreenName);
        msg.setSenderMember(ChatUser.convert(sender));
        msg.setReceiverMember(ChatUser.convert(recipient));
        msg.setExtra(fromUid);
        msg.setExtraData(gid);
        msg.setDirection(msgStatus);
        msg.setReadStatus(messageType);
        msg.setFlags(dmType);
        StatusUrl pageItem = getPageItem();
        if (pageItem != null) {
            // The preview's short URL becomes its url and also its key in the map, so the message
            // text can find it by that short link.
            pageItem.setUrl(pageItem.getShortUrl());
            HashMap<String, StatusUrl> urls = new HashMap<>();
            urls.put(pageItem.getShortUrl(), pageItem);
            msg.setUrls(urls);
        }
        int sendStatus = 2;
        // Only the first attachment id is matched against the attachment infos
        if (!EmptyUtils.hasEmpty(attIds, attachInfo)) {
            String id_ = attIds.get(0);
            for (Attachment att : attachInfo) {
                if (id_ != null && id_.equals(att.getFid())) {
                    msg.setVoice(att.toAttachment());
                    break;
                }
            }
        }

        // When down is true and no attachment info matched, a placeholder built from only the
        // first id and a fixed file name stands in as the media.
        if (down && msg.getVoice() == null && !EmptyUtils.isEmpty(attIds)) {
            String id_ = attIds.get(0);
            unnamed.Attachment attachment = new unnamed.Attachment();
            attachment.setFid(id_);
            attachment.setFilename("filename");
            msg.setVoice(attachment.toModel());
        }

        if (msg.getVoice() != null) {
            if (msg.isVoiceMessage()) {
                sendStatus = 3;
            } else if (EmptyUtils.isEmpty(msg.getVoice().getTag())) {
                sendStatus = 1;
            }
        } else if (gid != null && msg.getReadStatus() != 321) {
            sendStatus = 4;
        } else {
            sendStatus = 1;
        }
        // A voice attachment starts a download of its file path and hash right away, with no
        // callback, before the message is returned.
        if (sendStatus == 3) {
            DownloadRequest request = new DownloadRequest(msg.getVoice().getFilePath(), msg.getVoice().getHash());
            DownloadManager2.getInstance().download(request, null);
        }
        msg.setSendStatus(sendStatus);
        return msg;
    }

    /**
     * Converts page_info using idstr and returns it only after finding a url_struct entry for the
     * page identifier, whose short URL it copies in. A page_info with no matching entry, or with
     * url_struct empty, yields null.
     */
    public StatusUrl getPageItem() {
        if (pageInfo != null) {
            StatusUrl pageItem = pageInfo.toMessage(idstr);
            if (pageItem != null && !EmptyUtils.isEmpty(urlStruct)) {
                for (UrlStruct urlStruct : urlStruct) {
                    if (urlStruct.hasPageId(pageInfo.getPageIdentifier())) {
                        pageItem.setShortUrl(urlStruct.getShortUrl());
                        return pageItem;
                    }
                }
            }
        }
        return null;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Sets the time in the server's created_at form.
     */
    public void setCreatedAt(long time) {
        this.createdAt = TimeUtils.formatDate(time, "EEE MMM dd HH:mm:ss Z yyyy");
    }

    public String getId() {
        return id;
    }

    public User getSender() {
        return sender;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public void setDmType(int dmType) {
        this.dmType = dmType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setAttIds(List<String> attIds) {
        this.attIds = attIds;
    }

    /**
     * Server attachment info, identified by fid, which toMessageDetail matches against att_ids.
     */
    public static class Attachment implements Serializable {

        private static final long serialVersionUID = -8516249788297044509L;
        @SerializedName(value = "size")
        private String size;
        @SerializedName(value = "name")
        private String name;
        @SerializedName(value = "type")
        private String type;
        @SerializedName(value = "fid")
        private String fid;
        @SerializedName(value = "soundtime")
        private String soundTime;
        @SerializedName(value = "s3_url")
        private String s3Url;
        @SerializedName(value = "thumbnail_240")
        private String thumbnail240;

        public String getFid() {
            return fid;
        }

        /**
         * Maps fid to file path and name to url, and parses size and soundtime as ints through
         * NumberUtils. Tag and hash both get s3_url plus an access_token parameter holding the
         * current account's display name. If thumbnail_240 parses and its size reads "a,b" with
         * exactly two parts, those become channels and sample rate; example "240,180" gives 240
         * and 180. Any other shape leaves them unset.
         */
        public MediaInfo2 toAttachment() {
            MediaInfo2 voiceInfo = new MediaInfo2();
            voiceInfo.setFilePath(fid);
            voiceInfo.setUrl(name);
            voiceInfo.setFileSize(NumberUtils.parseInt(size));
            voiceInfo.setDurationSeconds(NumberUtils.parseInt(soundTime));
            voiceInfo.setKey(type);
            String token = "&access_token=" + AccountManager.getCurrentDisplayName();
            voiceInfo.setTag(s3Url + token);
            voiceInfo.setHash(s3Url + token);
            if (thumbnail240 != null) {
                JsonObject2 jsonObject2 = JsonObject2.parse(thumbnail240);
                if (jsonObject2 != null) {
                    String size = jsonObject2.getString("size");
                    if (size != null) {
                        String[] sp = size.split(",");
                        if (sp.length == 2) {
                            voiceInfo.setChannels(NumberUtils.parseInt(sp[0]));
                            voiceInfo.setSampleRate(NumberUtils.parseInt(sp[1]));
                        }
                    }
                }
            }
            return voiceInfo;
        }
    }
}
