/*
 * Parsed device entry that toDeviceInfo turns into a ClientInfo.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;


public class Device {
    @SerializedName(value = "id")
    private String id;
    @SerializedName(value = "vip")
    private String vip;
    @SerializedName(value = "name")
    private String name;

    public ClientInfo toDeviceInfo() {
        // Id "266" gives type 2 and every other id, null included, gives 1. vip counts only when
        // it is exactly "1", and only vip devices get the localized encryption description.
        int type = "266".equals(id) ? 2 : 1;
        ClientInfo deviceInfo = new ClientInfo(type);
        deviceInfo.setVip(isVip());
        deviceInfo.setSource(name);
        deviceInfo.setId(id);
        if (isVip()) {
            deviceInfo.setDesc(ResourceUtils.getString(R.string.encryption));
        }
        return deviceInfo;
    }

    public boolean isVip() {
        return "1".equals(vip);
    }

    public String getId() {
        return id;
    }
}
