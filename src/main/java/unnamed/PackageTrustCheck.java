package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Utility class used to decide if a package must be trusted or not.
 */
public class PackageTrustCheck {

    /**
     * Volatile so the unsynchronized read in isPackageTrusted sees a value stored by another
     * thread. Null means not computed yet.
     */
    private static volatile Boolean cachedResult = null;

    /**
     * Decides if the running code must be trusted or not, based on whether its package is signed
     * with one of the known signatures.
     *
     * Checking the signature is relatively expensive, so the result of the check is cached.
     */
    public static boolean isPackageTrusted(Context context) {
        if (cachedResult != null) {
            return cachedResult;
        } else {
            // Defer validation to a synchronized method (that's slower) for the rare cases
            // that multiple threads access this.
            return computeIsPackageTrusted(context);
        }
    }

    private static synchronized boolean computeIsPackageTrusted(Context context) {
        // Checked again under the lock because another thread may have filled the cache while this
        // one waited.
        if (cachedResult == null) {
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SIGNATURES);
                cachedResult = KnownSignatures.matchesAnySignature(pInfo,
                    KnownSignatures.signatureThree,
                    KnownSignatures.signatureFour,
                    KnownSignatures.vrCoreSignatureTwo);
            } catch(PackageManager.NameNotFoundException e) {
                // Nothing is cached on this path, so every later call retries the lookup and
                // throws again.
                throw new IllegalStateException("Unable to find self package info", e);
            }
        }
        return cachedResult;
    }
}
