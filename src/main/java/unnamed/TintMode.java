/*
 * Maps a stored int to a tint mode and each mode to a ThemeManager color, read fresh on each call.
 */
package unnamed;

public enum TintMode {
    THEME, TINGED, UNTINGED, TINT_TEXT;

    public int getTintColor() {
        switch (this) {
            case TINGED:
                return ThemeManager.getInstance().getDividerColor();
            case UNTINGED:
                return ThemeManager.getInstance().getCardColor();
            case TINT_TEXT:
                return ThemeManager.getInstance().getAppBarColor();
            default:
                return ThemeManager.getInstance().getPrimaryColor();
        }
    }

    /**
     * Only 2, 3 and 4 name a mode; any other value, such as 0, 1 or a negative, falls back to
     * THEME, which gives the primary color.
     */
    public static TintMode fromValue(int value) {
        switch (value) {
            case 2:
                return TINGED;
            case 3:
                return UNTINGED;
            case 4:
                return TINT_TEXT;
            default:
                return THEME;
        }
    }
}
