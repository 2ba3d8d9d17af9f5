/*
 * Fragment base that inflates the subclass layout, then in onViewCreated caches the view's context
 * and the loader manager and runs bindViews, initViews and initData in that order. findView
 * searches the inflated root, so it works only after onCreateView.
 */
package com.ixvera.ws.cn.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected LoaderManager loaderManager;
    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.rootView = inflater.inflate(getLayoutId(), container, false);
        return this.rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        this.context = view.getContext();
        this.loaderManager = getLoaderManager();
        setupView(view);
    }

    @Override
    public Context getContext() {
        // Returns the cached view context, which is null until onViewCreated has run.
        return this.context;
    }


    public void setupView(View view) {
        this.bindViews(view);
        this.initViews();
        this.initData();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void bindViews(View view);

    public abstract void initData();


    public View findView(int id) {
        return this.rootView.findViewById(id);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


}
