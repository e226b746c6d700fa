package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The gallery's pictures: a status with a GIF and a very tall picture, and the picture cards of a user's album. */
final class Gallery {

    private Gallery() {
    }

    /**
     * carol's status with an animated GIF and a 300 x 2400 picture (taller than the viewer's plain limit). Its id is
     * below the seed's, so lists (newest id first) show it after the seed's statuses.
     */
    static void seed(Store s, long carol, long time) {
        Store.Status st = new Store.Status();
        st.id = 4899999999999993L;
        st.uid = carol;
        st.createdAt = time;
        st.text = "A moving picture and a tall one";
        st.reads = 10 + st.id % 90;
        s.statuses.put(st.id, st);
        Store.Blob gif = new Store.Blob();
        gif.id = s.newBlobId("pic");
        gif.data = Media.gif(60, 40);
        gif.type = "image/gif";
        gif.name = "wave.gif";
        gif.width = 60;
        gif.height = 40;
        gif.owner = carol;
        s.blobs.put(gif.id, gif);
        st.pics.add(gif.id);
        st.pics.add(Seed.picture(s, "tower", 300, 2400, 0x455a64, carol));
    }

    /** A picture card (type 47) of the status's pictures, each with its status. */
    static JsonObject album(Views views, Store.Status s, Store.User viewer) {
        JsonArray pics = new JsonArray();
        for (String pid : s.pics) {
            JsonObject p = new JsonObject();
            p.addProperty("pic", views.picUrl(pid, "thumbnail"));
            p.addProperty("pic_small", views.picUrl(pid, "thumbnail"));
            p.addProperty("pic_middle", views.picUrl(pid, "bmiddle"));
            p.addProperty("pic_big", views.picUrl(pid, "largest"));
            p.addProperty("pic_id", pid);
            p.addProperty("object_id", "1042018:" + pid);
            p.add("mblog", views.status(s, viewer, true));
            pics.add(p);
        }
        JsonObject c = new JsonObject();
        c.addProperty("card_type", 47);
        c.addProperty("itemid", String.valueOf(s.id));
        c.add("pics", pics);
        return c;
    }
}
