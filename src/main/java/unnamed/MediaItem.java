/*
 * Parcelable media entry exposing title, subtitle, type and selection state.
 */
package unnamed;

import android.os.Parcelable;

public interface MediaItem extends Parcelable {

    String getTitle();
    String getSubtitle();
    int getType();
    boolean isSelected();
}
