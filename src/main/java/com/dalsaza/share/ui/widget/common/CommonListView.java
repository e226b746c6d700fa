/*
 * Lets several scroll listeners share one ListView. The view registers itself as its own scroll
 * listener and forwards each callback, in the order the listeners were added, to every listener in
 * the list. The deprecated setOnScrollListener is overridden to append instead of replace, so
 * older callers join the list too.
 */
package com.dalsaza.share.ui.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

public class CommonListView extends ListView implements AbsListView.OnScrollListener {

    public ArrayList<AbsListView.OnScrollListener> listeners = new ArrayList<>();

    public CommonListView(Context context) {
        super(context);

        registerSelfAsScrollListener();
    }

    public CommonListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        registerSelfAsScrollListener();
    }

    public CommonListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        registerSelfAsScrollListener();
    }

    public CommonListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The defStyleRes argument is passed through to the superclass.
        super(context, attrs, defStyleAttr, defStyleRes);

        registerSelfAsScrollListener();
    }

    /**
     * 还要注册自己为滚动监听器
     */
    public void registerSelfAsScrollListener(){
        // Calls super directly so that the override below does not put this view into its own
        // listener list, which would make each callback recurse.
        super.setOnScrollListener(this);
    }

    public void addOnScrollListener(AbsListView.OnScrollListener onScrollListener){
        // There is no duplicate check, so a listener added twice is called twice per event.
        listeners.add(onScrollListener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (AbsListView.OnScrollListener listener : listeners){
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener listener : listeners){
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 为了向下兼容老的方法
     */
    @Deprecated
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        addOnScrollListener(onScrollListener);
    }
}
