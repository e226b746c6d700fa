package com.dalsaza.share.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsaza.share.R;

import unnamed.DisplayUtils;
import unnamed.DrawableTints;
import unnamed.ThemeManager;

/**
 * Search bar (back, input, clear) above a result panel that the host fills. Mode 1 is the overlay
 * shown and hidden with animateShow; mode 2 is a plain bar whose back button finishes the host.
 */
public class SearchView extends LinearLayout {

    /**
     * Implemented by the activities that host a SearchView, so their fragments reach the input.
     */
    public interface Host {
        View getInputView();
    }

    public static abstract class SearchListener {
        public void onSearch(String query) {
        }

        public void onSearchTextChanged(String text) {
        }

        /**
         * Back button of the bar; true consumes it.
         */
        public boolean onBack() {
            return false;
        }

        public void onShowResult() {
        }

        public void onReset() {
        }

        public void onShown() {
        }

        public void onHide() {
        }

        public void onClose() {
        }
    }

    private static final int ANIMATION_DURATION = 200;

    private LinearLayout searchContainer;
    private ImageView backButton;
    private EditText searchEditText;
    private ImageView clearButton;
    private FrameLayout searchResult;

    private Activity activity;
    private int mode = 1;
    private boolean animating;
    private SearchListener searchListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initViews(context);
    }

    private void initViews(Context context) {
        int padding = DisplayUtils.dpToPx(8);
        int iconSize = DisplayUtils.dpToPx(40);
        int iconColor = ThemeManager.getInstance().getToolbarIconColor();

        searchContainer = new LinearLayout(context);
        searchContainer.setOrientation(HORIZONTAL);
        searchContainer.setGravity(Gravity.CENTER_VERTICAL);
        searchContainer.setPadding(padding, padding, padding, padding);

        backButton = new ImageView(context);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setImageDrawable(DrawableTints.getColorTintedDrawable(R.drawable.ic_arrow_back_24dp, iconColor));
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        searchContainer.addView(backButton, new LayoutParams(iconSize, iconSize));

        searchEditText = new EditText(context);
        searchEditText.setSingleLine(true);
        searchEditText.setBackground(null);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setTextColor(ThemeManager.getInstance().getTextColor());
        searchEditText.setHintTextColor(ThemeManager.getInstance().getHintColor());
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    submit();
                    return true;
                }
                return false;
            }
        });
        searchEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchResult.getVisibility() != VISIBLE && searchListener != null) {
                    searchListener.onShowResult();
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.length() > 0 || mode == 1 ? VISIBLE : INVISIBLE);
                if (searchListener != null) {
                    searchListener.onSearchTextChanged(s.toString());
                }
            }
        });
        searchContainer.addView(searchEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        clearButton = new ImageView(context);
        clearButton.setScaleType(ImageView.ScaleType.CENTER);
        clearButton.setImageDrawable(DrawableTints.getColorTintedDrawable(R.drawable.ic_toolbar_close, iconColor));
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearClick();
            }
        });
        searchContainer.addView(clearButton, new LayoutParams(iconSize, iconSize));

        searchResult = new FrameLayout(context);

        addView(searchContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(searchResult, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * mode 1: overlay, the clear button also closes it when the input is empty; mode 2: bar.
     */
    public void setup(int mode, Activity activity) {
        this.mode = mode;
        this.activity = activity;
        clearButton.setVisibility(mode == 1 || searchEditText.length() > 0 ? VISIBLE : INVISIBLE);
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    public FrameLayout getSearchResult() {
        return searchResult;
    }

    public View getSearchContainer() {
        return searchContainer;
    }

    public void setResultVisible(boolean visible) {
        searchResult.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setInputEnabled(boolean enabled) {
        searchEditText.setEnabled(enabled);
        searchEditText.setFocusableInTouchMode(enabled);
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * Fills the input with content and searches for it.
     */
    public void setSearchContent(String content) {
        searchEditText.setText(content);
        searchEditText.setSelection(searchEditText.length());
        submit();
    }

    public void requestSearchFocus() {
        DisplayUtils.showKeyboardDelayed(searchEditText);
    }

    public void reset() {
        if (searchEditText.length() > 0) {
            searchEditText.setText(null);
        }
        if (searchListener != null) {
            searchListener.onReset();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        requestSearchFocus();
        if (searchListener != null) {
            searchListener.onShown();
        }
    }

    public void setExpanded(boolean expanded) {
        if (expanded) {
            show();
        } else {
            DisplayUtils.hideKeyboard(searchEditText);
            setVisibility(GONE);
            if (searchListener != null) {
                searchListener.onHide();
            }
        }
    }

    /**
     * Slides the bar in (then onShown) or out (onHide first, onClose once it is gone).
     */
    public void animateShow(final boolean show) {
        animating = true;
        searchContainer.animate().cancel();
        if (show) {
            setVisibility(VISIBLE);
            searchContainer.setAlpha(0f);
            searchContainer.setTranslationY(-DisplayUtils.dpToPx(56));
            searchContainer.animate().alpha(1f).translationY(0f).setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    requestSearchFocus();
                    if (searchListener != null) {
                        searchListener.onShown();
                    }
                }
            });
        } else {
            DisplayUtils.hideKeyboard(searchEditText);
            if (searchListener != null) {
                searchListener.onHide();
            }
            searchContainer.animate().alpha(0f).translationY(-searchContainer.getHeight()).setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    if (searchListener != null) {
                        searchListener.onClose();
                    }
                }
            });
        }
    }

    private void submit() {
        String query = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        DisplayUtils.hideKeyboard(searchEditText);
        if (searchListener != null) {
            searchListener.onSearch(query);
        }
    }

    private void onBackClick() {
        if (animating) {
            return;
        }
        if (searchListener != null && searchListener.onBack()) {
            return;
        }
        if (mode == 1) {
            animateShow(false);
        } else if (activity != null) {
            DisplayUtils.hideKeyboard(searchEditText);
            activity.finish();
        }
    }

    private void onClearClick() {
        if (animating) {
            return;
        }
        if (searchEditText.length() > 0) {
            searchEditText.setText(null);
            requestSearchFocus();
            if (searchListener != null) {
                searchListener.onReset();
            }
        } else if (mode == 1 && searchListener != null) {
            searchListener.onClose();
        }
    }
}
