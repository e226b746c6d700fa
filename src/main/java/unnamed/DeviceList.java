package unnamed;

import java.util.List;

/**
 * Wrapper for the devices array. The getter returns the stored list itself.
 */
public class DeviceList {
    @JsonField(value = "devices")
    private List<Device> devices;

    public List<Device> getDevices() {
        return devices;
    }
}
