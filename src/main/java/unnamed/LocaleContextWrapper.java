/*
 * Builds the context an activity starts from. When the "language" setting is "auto", which is also
 * its default, the context is returned unchanged. Otherwise the chosen locale becomes the JVM
 * default, and a configuration context using it is wrapped and returned.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {
    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static Context wrapWithLocale(Context context) {
        String key = AppSettings.getStringWithDefault("language", "auto");
        if ("auto".equals(key)) {
            return context;
        } else {
            Locale locale = AppSettings.getLanguageLocale();
            Configuration config = context.getResources().getConfiguration();
            // This changes Locale.getDefault for the whole process, not just for this context.
            Locale.setDefault(locale);
            AppSettings.applyLocale(config, locale);
            // createConfigurationContext requires API 17.
            context = context.createConfigurationContext(config);
            return new LocaleContextWrapper(context);
        }
    }
}
