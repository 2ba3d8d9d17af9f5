/*
 * Static helpers that format numbers and turn a battery level into text for the UI: time left
 * while discharging or charging, and a combined estimate scaled by BatteryCache's save ratio. Each
 * time helper converts the level into milliseconds or minutes at a fixed rate, then splits the
 * result into hours and minutes and drops any leftover seconds.
 */
package com.ixvera.ws.cn.saver.utils;

import com.ixvera.ws.cn.BatteryApplication;
import com.ixvera.ws.cn.saver.model.BatteryModel;
import com.yyhd.batterysaver.BatteryCache;

public class BatteryUtils {

    /**
     * String.format uses the default locale, so the decimal separator follows the device settings.
     */
    public static String formatTwoDecimals (double input) {
        return String.format("%.2f", input);
    }

    public static String formatOneDecimal (double input) {
        return String.format("%.1f", input);
    }

    /**
     * Returns the candidate closest to input. On a tie the earlier candidate wins, an exact match
     * ends the loop, and an empty array returns input. Input 7 with {5, 10, 9} gives distances 2,
     * 3, 2, so the result is 5.
     */
    public static int nearestValue (int input, int[] candidates) {
        int result = input;
        int lastDist = -1;

        for (int currentNum : candidates) {
            int thisDist = Math.abs(currentNum - input);

            if (lastDist == -1 || thisDist < lastDist) {
                result = currentNum;
                lastDist = thisDist;
            }

            if (thisDist == 0) {
                result = currentNum;
                break;
            }
        }

        return result;
    }


    /**
     * save_days holds a start time in epoch milliseconds. The elapsed time is floored to whole
     * days, clamped at zero and counted from one, so 36 hours gives "2". If the key is missing,
     * getPref returns "error", Long.valueOf throws, and the result is "1".
     */
    public static String getUseDays () {
        long useDays = 0;
        try {
            String saveDays = PrefUtils.getPref(BatteryApplication.getContext(), "save_days");
            useDays = System.currentTimeMillis() - Long.valueOf(saveDays);
        } catch (Exception e) {
            e.printStackTrace();
        }
        useDays = useDays / 1000 / 60 / 60 / 24;

        if (useDays <= 0)
            useDays = 0;
        useDays += 1;
        return "" + useDays;
    }


    //正在充电时的时间计算方式：180000
    public static String remainingTimeText(int batteryLevel){
        // Three minutes per missing percent. Level 70 gives 30 × 180000 = 5,400,000 ms, which is 1
        // hour 30 minutes; level 100 gives the finished text.
        int totaltime=(100 - batteryLevel)*180000;
        String timetext="剩余时间";
        int hourtime=totaltime / (3600 * 1000);
        int minute=0;
        if (totaltime % (3600 * 1000)!=0){
            minute=(totaltime % (3600 * 1000))/ (60 * 1000);
        }
        if (hourtime!=0){
            timetext=timetext+hourtime+"小时";
        }
        if (minute!=0){
            timetext=timetext+minute+"分钟";
        }
        if (hourtime==0&&minute==0){
            timetext="充电完成";
        }
        return timetext;
    }
    
    //非充电时的时间计算方式：144000
    public static String timeLeftFromLevel(int batteryLevel){
        // 2.4 minutes per percent. Level 50 gives 7,200,000 ms, exactly 2 hours, so the minutes
        // part is left out; level 0 gives the low-battery text.
        int totaltime=batteryLevel*144000;
        String timetext="";
        int hourtime=totaltime / (3600 * 1000);
        int minute=0;
        if (totaltime % (3600 * 1000)!=0){
            minute=(totaltime % (3600 * 1000))/ (60 * 1000);
        }
        if (hourtime!=0){
            timetext=hourtime+"小时";
        }
        if (minute!=0){
            timetext+=minute+"分钟";
        }
        if (hourtime==0&&minute==0){
            timetext="电量太低请充电";
        }
        return timetext;
    }
    
    public static String timeLeftText(int batteryLevel,double factor){
        // 6.6 minutes per percent, scaled by factor and truncated to int milliseconds. Level 100
        // with factor 1.0 gives 39,600,000 ms, which is 11 hours.
        int totaltime=(int)(batteryLevel*396000*factor);
        String timetext="";
        int hourtime=totaltime / (3600 * 1000);
        int minute=0;
        if (totaltime % (3600 * 1000)!=0){
            minute=(totaltime % (3600 * 1000))/ (60 * 1000);
        }
        if (hourtime!=0){
            timetext=hourtime+"小时";
        }
        if (minute!=0){
            timetext+=minute+"分钟";
        }
        if (hourtime==0&&minute==0){
            timetext="电量太低请充电";
        }
        return timetext;
    }
    
    public static String estimateText(BatteryModel batteryModel) {

        String result = "计算中 ...";

        // A null model returns the placeholder text.
        if (batteryModel != null) {


            double factor = BatteryCache.getSaveRatio();
            int disCharge = 1440;

            // integer arithmetic: the fraction is truncated before the factor is applied
            double initLeft = batteryModel.getLevel() * disCharge * 100 / batteryModel.getScale() / 100;


            // Level 50 of scale 100 gives 50 × 1440 × 100 / 100 / 100 = 720 minutes, which is then
            // scaled by the save ratio.
            int estimateMinutes = (int) (initLeft * factor);
            
            if (BatteryCache.isCheckDone()) {
                // Once the check is done, adds level / scale of 240 minutes, so level 50 of 100
                // adds 120. The int product 14400000 × level stays in range up to level 149.
                int chargeTime = 14400000 * batteryModel.getLevel() / 1000 / 60 / batteryModel.getScale();
                estimateMinutes += chargeTime;
            }

            // For example, 720 + 120 = 840 minutes gives 14 hours 0 minutes.
            int hours = estimateMinutes / 60;
            int minutes = estimateMinutes % 60;

            result = hours + "小时" + minutes + "分钟";

        }

        return result;
    }
}
