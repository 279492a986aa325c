/*
 * Base for tab fragments: a subclass names its layout, may opt into the default EventBus, and
 * hears about visibility changes. Registration in onCreate and unregistration in onDestroy both
 * depend on registerEventBus(), so it must return the same value for the fragment's whole life.
 */
package com.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseHallFragment extends Fragment {
    protected View rootView;
    protected Context context;

    protected abstract int getLayoutId();

    protected boolean registerEventBus() { return false; }

    protected void onUserVisibleChanged(boolean isVisible) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        if (registerEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager adds it to the
        // container itself; rootView keeps it for subclasses.
        return rootView = inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onUserVisibleChanged(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        if (registerEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
