package unnamed;

/**
 * Plain holder for three strings bound through JsonField under the keys cpt, pic and entry, each
 * with a getter and setter and no further logic.
 */
public class ImageEntry {

    @JsonField(name = "cpt")
    private String cpt;
    @JsonField(name = "pic")
    private String pic;
    @JsonField(name = "entry")
    private String entry;

    public String getCpt() {
        return cpt;
    }

    public void setCpt(String cpt) {
        this.cpt = cpt;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

}
