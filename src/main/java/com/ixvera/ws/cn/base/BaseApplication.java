/*
 * Application base that stores the running instance in a static field from its constructor and
 * keeps a list of live FragmentActivity objects, which BaseFragmentActivity adds on create and
 * removes on destroy.
 */
package com.ixvera.ws.cn.base;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;

import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application{
    private static BaseApplication instance;
    private List<FragmentActivity> fragmentActivities = new LinkedList<>();
    private List<Activity> activities = new LinkedList();

    public BaseApplication() {
        instance = this;
    }

    /**
     * The running application, which stores itself when created; an instance is built only where
     * none was.
     */
    public static BaseApplication getInstance() {
        if (instance == null) {
            instance = new BaseApplication();
        }

        return instance;
    }

    public void addActivity(FragmentActivity activity) {
        // The list holds strong references, so an activity stays reachable until removeActivity
        // runs; removal matches by equals.
        this.fragmentActivities.add(activity);
    }

    public void removeActivity(FragmentActivity activity) {
        this.fragmentActivities.remove(activity);
    }

}
