// Stand-in for smartisanos.api.OneStepHelper (Smartisan One-Step SDK), not served by Maven Central; One-Step is never showing here.
package smartisanos.api;

import android.content.Context;
import android.view.View;

import java.io.File;

public class OneStepHelper {

    private static OneStepHelper sInstance;

    private OneStepHelper(Context context) {
    }

    public static synchronized OneStepHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OneStepHelper(context);
        }
        return sInstance;
    }

    public boolean isOneStepShowing() {
        return false;
    }

    public void dragImage(View view, File file, String mimeType) {
    }
}
