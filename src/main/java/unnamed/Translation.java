/*
 * Holds the state of translating a piece of text: the translated text, the target language and
 * whether the translation is showing. getDisplayText picks the label string for the current state.
 * setTranslated(false) clears the text and language. The three fields are copied through a Parcel
 * in a fixed order, with the flag stored as one byte.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class Translation implements Parcelable {
    public static final Creator<Translation> CREATOR = new Creator<Translation>() {
        @Override
        public Translation createFromParcel(Parcel source) {
            return new Translation(source);
        }

        @Override
        public Translation[] newArray(int size) {
            return new Translation[size];
        }
    };
    @SerializedName("translateText")
    private String translatedText;
    @SerializedName("translateToLanguage")
    private String targetLanguage;
    @SerializedName("translated")
    private boolean translated;

    /**
     * If translated is set, it returns the string resource wb_translate_text_show_orig. Otherwise
     * it returns wb_translate_text_show_translated_auto when no target language is set, and
     * wb_translate_text_show_translated when one is.
     */
    public String getDisplayText() {
        if (this.translated) {
            return ResourceUtils.getString(R.string.wb_translate_text_show_orig);
        }
        return ResourceUtils.getString(this.targetLanguage == null ? R.string.wb_translate_text_show_translated_auto : R.string.wb_translate_text_show_translated);
    }

    public String getTranslatedText() {
        return this.translatedText;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    public String getTargetLanguage() {
        return this.targetLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    public boolean isTranslated() {
        return this.translated;
    }

    /**
     * Setting false also nulls the target language and translated text. Setting true keeps both,
     * so they should be set before or after as needed.
     */
    public void setTranslated(boolean translated) {
        this.translated = translated;
        if (!translated) {
            this.targetLanguage = null;
            this.translatedText = null;
        }
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The flag is written as byte 1 or 0, and the constructor reads any non-zero byte as true. The
     * field order must match the constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.translatedText);
        dest.writeString(this.targetLanguage);
        dest.writeByte(this.translated ? (byte) 1 : (byte) 0);
    }

    public Translation() {
    }

    protected Translation(Parcel in) {
        this.translatedText = in.readString();
        this.targetLanguage = in.readString();
        this.translated = in.readByte() != 0;
    }
}
