/*
 * Gathers helpers that color and show dialogs from the app's ThemeManager. Platform AlertDialogs
 * and DialogFragments are recolored after they appear, through a one-shot show listener or a
 * one-shot ON_START lifecycle observer, because their buttons and content view exist only then.
 * The accent color goes to button text and getToolbarIconColor to the content background.
 * ThemedDialogBuilder wraps a MaterialDialog.Builder, sets the theme and colors at construction,
 * and adapts DialogInterface.OnClickListener callbacks onto the library's callbacks. The show and
 * dismiss wrappers catch and drop any Exception.
 */
package unnamed;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import android.support.v7.app.AlertDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.DialogFragment;

public class DialogUtils {
    /**
     * Public entry to the accent-color helper; null views and views that are not TextViews are
     * ignored.
     */
    public static void applyTextColor(View view) {
        applyTextColorToView(view);
    }

    /**
     * Any Exception from show() is swallowed without a log, so the caller gets no sign that the
     * dialog failed to appear.
     */
    public static void showDialogSafely(Dialog dialog) {
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern for dismiss(); the caller cannot tell whether it ran.
     */
    public static void dismissDialogSafely(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * Exceptions from the fragment's show transaction are swallowed as well.
     */
    public static void showFragmentSafely(BaseDialogFragment fragment, FragmentManager fm, String tag) {
        try {
            fragment.show(fm, tag);
        } catch (Exception e) {
        }
    }

    /**
     * Only dark, AMOLED or transparent modes get recolored; in other modes nothing is registered
     * and the dialog keeps its default look. Call this before show(), since the colors are applied
     * in the show callback, and note that it replaces any show listener already set on the dialog.
     */
    public static void applyColorOnShow(final AlertDialog dialog) {
        if (ThemeManager.getInstance().isAmoledTheme() || ThemeManager.getInstance().isDarkTheme() || ThemeManager.getInstance().isTransparentMode()) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Clears itself first so the recoloring runs only once, even if the dialog is
                    // shown again.
                    dialog.setOnShowListener(null);
                    View contentView = dialog.findViewById(android.R.id.content);
                    if (contentView != null) {
                        contentView.setBackgroundColor(ThemeManager.getInstance().getToolbarIconColor());
                    }

                    // getButton can return null for buttons the dialog was not given, hence each
                    // check below.
                    Button btn1 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    Button btn2 = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                    Button btn3 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

                    int accentColor = ThemeManager.getInstance().getAccentColor();
                    if (btn1 != null) {
                        btn1.setTextColor(accentColor);
                    }
                    if (btn2 != null) {
                        btn2.setTextColor(accentColor);
                    }
                    if (btn3 != null) {
                        btn3.setTextColor(accentColor);
                    }
                }
            });
        }
    }


    /**
     * Plain builder with no theming applied.
     */
    public static AlertDialog.Builder createAlertBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static ThemedDialogBuilder createThemedBuilder(Context context) {
        return new ThemedDialogBuilder(context);
    }

    /**
     * Builds a themed list dialog whose item taps reach the listener with the row position as
     * which; the returned dialog has not been shown yet.
     */
    public static Dialog showThemedDialog(Context context, final DialogInterface.OnClickListener listener, CharSequence... items) {
        return createThemedBuilder(context).setItems(items, listener).build();
    }

    /**
     * Acts immediately and in every theme mode; button1, button2 and button3 are the platform ids
     * of the positive, negative and neutral buttons, and any that is missing is skipped.
     */
    public static void applyThemeToDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        applyTextColorToView(dialog.findViewById(android.R.id.button1));
        applyTextColorToView(dialog.findViewById(android.R.id.button2));
        applyTextColorToView(dialog.findViewById(android.R.id.button3));

        View parent = dialog.findViewById(android.R.id.content);
        if (parent != null) {
            parent.setBackgroundColor(ThemeManager.getInstance().getToolbarIconColor());
        }
    }

    private static void applyTextColorToView(View view) {
        // Buttons are TextView subclasses, so they pass; any other view is left alone.
        if (view == null || !(view instanceof TextView)) {
            return;
        }

        ((TextView) view).setTextColor(ThemeManager.getInstance().getAccentColor());
    }

    /**
     * Defers theming to the fragment's ON_START, when its dialog exists; only MaterialDialog
     * instances are recolored and any other dialog is left unchanged.
     */
    public static void applyThemeOnStart(final DialogFragment fragment) {
        if (fragment == null) {
            return;
        }
        fragment.getLifecycle().addObserver(new LifecycleObserver() {
            @SuppressWarnings("unused") // used dynamically, through reflection
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onStart() {
                // Removed on the first start so the colors are applied only once per fragment.
                fragment.getLifecycle().removeObserver(this);
                Dialog dialog = fragment.getDialog();
                if (dialog instanceof MaterialDialog) {
                    MaterialDialog themedDialog = (MaterialDialog) dialog;

                    applyTextColor(themedDialog.getActionButton(DialogAction.NEGATIVE));
                    applyTextColor(themedDialog.getActionButton(DialogAction.NEUTRAL));
                    applyTextColor(themedDialog.getActionButton(DialogAction.POSITIVE));

                    // getView is the dialog's root view; its background gets the same color the
                    // builder uses.
                    View view = themedDialog.getView();
                    if (view != null) {
                        view.setBackgroundColor(ThemeManager.getInstance().getToolbarIconColor());
                    }
                }
            }
        });
    }

    /**
     * The context is kept only to resolve string resources for button labels.
     */
    public static class ThemedDialogBuilder {
        Context context;
        MaterialDialog.Builder dialogBuilder;

        public ThemedDialogBuilder(Context context) {
            // The theme choice follows isDarkTheme alone; the background, title and content colors
            // set below come from ThemeManager in every mode.
            this.dialogBuilder = new MaterialDialog.Builder(context)
                    .theme(ThemeManager.getInstance().isDarkTheme() ? Theme.DARK : Theme.LIGHT);
            this.dialogBuilder.backgroundColor(ThemeManager.getInstance().getToolbarIconColor());
            this.dialogBuilder.titleColor(ThemeManager.getInstance().getTextPrimaryColor());
            this.dialogBuilder.contentColor(ThemeManager.getInstance().getTextPrimaryColor());

            this.context = context;
        }

        public Dialog build() {
            return dialogBuilder.build();
        }

        /**
         * Builds a fresh dialog on each call, so calling show twice opens two dialogs.
         */
        public void show() {
            DialogUtils.showDialogSafely(dialogBuilder.build());
        }

        /**
         * A null icon leaves any icon set earlier in place.
         */
        public ThemedDialogBuilder setIcon(Drawable icon) {
            if (icon != null) {
                dialogBuilder.icon(icon);
            }
            return this;
        }

        public ThemedDialogBuilder setTitle(@StringRes int titleId) {
            dialogBuilder.title(titleId);
            return this;
        }

        public ThemedDialogBuilder setTitleText(CharSequence title) {
            dialogBuilder.title(title);
            return this;
        }

        public ThemedDialogBuilder setContent(@StringRes int contentId) {
            dialogBuilder.content(contentId);
            return this;
        }

        public ThemedDialogBuilder setContentText(CharSequence content) {
            dialogBuilder.content(content);
            return this;
        }

        /**
         * Defaults the label to the confirm string resource.
         */
        public ThemedDialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
            return setPositiveButton(R.string.confirm, listener);
        }

        public ThemedDialogBuilder setPositiveButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        /**
         * The wrapped listener always receives 0 as which, not DialogInterface.BUTTON_POSITIVE,
         * and gets the MaterialDialog as its DialogInterface.
         */
        public ThemedDialogBuilder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            dialogBuilder.positiveText(text)
                    .positiveColor(ThemeManager.getInstance().getAccentColor())
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (listener != null) {
                                listener.onClick(dialog, 0);
                            }
                        }
                    });
            return this;
        }

        public ThemedDialogBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
            return setNegativeButton(R.string.cancel, listener);
        }

        public ThemedDialogBuilder setNegativeButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        /**
         * Same adaptation as the positive button: which is 0 here too.
         */
        public ThemedDialogBuilder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            dialogBuilder.negativeText(text)
                    .negativeColor(ThemeManager.getInstance().getAccentColor())
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (listener != null) {
                                listener.onClick(dialog, 0);
                            }
                        }
                    });
            return this;
        }

        public ThemedDialogBuilder setNeutralButton(@StringRes int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getString(textId), listener);
        }

        /**
         * Neutral clicks also report which as 0, so one listener shared by all three buttons
         * cannot tell them apart by that argument.
         */
        public ThemedDialogBuilder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
            dialogBuilder.neutralText(text)
                    .neutralColor(ThemeManager.getInstance().getAccentColor())
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (listener != null) {
                                listener.onClick(dialog, 0);
                            }
                        }
                    });
            return this;
        }

        public ThemedDialogBuilder setCancelable(boolean cancelable) {
            dialogBuilder.cancelable(cancelable);
            return this;
        }

        public ThemedDialogBuilder setOnShowListener(DialogInterface.OnShowListener listener) {
            dialogBuilder.showListener(listener);
            return this;
        }

        public ThemedDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dialogBuilder.dismissListener(listener);
            return this;
        }

        /**
         * Unlike the buttons, item taps pass the tapped position as which, for example 2 for the
         * third row.
         */
        public ThemedDialogBuilder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
            dialogBuilder.items(items)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position,
                                                CharSequence text) {
                            if (listener != null) {
                                listener.onClick(dialog, position);
                            }
                        }
                    });
            return this;
        }

        /**
         * Converts the checked flags into the index array the library expects. Example: {false,
         * true, true} gives [1, 2], while a null, empty or all-false array gives null and nothing
         * is preselected.
         */
        public ThemedDialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                                                       final MultiChoiceListener listener) {
            Integer[] indices = null;
            if (checkedItems != null && checkedItems.length != 0) {
                ArrayList<Integer> list = new ArrayList<>();
                for (int i = 0; i < checkedItems.length; i++) {
                    if (checkedItems[i]) {
                        list.add(i);
                    }
                }
                if (!list.isEmpty()) {
                    indices = new Integer[list.size()];
                    list.toArray(indices);
                }
            }
            dialogBuilder.items(items)
                    .itemsCallbackMultiChoice(indices, new MaterialDialog.ListCallbackMultiChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, Integer[] which,
                                                   CharSequence[] text) {
                            // Returning true lets the new selection stand.
                            listener.onChoices(dialog, which, text);
                            return true;
                        }
                    });
            return this;
        }

        public ThemedDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                                        final DialogInterface.OnClickListener listener) {
            dialogBuilder.items(items)
                    .itemsCallbackSingleChoice(checkedItem, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int position,
                                                   CharSequence text) {
                            if (listener != null) {
                                listener.onClick(dialog, position);
                            }
                            return true;
                        }
                    });
            // Item text uses the app bar color rather than the text colors set in the constructor.
            dialogBuilder.itemsColor(ThemeManager.getInstance().getAppBarColor());
            return this;
        }

        public ThemedDialogBuilder setAdapter(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
            dialogBuilder.adapter(adapter, layoutManager);
            return this;
        }

        public ThemedDialogBuilder setContentLayout(@LayoutRes int layoutRes) {
            // The true flag wraps the layout in a scroll view, so tall content scrolls inside the
            // dialog.
            dialogBuilder.customView(layoutRes, true);
            return this;
        }

        public ThemedDialogBuilder setCustomView(View customView) {
            dialogBuilder.customView(customView, true);
            return this;
        }

        public interface MultiChoiceListener {
            /**
             * which holds the selected indices and text holds the matching labels.
             */
            void onChoices(DialogInterface dialog, Integer[] which, CharSequence[] text);
        }
    }
}
