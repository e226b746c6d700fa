/*
 * Supplies a Bundle of extras on request.
 */
package unnamed;

import android.os.Bundle;

public interface BundleProvider {
    Bundle getExtras();
}
