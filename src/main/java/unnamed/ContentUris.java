package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Builds content URIs from an authority and a path.
 */
public class ContentUris {

    public static Uri buildContentUri(String authority, String path) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(authority)
                .path(path)
                .build();
    }
}
