package com.meizu.cloud.app.block.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.statistics.UxipPageSourceInfo;

import java.util.ArrayList;
import java.util.List;

public class IndividualCollectR1CnF7Item extends AbsBlockItem {
    public int data_size;
    public List<InfosBean> infos;
    public UxipPageSourceInfo uxipPageSourceInfo;
    public ArrayList<Welfare> welfares;
    public boolean is_uxip_exposured;

    public int getData_size() {
        return data_size;
    }

    public List<InfosBean> getInfos() {
        return infos;
    }

    public UxipPageSourceInfo getUxipPageSourceInfo() {
        return uxipPageSourceInfo;
    }

    public ArrayList<Welfare> getWelfares() {
        return welfares;
    }

    public boolean isIs_uxip_exposured() {
        return is_uxip_exposured;
    }

    public void setIs_uxip_exposured(boolean is_uxip_exposured) {
        this.is_uxip_exposured = is_uxip_exposured;
    }

    public static class InfosBean {
        private long id;
        private String title;
        private String source_name;
        private int read_count;
        private String content_link;
        private List<String> headImages;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSource_name() {
            return source_name;
        }

        public int getRead_count() {
            return read_count;
        }

        public String getContent_link() {
            return content_link;
        }

        public List<String> getHeadImages() {
            return headImages;
        }
    }

    public static class Welfare implements Parcelable {
        private int id;
        private String name;
        private String icon;
        private String package_name;
        private int version_status;
        private int giftCount;
        private int couponCount;
        private int source;

        public Welfare() {
        }

        protected Welfare(Parcel in) {
            id = in.readInt();
            name = in.readString();
            icon = in.readString();
            package_name = in.readString();
            version_status = in.readInt();
            giftCount = in.readInt();
            couponCount = in.readInt();
            source = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(icon);
            dest.writeString(package_name);
            dest.writeInt(version_status);
            dest.writeInt(giftCount);
            dest.writeInt(couponCount);
            dest.writeInt(source);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<Welfare> CREATOR = new Parcelable.Creator<Welfare>() {
            @Override
            public Welfare createFromParcel(Parcel in) {
                return new Welfare(in);
            }

            @Override
            public Welfare[] newArray(int size) {
                return new Welfare[size];
            }
        };

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getPackage_name() {
            return package_name;
        }

        public int getVersion_status() {
            return version_status;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public int getCouponCount() {
            return couponCount;
        }

        public int getSource() {
            return source;
        }
    }

    public IndividualCollectR1CnF7Item() {
        style = 110;
    }
}
