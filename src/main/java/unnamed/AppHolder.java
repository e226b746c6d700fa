/*
 * Gives callers and subclasses static access to the running Application, obtained from
 * BaseApplication.getInstance().
 */
package unnamed;

import android.app.Application;

import com.dalsaza.share.module.base.BaseApplication;

public class AppHolder {

    public static Application getApplication() {
        return BaseApplication.getInstance();
    }
}
