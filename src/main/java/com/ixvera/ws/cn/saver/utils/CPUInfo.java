/*
 * Parcelable record of one CPU core's frequency limits, current frequency and online state, plus
 * the cpufreq sysfs directory built from its index. Only the constructor and parceling set fields
 * here, and writeToParcel and the creator move every field in the same order.
 */
package com.ixvera.ws.cn.saver.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class CPUInfo implements Parcelable {
    private int cpuId;
    private int minFreq;
    private int maxFreq;
    private int govMin;
    private int govMax;
    private int currentFreq;
    private boolean online;
    private String sysPath;

    public CPUInfo(int id) {
        cpuId = id;
        // An id of 2 gives /sys/devices/system/cpu/cpu2/cpufreq.
        sysPath = String.format("/sys/devices/system/cpu/cpu%1$d/cpufreq", cpuId);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order must match createFromParcelInternal exactly; the boolean is written as
        // 1 or 0.
        dest.writeInt(cpuId);
        dest.writeInt(minFreq);
        dest.writeInt(maxFreq);
        dest.writeInt(govMin);
        dest.writeInt(govMax);
        dest.writeInt(currentFreq);
        dest.writeInt(online ? 1 : 0);
        dest.writeString(sysPath);
    }

    public static final Parcelable.Creator<CPUInfo> CREATOR = new Parcelable.Creator<CPUInfo>() {
        @Override
        public CPUInfo createFromParcel(Parcel in) {
            return createFromParcelInternal(in);
        }

        @Override
        public CPUInfo[] newArray(int size) {
            return createArrayInternal(size);
        }

        public CPUInfo createFromParcelInternal(Parcel in) {
            // The constructor rebuilds sysPath from the id, but the parceled path, read last,
            // replaces it.
            CPUInfo cpuInfo = new CPUInfo(in.readInt());
            cpuInfo.minFreq = in.readInt();
            cpuInfo.maxFreq = in.readInt();
            cpuInfo.govMin = in.readInt();
            cpuInfo.govMax = in.readInt();
            cpuInfo.currentFreq = in.readInt();
            cpuInfo.online = in.readInt() != 0;
            cpuInfo.sysPath = in.readString();
            return cpuInfo;
        }

        public CPUInfo[] createArrayInternal(int size) {
            return new CPUInfo[size];
        }
    };

    @Override
    public String toString() {
        // An offline core prints only its id.
        if (online)
            return String.format("CPUID=%d minFreq=%d maxFreq=%d govMin=%d govMax=%d current=%d", cpuId, minFreq, maxFreq, govMin, govMax, currentFreq);
        else
            return String.format("CPUID=%d offline", cpuId);
    }
}
