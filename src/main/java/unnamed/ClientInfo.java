package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * 设置客户端的信息
 */

public class ClientInfo implements Parcelable {

    @SerializedName(value = "type")
    private int type;
    @SerializedName(value = "source")
    private String source;//显示的名字
    @SerializedName(value = "id")
    private String id;//id
    @SerializedName(value = "desc")
    private String desc;//描述
    @SerializedName(value = "pid")
    private String processId;

    @SerializedName(value = "vip")
    private boolean vip;
    @SerializedName(value = "sourceText")
    private String sourceText;//自定义的描述

    @SerializedName(value = "brand")
    private String brand;
    @SerializedName(value = "model")
    private String model;
    @SerializedName(value = "version")
    private String version;

    /**
     * Types 0 to 5 get preset values, and any other type leaves source, id and desc null. Type 4
     * sets only desc, so source stays null until setSource is called.
     */
    public ClientInfo(int type) {
        this.type = type;
        switch (type) {
            case 0:
                this.source = "Share";
                this.id = StatsTracker.getTrackerId();
                this.desc = "为Share打Call";
                break;
            case 1:
                this.source = "Mobile";
                break;
            case 2:
                this.source = "Android";
                break;
            case 3:
                this.source = "Weibo.intl";
                this.id = "WEIBO_INTL_APP_ID";//微博国际版本的ID
                break;
            case 4:
                this.desc = ResourceUtils.getString(R.string.mobile_custom);
                break;
            case 5:
                this.source = "不显示";
                this.id = "-1";
                this.desc = ResourceUtils.getString(R.string.mobile_custom);
                break;
        }
    }

    public String getDisplayName() {
        // Type 4 joins sourceText and source only when hasEmpty reports neither as empty.
        // Otherwise the fixed custom label is shown.
        if (type == 4) {
            if (!EmptyUtils.hasEmpty(sourceText, source)) {
                return "自定义  " + sourceText + source;
            } else {
                return "自定义";
            }
        }
        return source;
    }

    public String getLabel() {
        if (type == 4) {
            if (!EmptyUtils.hasEmpty(sourceText, source)) {
                return sourceText + source;
            } else {
                return "自定义";
            }
        } else if (type == 0) {
            return "Share微博客户端";
        } else if (type == 5) {
            return "";
        }
        return source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getSourceText() {
        return sourceText;
    }

    public void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, since a parcel carries no field
     * names. Add or move a field in both places together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.source);
        dest.writeString(this.desc);
        dest.writeString(this.id);
        dest.writeString(this.processId);
        dest.writeByte(this.vip ? (byte) 1 : (byte) 0);
        dest.writeString(this.sourceText);
        dest.writeString(this.brand);
        dest.writeString(this.model);
        dest.writeString(this.version);
    }

    /**
     * Android recreates instances through this field by name, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<ClientInfo> CREATOR = new Parcelable
            .Creator<ClientInfo>() {
        @Override
        public ClientInfo createFromParcel(Parcel source) {
            return new ClientInfo(source);
        }

        @Override
        public ClientInfo[] newArray(int size) {
            return new ClientInfo[size];
        }
    };

    /**
     * Reads in the order writeToParcel wrote. The type switch of the public constructor does not
     * run, so every value comes only from the parcel.
     */
    protected ClientInfo(Parcel in) {
        this.type = in.readInt();
        this.source = in.readString();
        this.desc = in.readString();
        this.id = in.readString();
        this.processId = in.readString();
        // vip travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        this.vip = in.readByte() != 0;
        this.sourceText = in.readString();
        this.brand = in.readString();
        this.model = in.readString();
        this.version = in.readString();
    }

}
