/*
 * Provides two shared HighlightTouchListener instances, one built enabled and one disabled. Both
 * highlight with the theme's dark accent color instead of transparent.
 */
package unnamed;

public class TouchHelper extends HighlightTouchListener {

    private static TouchHelper ENABLED_INSTANCE = new TouchHelper(true);
    private static TouchHelper DISABLED_INSTANCE = new TouchHelper(false);

    public static TouchHelper getEnabledInstance() {
        return ENABLED_INSTANCE;
    }

    public static TouchHelper getDisabledInstance() {
        return DISABLED_INSTANCE;
    }

    private TouchHelper(boolean enabled) {
        setEnabled(enabled);
    }

    @Override
    public int getBackgroundColor() {
        // Read on every touch-down, so a theme change applies to the next touch.
        return ThemeManager.getInstance().getAccentDarkColor();
    }

}
