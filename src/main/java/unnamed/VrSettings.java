package unnamed;

import com.google.vr.sdk.proto.nano.CardboardDevice;
import com.google.vr.sdk.proto.nano.Display;
import com.google.vr.sdk.proto.nano.Preferences;
import com.google.vr.sdk.proto.nano.SdkConfiguration;
import com.google.vr.sdk.proto.nano.SdkConfigProtos;

/** An interface that represents VR settings, including device parameters, display parameters and
 * user preferences. */
public interface VrSettings {

    /** Returns the current device parameters. */
    public CardboardDevice.DeviceParams getDeviceParams();

    /** Updates the device parameters. */
    public boolean updateDeviceParams(CardboardDevice.DeviceParams deviceParams);

    /** Returns the current display parameters. */
    public Display.DisplayParams getDisplayParams();

    /** Returns the current user preference settings. */
    public Preferences.UserPrefs getUserPrefs();

    /** Requests an SDK configuration for the given request. */
    public SdkConfigProtos.Config.SdkConfigurationResponse requestSdkConfiguration(
            SdkConfiguration.SdkConfigurationRequest sdkConfigurationRequest);

    /**
     * Returns nothing, so callers cannot tell from this call whether a reset succeeded.
     */
    public void reset();
}
