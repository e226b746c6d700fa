/*
 * Holds one theme choice: a key matched against the saved theme name, a title, a swatch color and
 * a text color.
 */
package unnamed;

public class ThemeItem {
  String key;
  String title;
  int defaultColor;
  int color;

  public ThemeItem(String key, int defaultColor, String title) {
    this.key = key;
    // Both colors start equal; callers override color for themes with a separate accent.
    this.defaultColor = this.color = defaultColor;
    this.title = title;
  }

  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
  }

  public String getKey() {
    return key;
  }

  public int getDefaultColor() {
    return defaultColor;
  }

  public void setDefaultColor(int defaultColor) {
    this.defaultColor = defaultColor;
  }

  public String getTitle() {
    return title;
  }

  public boolean isCurrent() {
    // key is the receiver of equals, so it must be non-null.
    return key.equals(AppSettings.getThemeName());
  }
}
