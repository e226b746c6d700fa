package localserver;

import com.google.gson.JsonObject;

/** Statuses for the players: a song card (played by the music service) and a panorama picture (at alice's place). */
final class Players {

    private Players() {
    }

    static void seed(Store s, long bob, long alice, long time) {
        Store.Status song = status(s, 4899999999999992L, bob, time, "A quiet minute of music");
        song.pageInfo = new JsonObject();
        song.pageInfo.addProperty("type", "audio");
        song.pageInfo.addProperty("title", "Quiet minute");
        song.pageInfo.addProperty("desc", "Local band");
        song.pageInfo.addProperty("pic", Seed.picture(s, "songcard", 120, 120, 0x6a1b9a, bob));
        song.pageInfo.addProperty("act_status", 1);
        Store.Blob sound = new Store.Blob();
        sound.id = "song" + song.id;
        sound.data = Media.wav();
        sound.type = "audio/wav";
        sound.name = "quiet-minute.wav";
        sound.owner = bob;
        s.blobs.put(sound.id, sound);
        song.pageInfo.addProperty("sound", sound.id);

        Store.Status panorama = status(s, 4899999999999991L, alice, time - 10 * 60000L, "The whole valley in one picture");
        panorama.pageInfo = new JsonObject();
        panorama.pageInfo.addProperty("type", "panorama");
        panorama.pageInfo.addProperty("title", "Valley panorama");
        panorama.pageInfo.addProperty("desc", "360 degrees");
        panorama.pageInfo.addProperty("pic", Seed.picture(s, "valley", 400, 200, 0x00695c, alice));
        Seed.place(panorama, s.user(alice));
    }

    /** Ids below the seed's, so lists (newest id first) show these after the seed's statuses. */
    private static Store.Status status(Store s, long id, long uid, long time, String text) {
        Store.Status st = new Store.Status();
        st.id = id;
        st.uid = uid;
        st.createdAt = time;
        st.text = text;
        st.reads = 10 + st.id % 90;
        s.statuses.put(st.id, st);
        return st;
    }
}
