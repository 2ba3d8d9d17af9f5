package com.ixvera.ws.cn.saver.model;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

public class BatteryModel {

    private int status;
    private int health;
    private boolean present;
    private int level;
    private int scale;
    private int iconSmall;
    private int plugged;
    private int voltage;
    private int temperature;
    private String technology;


    /**
     * Reads the extras under the BatteryManager key names. A missing key yields 0, false, or null
     * for technology. An intent without extras makes getExtras() return null, and this constructor
     * throws.
     */
    public BatteryModel(Intent intent) {
        Bundle b = intent.getExtras();
        this.status = b.getInt("status", 0);
        this.health = b.getInt("health", 0);
        this.present = b.getBoolean("present", false);
        this.level = b.getInt("level", 0);
        this.scale = b.getInt("scale", 0);
        this.iconSmall = b.getInt("icon-small", 0);
        this.plugged = b.getInt("plugged", 0);
        this.voltage = b.getInt("voltage", 0);
        this.temperature = b.getInt("temperature", 0);
        this.technology = b.getString("technology");
    }

    public int getLevel() {
        return level;
    }

    public int getScale() {
        return scale;
    }

    public int getPlugged() {
        return plugged;
    }

    public int getVoltage() {
        return voltage;
    }

    public int getTemperature() {
        return temperature;
    }

    public String getTechnology() {
        return technology;
    }

    public String getStatusText() {
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "正在充电";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "正在放电";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "已充满";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "未充电";
            default:
                return "未知状态";
        }
    }

    @Override
    public String toString() {
        return "BatteryModel{" +
                "status=" + status +
                ", health=" + health +
                ", present=" + present +
                ", level=" + level +
                ", scale=" + scale +
                ", icon_small=" + iconSmall +
                ", plugged=" + plugged +
                ", voltage=" + voltage +
                ", temperature=" + temperature +
                ", technology='" + technology + '\'' +
                '}';
    }
}
