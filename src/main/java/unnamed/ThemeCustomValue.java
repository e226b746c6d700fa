package unnamed;

import java.io.Serializable;

/**
 * Overlay settings stored as JSON under theme_custom_value. The fragment resets blur and alpha to
 * 0 when they fall outside 0..1.
 */
public class ThemeCustomValue implements Serializable {
    private static final long serialVersionUID = 5960745970394589526L;

    @ajk(a = "color")
    public int color;
    @ajk(a = "blur")
    public float blur;
    @ajk(a = "alpha")
    public float alpha;
}
