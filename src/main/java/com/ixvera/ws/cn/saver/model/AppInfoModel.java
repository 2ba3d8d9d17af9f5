package com.ixvera.ws.cn.saver.model;

import android.graphics.Bitmap;

public class AppInfoModel {

    private Bitmap icon;
    private String appName;
    private String wasteDegree;
    /**
     * Starts with waste level "20" and state Check. No setter in this class changes either.
     */
    private String wasteLevel = "20";
    private AppState state = AppState.Check;
    private boolean userApp;
    private String packageName;

    private String appid;
    private int cup;
    private String sourceDir;

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isUserApp() {
        return userApp;
    }

    public void setUserApp(boolean userApp) {
        this.userApp = userApp;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getWasteDegree() {
        return wasteDegree;
    }

    public String getWasteLevel() {
        return wasteLevel;
    }

    public AppState getState() {
        return state;
    }

    public String getPackage() {
        return packageName;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }


    /**
     * Each state carries a numeric code: Check 1, Close 2, Closed 3.
     */
    public enum AppState {
        Check(1), Close(2), Closed(3);
        private int state;

        AppState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        /**
         * Enum constants are single shared instances. setState therefore changes the code for
         * every holder of that constant.
         */
        public void setState(int state) {
            this.state = state;
        }
    }

    @Override
    public String toString() {
        return "AppInfoModel{" +
                "icon=" + icon +
                ", appName='" + appName + '\'' +
                ", wasteDegree='" + wasteDegree + '\'' +
                ", wasteLevel='" + wasteLevel + '\'' +
                ", state=" + state +
                ", userApp=" + userApp +
                ", packageName='" + packageName + '\'' +
                ", appid='" + appid + '\'' +
                ", cup=" + cup +
                '}';
    }
}
