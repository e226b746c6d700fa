package unnamed;

/**
 * The kinds of device identifier a crash session can carry, each with its protobuf enum value.
 */
class DeviceIds {

    enum IdType {
        WIFI_MAC_ADDRESS(1),
        BLUETOOTH_MAC_ADDRESS(2),
        ANDROID_ID(100),
        ANDROID_DEVICE_ID(101),
        ANDROID_SERIAL(102),
        ANDROID_ADVERTISING_ID(103);

        public final int protobufIndex;

        IdType(int protobufIndex) {
            this.protobufIndex = protobufIndex;
        }
    }
}
