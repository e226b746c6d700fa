package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One song of the music service's playlist, keyed by its queue id. loaded is set once the song's
 * play URL is known.
 */
public class PlaylistItem implements Parcelable {

    public final static Creator<PlaylistItem> CREATOR = new Creator<PlaylistItem>() {

        @Override
        public PlaylistItem createFromParcel(Parcel in) {
            return new PlaylistItem(in);
        }

        @Override
        public PlaylistItem[] newArray(int size) {
            return new PlaylistItem[size];
        }
    };

    public long id;
    public String title;
    public String artist;
    public String playUrl;
    public String coverUrl;
    public boolean loaded;

    public PlaylistItem(long id, String title, String artist) {
        this.id = id;
        this.title = title;
        this.artist = artist;
    }

    protected PlaylistItem(Parcel in) {
        id = in.readLong();
        title = in.readString();
        artist = in.readString();
        playUrl = in.readString();
        coverUrl = in.readString();
        loaded = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(playUrl);
        dest.writeString(coverUrl);
        dest.writeInt(loaded ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return id + ":" + title;
    }
}
