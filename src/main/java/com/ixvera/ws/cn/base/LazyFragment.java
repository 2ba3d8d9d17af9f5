/*
 * Fragment base for pager pages that delays building views and data until both the activity exists
 * and the page is first shown. lazyLoad is called from onActivityCreated and from the first
 * visible setUserVisibleHint; the first call only marks readiness and the second runs loadData.
 * Later visibility changes, and resume or pause of the shown page, map onto the onFragmentVisible
 * and onFragmentInvisible hooks.
 */
package com.ixvera.ws.cn.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyFragment extends Fragment {

    private static final String TAG = LazyFragment.class.getSimpleName();
    protected LoaderManager loaderManager;
    protected Context context;
    protected FragmentManager fragmentManager;
    protected Resources resources;
    private boolean isInitialized;
    private View rootView;
    protected boolean dataLoaded = false;
    /**
     * The first resume is skipped because the first showing is reported by loadData.
     */
    private boolean isFirstResume = true;
    private boolean isFirstVisible = true;
    private boolean isFirstHidden = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a setUserVisibleHint(true) call, as a pager adapter makes, this stays the only
        // lazyLoad and loadData never runs.
        this.lazyLoad();
    }

    @Override public void onResume() {
        super.onResume();
        if (this.isFirstResume) {
            this.isFirstResume = false;
        } else if (this.getUserVisibleHint()) {
            this.onVisible();
        }
    }

    @Override public void onPause() {
        super.onPause();
        // Only the page shown to the user reports going invisible on pause.
        if (this.getUserVisibleHint()) {
            this.onInvisible();
        }
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (this.isFirstVisible) {
                this.isFirstVisible = false;
                this.lazyLoad();
            } else {
                this.onVisible();
            }
        } else if (this.isFirstHidden) {
            this.isFirstHidden = false;
            this.onFirstInvisible();
        } else {
            this.onInvisible();
        }

    }

    // Loads data on the second call, once both the view and the visibility are ready
    public synchronized void lazyLoad() {
        // Example: the page shown first gets setUserVisibleHint(true) before its activity
        // callback, which only sets the flag, and onActivityCreated then loads; a neighbour page
        // sets the flag in onActivityCreated and loads when swiped to.
        if (this.isInitialized) {
            this.loadData();
        } else {
            this.isInitialized = true;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(this.getLayoutId(), container, false);
        this.context = this.rootView.getContext();
        this.loaderManager = this.getLoaderManager();
        // Runs during onCreateView, so the cached fields are set before lazyLoad can reach
        // loadData.
        this.initFragment();
        return this.rootView;
    }


    public View findViewById(View view, int id) {
        return view.findViewById(id);
    }

    public View findView(int id) {
        return this.rootView.findViewById(id);
    }

    private void initFragment() {
        this.setHasOptionsMenu(true);
        this.fragmentManager = this.getFragmentManager();
        this.resources = this.getResources();
    }

    public void loadData() {
        // Each lazyLoad after the first runs this again, so these steps use the rootView current
        // at that time.
        this.initView(this.rootView);
        this.initData();
        this.initListener();
        this.onFragmentVisible();
    }

    public void onVisible() {
        this.onFragmentVisible();
    }

    public void onFirstInvisible() {
        this.onFragmentInvisible();
    }

    public void onInvisible() {
        this.onFragmentInvisible();
    }

    public void onFragmentVisible() {
    }

    public void onFragmentInvisible() {
    }

    public abstract void initView(View root);

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initListener();
}
