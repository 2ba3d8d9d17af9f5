package com.ixvera.ws.cn.saver.model;

import org.json.JSONObject;

public class UpgradeResponse {

    private UpgradeInfo upgradeInfo;
    private ResultInfo result;

    /**
     * Either section may be absent or not an object. Its field then stays null, so
     * getUpgradeInfo() can return null.
     */
    public UpgradeResponse(JSONObject response) {
        JSONObject resultObj = response.optJSONObject("result");
        if (resultObj != null) {
            this.result = new ResultInfo(resultObj);
        }

        JSONObject upgradeObj = response.optJSONObject("upgradeInfo");
        if (upgradeObj != null) {
            upgradeInfo = new UpgradeInfo(upgradeObj);
        }
    }

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public static class ResultInfo {
        private String msg;
        private int code;

        public ResultInfo(JSONObject obj) {
            msg = obj.optString("msg");
            code = obj.optInt("code");
        }
    }

    public static class UpgradeInfo {
        private String pkgName;
        private String desc;
        private String apkMd5;
        private String verName;
        private int verCode;
        private String sigMd5;
        private String channel;
        private String url;

        /**
         * optString and optInt fill missing keys with "" and 0. An object without verCode
         * therefore reads as version 0.
         */
        public UpgradeInfo(JSONObject obj) {
            this.pkgName = obj.optString("pkgName");
            this.desc = obj.optString("desc");
            this.apkMd5 = obj.optString("apkMd5");
            this.verName = obj.optString("verName");
            this.verCode = obj.optInt("verCode");
            this.sigMd5 = obj.optString("sigMd5");
            this.channel = obj.optString("channel");
            this.url = obj.optString("url");
        }

        public String getDesc() {
            return desc;
        }

        public int getVerCode() {
            return verCode;
        }

        public String getUrl() {
            return url;
        }
    }
}
