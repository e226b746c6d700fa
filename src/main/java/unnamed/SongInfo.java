package unnamed;

import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

/**
 * {"songs":[{"id","name","singer","playUrl","coverUrl","album"}]}; album is optional.
 */
public class SongInfo {
    @SerializedName("songs")
    private ArrayList<Song> songs;

    public ArrayList<Song> getSongs() {
        return songs;
    }

    public static class Song {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("singer")
        private String singer;
        @SerializedName("playUrl")
        private String playUrl;
        @SerializedName("coverUrl")
        private String coverUrl;
        @SerializedName("album")
        private String album;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSinger() {
            return singer;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getTitle() {
            return name;
        }

        public String getArtistName() {
            return singer;
        }

        public String getAlbumName() {
            return album != null ? album : name;
        }
    }
}
