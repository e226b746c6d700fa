package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The other apps that take a share of one MIME type, in the order the system lists them.
 */
public class ResolverList {
    private final String mimeType;
    private final List<ResolveInfo> infos;

    private ResolverList(String mimeType, List<ResolveInfo> infos) {
        this.mimeType = mimeType;
        this.infos = infos;
    }

    public static ResolverList create(String mimeType) {
        PackageManager packageManager = AppHolder.getApplication().getPackageManager();
        String ownPackage = AppHolder.getApplication().getPackageName();
        List<ResolveInfo> found = packageManager.queryIntentActivities(createShareIntent(mimeType), 0);
        List<ResolveInfo> infos = new ArrayList<>();
        if (found != null) {
            for (ResolveInfo info : found) {
                if (info.activityInfo != null && !ownPackage.equals(info.activityInfo.packageName)) {
                    infos.add(info);
                }
            }
        }
        return new ResolverList(mimeType, Collections.unmodifiableList(infos));
    }

    private static Intent createShareIntent(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        return intent;
    }

    public int size() {
        return infos.size();
    }

    public ResolveInfo getInfo(int position) {
        return position >= 0 && position < infos.size() ? infos.get(position) : null;
    }

    /**
     * A share intent aimed at the app at this position.
     */
    public Intent getIntent(int position) {
        Intent intent = createShareIntent(mimeType);
        ResolveInfo info = getInfo(position);
        if (info != null) {
            ActivityInfo activity = info.activityInfo;
            intent.setComponent(new ComponentName(activity.packageName, activity.name));
        }
        return intent;
    }
}
