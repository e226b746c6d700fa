package unnamed;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Has Glide's annotation processor generate the app's image API under the names the code calls:
 * ImageLoader2, GlideRequests, GlideRequest and GlideOptions.
 */
@GlideModule(glideName = "ImageLoader2")
public final class ShareGlideModule extends AppGlideModule {
}
