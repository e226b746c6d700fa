package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load state of a list footer: 1 more to load, 2 loading, 3 failed or paused, 4 no more. A tap
 * reports the current state to the listener.
 */
public class LoadStateView extends FrameLayout implements View.OnClickListener {
    private ProgressBar progressBar;
    private TextView textView;
    private int state;
    private String noMoreText;
    private StateFrameLayout.OnLoadStateClickListener listener;

    public LoadStateView(Context context) {
        super(context);
        int padding = DisplayUtils.dpToPx(16);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        textView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        noMoreText = context.getString(R.string.load_no_more);
        setOnClickListener(this);
        setState(1);
    }

    public void setOnLoadStateClickListener(StateFrameLayout.OnLoadStateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onLoadStateClick(this, state);
        }
    }

    public int getCurrentState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        progressBar.setVisibility(state == 2 ? VISIBLE : GONE);
        textView.setVisibility(state == 2 ? GONE : VISIBLE);
        if (state == 1) {
            textView.setText(R.string.menu_expand_more);
        } else if (state == 3) {
            textView.setText(R.string.load_failed);
        } else if (state == 4) {
            textView.setText(noMoreText);
        }
    }

    public void setLoadState(int state) {
        setState(state);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setNoMoreText(String text) {
        noMoreText = text;
        if (state == 4) {
            textView.setText(text);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void showIdle() {
        setState(1);
    }

    public void showLoading() {
        setState(2);
    }

    public void showError() {
        setState(3);
    }

    public void showPending() {
        setState(3);
        textView.setText(R.string.action_retry);
    }

    public void showEnd() {
        setState(4);
    }
}
