/*
 * Plain data holder for a start-up result: user, app and device identifiers, one string named
 * TaoPassword, two integer timings and a nested ad-switch block of four slots. Every string field
 * starts as an empty string rather than null, so its getter returns "" until a setter stores
 * something else. The nested QqxxAdSwitchParm block stays null until it is set.
 */
package io.virtualapp.bean;

public class StartRet {
    private String TaoPassword = "";
    private String DeviceId = "";
    /**
     * Defaults used when no value is supplied: 3 for FirstAdVideoTime and 20 for AdVideoPlayTime.
     * The code gives no unit for either.
     */
    private int FirstAdVideoTime = 3;
    private int AdVideoPlayTime = 20;
    private String UserId = "";
    private String AppId = "";

    /**
     * Null by default, so callers must check it before reading any of its slots.
     */
    private QqxxAdSwitchParmBean qqxxAdSwitchParm;

    public int getAdVideoPlayTime() {
        return AdVideoPlayTime;
    }

    public String getAppId() {
        return AppId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public int getFirstAdVideoTime() {
        return FirstAdVideoTime;
    }

    public QqxxAdSwitchParmBean getQqxxAdSwitchParm() {
        return qqxxAdSwitchParm;
    }

    public String getTaoPassword() {
        return TaoPassword;
    }

    public String getUserId() {
        return UserId;
    }

    public void setAdVideoPlayTime(int AdVideoPlayTime) {
        this.AdVideoPlayTime = AdVideoPlayTime;
    }

    public void setAppId(String AppId) {
        this.AppId = AppId;
    }

    public void setDeviceId(String DeviceId) {
        this.DeviceId = DeviceId;
    }

    public void setFirstAdVideoTime(int FirstAdVideoTime) {
        this.FirstAdVideoTime = FirstAdVideoTime;
    }

    public void setQqxxAdSwitchParm(QqxxAdSwitchParmBean qqxxAdSwitchParm) {
        this.qqxxAdSwitchParm = qqxxAdSwitchParm;
    }

    public void setTaoPassword(String TaoPassword) {
        this.TaoPassword = TaoPassword;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    /**
     * Holds four independent slots (Video1, Splash1, Video2, Splash2), each a KeyBean or null when
     * it has not been set.
     */
    public static class QqxxAdSwitchParmBean {

        private KeyBean Video1;
        private KeyBean Splash1;
        private KeyBean Video2;
        private KeyBean Splash2;

        public KeyBean getVideo1() {
            return Video1;
        }

        public KeyBean getSplash1() {
            return Splash1;
        }

        public KeyBean getVideo2() {
            return Video2;
        }

        public KeyBean getSplash2() {
            return Splash2;
        }

        public void setVideo1(KeyBean Video1) {
            this.Video1 = Video1;
        }

        public void setSplash1(KeyBean Splash1) {
            this.Splash1 = Splash1;
        }

        public void setVideo2(KeyBean Video2) {
            this.Video2 = Video2;
        }

        public void setSplash2(KeyBean Splash2) {
            this.Splash2 = Splash2;
        }

        public static class KeyBean {
            private String adv;
            /**
             * Kept as a String rather than a number, so any caller that needs a count has to parse
             * it and deal with an empty or non-numeric value.
             */
            private String count;

            public String getAdv() {
                return adv;
            }

            public String getCount() {
                return count;
            }

            public void setAdv(String adv) {
                this.adv = adv;
            }

            public void setCount(String count) {
                this.count = count;
            }

        }

    }
}
