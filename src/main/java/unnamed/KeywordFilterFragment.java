/*
 * Edits the keyword list stored through BlackListCache and the set of hidden content categories
 * kept in AppSettings. onViewCreated sets up the list, a header row for the categories and a
 * KeywordFilterPresenter, then refreshes; the presenter reports back through onLoaded, onAdded and
 * onDeleted. The edit menu item opens a type chooser and then an input dialog that calls
 * addKeyword. A long press enters edit mode, where taps toggle rows in selectedItems and the done
 * item deletes them. Category changes set hasChanged so that onResume posts an event.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.dalsaza.share.module.other.WAUtils;
import com.dalsaza.share.module.util.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.greenrobot.eventbus.EventBus;

public class KeywordFilterFragment extends BaseListFragment<BlackList> implements KeywordFilterContract.KeywordView {

    private TextView statusText;
    private KeywordAdapter adapter11;
    private KeywordFilterContract.KeywordPresenter presenter;

    private PageCounter paginator;
    /**
     * Set once categories are chosen and never cleared here, so every later onResume posts the
     * event.
     */
    private boolean hasChanged = false;

    /**
     * While true, rows show check boxes, taps toggle selection and back leaves edit mode.
     */
    boolean editMode = false;
    MenuItem menuEdit;
    MenuItem menuDone;

    /**
     * Rows ticked in edit mode. The list is passed directly to deleteKeywords and is emptied on a
     * successful delete or whenever edit mode changes.
     */
    List<BlackList> selectedItems = new ArrayList<>();
    /**
     * Position chosen in the type dialog, also used as that dialog's initial selection. Position 1
     * maps to keyword state 0 and position 0 maps to state 1.
     */
    int filterType = 1;

    public static void start(Context context) {
        context.startActivity(FragmentActivity.createIntent(context, KeywordFilterFragment.class));
    }

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(R.string.pref_key_word_filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When WAUtils.isAd() is false, only the empty state is shown. adapter11, paginator and
        // presenter stay unset, and neither the options menu nor the header is set up.
        if(!WAUtils.isAd()){
            showEmpty();
            return;
        }

        setHasOptionsMenu(true);
        setRefreshEnabled(true);
        // Only pull-to-refresh is enabled; loading further pages is switched off.
        setLoadEnabled(false);

        getRecyclerView().addItemDecoration(new DividerDecoration(getContext()));

        // Its page size is the count for every keyword query, and the same instance is shared with
        // the updater.
        setPageStrategy(paginator = new PageCounter(0,50));

        setAdapterAndListen(adapter11 = new KeywordAdapter(getContext()),true);

        setUpdater(new ListDataUpdater(adapter11, paginator));

        presenter = new KeywordFilterPresenter(this);

        // initHeader must run after adapter11 exists, because it adds its view to the adapter as a
        // header.
        initHeader();

        onRefresh();

        getExtras();
    }


    /**
     * Shows the notice dialog once per value of version. The stored value is updated before the
     * dialog opens, so the dialog appears again only if version is raised. Example: a stored 0
     * with version 1 shows the dialog and stores 1, and the next call returns at once.
     */
    public void getExtras(){
        int version = 1;
        int showBlackUpdateVersion = AppPrefs.getInt("showBlackUpdateVersion", 0);

        if(showBlackUpdateVersion == version)
            return;

        AppPrefs.putInt("showBlackUpdateVersion", version);

        DialogUtils.createThemedBuilder(getContext())
                .setCancelable(false)
                .setTitle(R.string.prompt_developer_notice)
                .setContentText("关键词屏蔽调整：\n"+"内容类型的关键词最多增加333个；\n"+"用户类型的关键词最多增加6666个；")
                .setPositiveButton(R.string.prompt_know,null)
                .setCancelable(false)
                .show();
    }

    private void initHeader(){
        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtils.resDpToPx(R.dimen.margin_small);
        rootLayout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(getContext());
        title.setText(R.string.pref_hide_content_category_title);
        title.setTextColor(ThemeManager.getInstance().getTextPrimaryColor());
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.resDpToPx(R.dimen.text_size_medium));
        rootLayout.addView(title, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rootLayout.addView(new Space(getContext()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        statusText = new TextView(getContext());
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.resDpToPx(R.dimen.text_size_normal));
        statusText.setTextColor(ThemeManager.getInstance().getTextSecondaryColor());
        rootLayout.addView(statusText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // statusText must exist before refreshHeaderText runs, because that method writes into it.
        refreshHeaderText();

        BackgroundHelper.getInstance().setDefaultBackground(rootLayout);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryDialog();
            }
        });

        // Tapping the header opens the category dialog.
        adapter11.addHeader(rootLayout);
    }

    private void showCategoryDialog() {
        CharSequence[] items = ResourceUtils.getResources().getTextArray(R.array.category_keys);

        // The set stores 1-based item positions as strings.
        Set<String> set = AppSettings.getBlackHideContentSet();

        boolean[] defaultValue = null;

        // With an empty or missing set, defaultValue stays null and no item starts checked.
        // Example: the set {"1", "3"} with four items gives true, false, true, false.
        if (!EmptyUtils.isEmpty(set)) {
            defaultValue = new boolean[items.length];
            for (int i = 0; i < defaultValue.length; i++) {
                defaultValue[i] = set.contains(String.valueOf(i+1));
            }
        }

        DialogUtils.createThemedBuilder(getContext())
                .setTitle(2131755150)
                .setMultiChoiceItems(items,defaultValue,new DialogUtils.ThemedDialogBuilder.MultiChoiceListener() {

                    @Override
                    public void onChoices(DialogInterface dialog, Integer[] intItems,final CharSequence[] strItems) {
                        // intItems holds the 0-based positions of the ticked items. None or null
                        // gives an empty set, which clears every category.
                        List<Integer> list = intItems != null && intItems.length != 0 ? Arrays.asList(intItems) : new ArrayList<Integer>();
                        Set<String> set = new HashSet<>();
                        for(Integer i : list){
                            // Saved 1-based, so position 0 is stored as "1".
                            set.add(String.valueOf(i + 1));
                        }
                        // Right after saving, the header text is refreshed and hasChanged is set,
                        // so onResume later posts the change event.
                        AppSettings.setBlackHideContentSet(set);
                        refreshHeaderText();
                        hasChanged = true;
                        Logger.logInfo("onClick");
                    }
                })
                .setNegativeButton(null)
                .setPositiveButton(null)
                .show();
    }

    private void refreshHeaderText(){
        CharSequence[] items = ResourceUtils.getResources().getTextArray(R.array.category_keys);

        String str = "";
        Set<String> set = AppSettings.getBlackHideContentSet();
        // With no categories the summary string is shown; otherwise each stored value is mapped
        // back to its label, and the labels are joined with the split string.
        if (EmptyUtils.isEmpty(set)) {
            str = ResourceUtils.getString(R.string.pref_hide_content_category_summary);
        } else {
            List<CharSequence> list = new ArrayList<>();
            for(String s : set){
                int index = NumberUtils.parseInt(s);
                // Turns the 1-based stored value back into an array index; for example, "3" gives
                // items[2].
                list.add(items[index - 1]);
            }
            str = EmptyUtils.join(list,ResourceUtils.getString(R.string.split));
        }
        statusText.setText(str);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(hasChanged){
            // Once any category change has been made, the event is posted on every resume.
            EventBus.getDefault().post("show_status_space");
        }
    }

    @Override
    public boolean interceptBack() {
        // In edit mode, back only leaves edit mode and the press is consumed.
        if(editMode){
            setEditMode(false);
            return true;
        }
        return super.interceptBack();
    }

    @Override
    public void onItemClick(View view, int position) {
        final BlackList keyword = adapter11.getItem(position);
        if(editMode){
            // The row is looked up with indexOf, which uses BlackList equality, and is then
            // removed from or added to selectedItems.
            int index = selectedItems.indexOf(keyword);
            boolean checked = index != -1;

            if(checked){
                selectedItems.remove(index);
            }else{
                selectedItems.add(keyword);
            }

            // toAdapterPosition turns the list position into the adapter position. The new checked
            // state travels as the payload that the payload bind reads.
            adapter11.notifyItemChanged(adapter11.toAdapterPosition(position),!checked);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // A long press only enters edit mode. In edit mode it returns false, so the press is not
        // consumed.
        if(!editMode){
            setEditMode(true);
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at offset 0.
        presenter.loadKeywords(true, 0, paginator.getPageSize());
    }

    @Override
    public void markVisible() {
        // The next offset is the adapter's current item count.
        presenter.loadKeywords(false, adapter11.getItemCount(), paginator.getPageSize());
    }

    @Override
    protected boolean shouldRegisterLifecycle(){
        return true;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_keyword;
    }

    @Override
    protected void handleError(boolean refresh, Throwable e) {
        // Errors only switch to the content view, replacing the base handling.
        showContent();
    }

    /**
     * Needs menuEdit and menuDone from onCreateOptionsMenu. It swaps which menu item is visible,
     * switches the navigation icon, clears the selection and rebinds every row so the check boxes
     * appear or hide.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            menuEdit.setVisible(false);
            menuDone.setVisible(true);
        } else {
            menuEdit.setVisible(true);
            menuDone.setVisible(false);
        }
        getToolBar().setNavigationIcon(editMode ? 2131231048 : 2131231036);
        selectedItems.clear();
        adapter11.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menuEdit = menu.findItem(R.id.menu_edit);
        menuDone = menu.findItem(R.id.menu_done);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_edit) {
            // The edit item starts adding a keyword, and the done item deletes the selected ones.
            showTypeDialog();
        } else if (itemId == R.id.menu_done) {
            deleteSelected();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    private void showTypeDialog(){
        CharSequence[] items = new CharSequence[2];
        items[0] = ResourceUtils.getString(R.string.whtie_keyword);
        items[1] = ResourceUtils.getString(R.string.black_keyword);

        DialogUtils.createThemedBuilder(getContext())
                .setSingleChoiceItems(items, filterType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // filterType keeps the chosen position for the next time this dialog
                        // opens.
                        filterType = which;

                        // Position 1 becomes type 0 and position 0 becomes type 1. bind shows
                        // state 0 with the black_keyword label, which is item 1 here, so the label
                        // picked is the label later shown.
                        int type = filterType == 1 ? 0 : 1;

                        // When BlackListCache.isOverLimit(type) is true, the add dialog is not
                        // opened.
                        if(BlackListCache.isOverLimit(type))
                            return;

                        showAddDialog(type);
                    }
                })
                .setCancelable(false)
                .setNegativeButton(null)
                .setPositiveButton(null)
                .show();
    }

    private void showAddDialog(final int type) {
        View view = View.inflate(getContext(), R.layout.view_input_keyword, null);

        final EditText editText = (EditText)view.findViewById(R.id.edit_keyword);
        DisplayUtils.showKeyboardDelayed(editText);

        DialogUtils.createThemedBuilder(getContext())
                .setTitleText(ResourceUtils.getString(R.string.pref_key_word_filter))
                .setCustomView(view)
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {

                    }
                })
                .setCancelable(false)
                .setNegativeButton(null)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String input = editText.getText().toString();
                        // Empty input, or input that TextCounter counts as over 20, shows a toast
                        // and adds nothing.
                        if(EmptyUtils.isEmpty(input)){
                            ToastUtils.show("内容不能为空");
                            return;
                        }
                        int textCount = TextCounter.count(input);
                        if(textCount > 20){
                            ToastUtils.show("长度不能超过20个字符");
                            return;
                        }
                        // The new entry carries the type chosen in showTypeDialog as its state;
                        // the presenter reports back through onAdded.
                        BlackList keyword = new BlackList();
                        keyword.setState(type);
                        keyword.setKey(editText.getText().toString());
                        presenter.addKeyword(keyword);
                    }
                })
                .show();
    }

    private void deleteSelected(){
        // With nothing selected, a toast asks for a selection and no request is sent.
        if(EmptyUtils.isEmpty(selectedItems)){
            ToastUtils.show("请先选择要删除的屏蔽词");
            return;
        }

        // selectedItems itself is handed over, and the same list comes back in onDeleted.
        presenter.deleteKeywords(selectedItems);
    }


    /**
     * A non-static inner class, so its rows read the fragment's editMode and selectedItems while
     * binding.
     */
    public class KeywordAdapter extends BaseListAdapter<BlackList>{

        public KeywordAdapter(Context context) {
            super(context);
        }

        @Override
        public ClickViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new KeywordViewHolder(inflate(R.layout.item_keyword, parent));
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        public class KeywordViewHolder extends ClickViewHolder<BlackList>{

            TextView keywordView;
            TextView typeView;
            CheckBox checkBox;

            public KeywordViewHolder(View itemView) {
                super(itemView);

                keywordView = findView(R.id.keyword);
                typeView = findView(R.id.type);
                checkBox = findView(R.id.checkbox);
                bindClick(checkBox);
            }

            @Override
            public void bind(Context context, BlackList keyword, int position, List<Object> payloads) {
                super.bind(context, keyword, position, payloads);

                // The first payload is the row's new checked state, sent by onItemClick.
                boolean checked = (boolean)payloads.get(0);
                if(editMode){
                    if(checkBox.getVisibility() != View.VISIBLE){
                        checkBox.setVisibility(View.VISIBLE);
                    }
                    checkBox.setChecked(checked);
                }else{
                    checkBox.setVisibility(View.GONE);
                }
            }

            @Override
            public void bind(Context context, BlackList object, int position) {
                keywordView.setText(object.getKey());

                // State 0 shows the black_keyword label; any other state shows whtie_keyword.
                String type = ResourceUtils.getString(object.getState() == 0 ? R.string.black_keyword : R.string.whtie_keyword);
                typeView.setText(ResourceUtils.formatString(R.string.prompt_filter_type_text, type));

                if(editMode){
                    if(checkBox.getVisibility() != View.VISIBLE){
                        checkBox.setVisibility(View.VISIBLE);
                    }
                    // A full bind takes the checked state from selectedItems, so rows rebound by
                    // setEditMode or onDeleted match the current selection.
                    checkBox.setChecked(selectedItems.contains(object));
                }else{
                    checkBox.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onLoaded(boolean refresh, List<BlackList> data, Throwable error) {
        if(ErrorUtil.isErrorNull(error)){
            onItemsLoaded(refresh, data);
        }
        // onLoadError also runs after a successful load, with a null error.
        onLoadError(refresh, error);
    }

    @Override
    public void onAdded(BlackList keyword, boolean success, boolean hasDuplicates) {
        if(success){
            // A duplicate adds nothing and shows a toast, while a new keyword is appended to the
            // adapter.
            if(hasDuplicates){
                ToastUtils.show("已存在重复内容");
            }else{
                adapter11.addItem(keyword);
                adapter11.notifyDataSetChanged();
            }
        }else{
            ToastUtils.show("添加失败");
        }
    }

    @Override
    public void onDeleted(List<BlackList> keywords, Throwable error) {
        if(ErrorUtil.isErrorNull(error)){
            // removeAll must run before selectedItems.clear(). keywords is the same selectedItems
            // list that deleteSelected passed to deleteKeywords, so clearing it first would remove
            // nothing from the adapter.
            adapter11.getItems().removeAll(keywords);
            adapter11.notifyDataSetChanged();

            selectedItems.clear();
        }else{
            ErrorUtil.showError(error);
        }

        // Edit mode is left once the list is empty, even after a failed delete.
        if(adapter11.isEmpty() && editMode){
            setEditMode(false);
        }
    }
}
