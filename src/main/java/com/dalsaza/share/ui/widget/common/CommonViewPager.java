/*
 * ViewPager that catches the IllegalArgumentException and index errors its touch handling can
 * throw and treats those events as unhandled. It can also stop its children from receiving
 * touches. When disabled it neither intercepts nor handles events.
 */
package com.dalsaza.share.ui.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import unnamed.RecyclerHost;
import android.support.v4.view.ViewPager;

public class CommonViewPager extends ViewPager implements RecyclerHost.TouchEventToggle{

    boolean touchEventEnabled = true;

    public CommonViewPager(Context context) {
        super(context);
    }

    public CommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try{
            return super.dispatchTouchEvent(ev);
        }catch (IllegalArgumentException|ArrayIndexOutOfBoundsException e){
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!isEnabled()){
            return false;
        }

        try{
            return super.onTouchEvent(ev);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!isEnabled()){
            return false;
        }

        // With touch events switched off, the pager intercepts every event. Its children receive
        // none, and the stream goes to this pager's onTouchEvent instead.
        if(!touchEventEnabled){
            return true;
        }

        try{
            return super.onInterceptTouchEvent(ev);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setTouchEventEnable(boolean touchEventEnabled){
        this.touchEventEnabled = touchEventEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
}
