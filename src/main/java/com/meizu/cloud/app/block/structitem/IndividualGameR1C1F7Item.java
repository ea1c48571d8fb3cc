package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.statistics.UxipPageSourceInfo;

import java.util.List;

/**
 * One personalised game: its info, the live room, gift and coupon counts shown with it.
 */
public class IndividualGameR1C1F7Item extends AbsBlockItem {
    private String avg_score;
    private Coupon coupon;
    private Gift gift;
    private String icon;
    private int id;
    private Info info;
    private Live live;
    private String name;
    private UxipPageSourceInfo uxipPageSourceInfo;
    private int version_status;
    private boolean is_uxip_exposured;

    public IndividualGameR1C1F7Item() {
        style = 111;
    }

    public String getAvg_score() {
        return avg_score;
    }

    public void setAvg_score(String avg_score) {
        this.avg_score = avg_score;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public Gift getGift() {
        return gift;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public Live getLive() {
        return live;
    }

    public void setLive(Live live) {
        this.live = live;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UxipPageSourceInfo getUxipPageSourceInfo() {
        return uxipPageSourceInfo;
    }

    public void setUxipPageSourceInfo(UxipPageSourceInfo uxipPageSourceInfo) {
        this.uxipPageSourceInfo = uxipPageSourceInfo;
    }

    public int getVersion_status() {
        return version_status;
    }

    public void setVersion_status(int version_status) {
        this.version_status = version_status;
    }

    public boolean isIs_uxip_exposured() {
        return is_uxip_exposured;
    }

    public void setIs_uxip_exposured(boolean is_uxip_exposured) {
        this.is_uxip_exposured = is_uxip_exposured;
    }

    public static class Gift {
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    public static class Coupon {
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    public static class Live {
        private String gameIcon;
        private int gameId;
        private String gameName;
        private int onlineCount;
        private String url;
        private int videoCount;

        public String getGameIcon() {
            return gameIcon;
        }

        public void setGameIcon(String gameIcon) {
            this.gameIcon = gameIcon;
        }

        public int getGameId() {
            return gameId;
        }

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }

        public String getGameName() {
            return gameName;
        }

        public void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public int getOnlineCount() {
            return onlineCount;
        }

        public void setOnlineCount(int onlineCount) {
            this.onlineCount = onlineCount;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getVideoCount() {
            return videoCount;
        }

        public void setVideoCount(int videoCount) {
            this.videoCount = videoCount;
        }
    }

    public static class AppInfo {
        private int status;
        private String pkg;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPkg() {
            return pkg;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }
    }

    public static class Info {
        private long id;
        private int app_id;
        private AppInfo appInfo;
        private String content_link;
        private List<String> headImages;
        private String more_url;
        private long source_id;
        private String source_name;
        private String title;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getApp_id() {
            return app_id;
        }

        public void setApp_id(int app_id) {
            this.app_id = app_id;
        }

        public AppInfo getAppInfo() {
            return appInfo;
        }

        public void setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        public String getContent_link() {
            return content_link;
        }

        public void setContent_link(String content_link) {
            this.content_link = content_link;
        }

        public List<String> getHeadImages() {
            return headImages;
        }

        public void setHeadImages(List<String> headImages) {
            this.headImages = headImages;
        }

        public String getMore_url() {
            return more_url;
        }

        public void setMore_url(String more_url) {
            this.more_url = more_url;
        }

        public long getSource_id() {
            return source_id;
        }

        public void setSource_id(long source_id) {
            this.source_id = source_id;
        }

        public String getSource_name() {
            return source_name;
        }

        public void setSource_name(String source_name) {
            this.source_name = source_name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
