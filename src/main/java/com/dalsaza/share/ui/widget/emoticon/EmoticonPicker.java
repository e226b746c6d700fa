package com.dalsaza.share.ui.widget.emoticon;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

import unnamed.DisplayUtils;
import unnamed.Emoticon;
import unnamed.EmoticonManager;

/**
 * A grid of emoticons under an input: a tap puts the emoticon's text at the cursor. The grid is
 * shown in place of the soft keyboard.
 */
public class EmoticonPicker extends FrameLayout {

    static final int MAX_INPUT_LENGTH = 1000;

    public interface OnToggleListener {
        void onToggle(boolean visible);
    }

    private GridView grid;
    private EditText input;
    private OnToggleListener onToggleListener;
    private final InputFilter inputFilter = new InputFilter.LengthFilter(MAX_INPUT_LENGTH);

    public EmoticonPicker(Context context) {
        super(context);
    }

    public EmoticonPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the grid for the input. content and inputBar are the screen's content and the bar
     * that holds the input, which the grid sits under.
     */
    public void init(Activity activity, ViewGroup content, View inputBar, EditText input) {
        this.input = input;
        final List<Emoticon> emoticons = EmoticonManager.getEmoticonList("weibo");
        grid = new GridView(activity);
        grid.setNumColumns(7);
        int padding = DisplayUtils.dpToPx(8);
        grid.setPadding(padding, padding, padding, padding);
        grid.setVerticalSpacing(padding);
        grid.setAdapter(new EmoticonAdapter(emoticons));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                insert(emoticons.get(position));
            }
        });
        removeAllViews();
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(220)));
    }

    private void insert(Emoticon emoticon) {
        if (input == null) {
            return;
        }
        Editable text = input.getText();
        int start = Math.max(input.getSelectionStart(), 0);
        int end = Math.max(input.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emoticon.getKey());
        EmoticonManager.addRecent(emoticon);
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.onToggleListener = listener;
    }

    /**
     * Shows the grid in place of the keyboard, or the keyboard in place of the grid.
     */
    public void toggle() {
        if (getVisibility() == VISIBLE) {
            setGridVisible(false);
            if (input != null) {
                DisplayUtils.showKeyboard(input);
            }
        } else {
            if (input != null) {
                DisplayUtils.hideKeyboard(input);
            }
            setGridVisible(true);
        }
    }

    /**
     * Hides the grid; with keyboardVisible the keyboard comes up for the input instead.
     */
    public void setPanelVisible(boolean keyboardVisible) {
        setGridVisible(false);
        if (keyboardVisible && input != null) {
            DisplayUtils.showKeyboard(input);
        }
    }

    /**
     * Hides the grid and scrolls it back to the first emoticons.
     */
    public void reset() {
        setGridVisible(false);
        if (grid != null) {
            grid.setSelection(0);
        }
    }

    /**
     * Keeps the input within the length a message may have.
     */
    public InputFilter getEmoticonInputFilter() {
        return inputFilter;
    }

    private void setGridVisible(boolean visible) {
        if ((getVisibility() == VISIBLE) == visible) {
            return;
        }
        setVisibility(visible ? VISIBLE : GONE);
        if (onToggleListener != null) {
            onToggleListener.onToggle(visible);
        }
    }

    static class EmoticonAdapter extends BaseAdapter {
        private final List<Emoticon> emoticons;

        EmoticonAdapter(List<Emoticon> emoticons) {
            this.emoticons = emoticons;
        }

        @Override
        public int getCount() {
            return emoticons.size();
        }

        @Override
        public Emoticon getItem(int position) {
            return emoticons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(parent.getContext());
                int size = DisplayUtils.dpToPx(32);
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            view.setImageResource(getItem(position).getIconRes());
            return view;
        }
    }
}
