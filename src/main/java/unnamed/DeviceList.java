/*
 * Gson-mapped wrapper whose "devices" array parses into Device objects.
 */
package unnamed;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class DeviceList {
    @SerializedName(value = "devices")
    private List<Device> devices;

    public List<Device> getDevices() {
        return devices;
    }
}
