/*
 * Lets the user type a custom source text, preview it joined to a chosen device's source, and
 * submit it to the server. Arguments from newInstance are read in onInitData. onViewCreated binds
 * the views and calls tryLoadData, which fills the list and preselects the saved device. Typing
 * and item clicks both lead to updatePreview. The done menu item calls markVisible, which
 * validates the text, sends a signed request, and on success saves the edited item as the publish
 * source and finishes with RESULT_OK.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsaza.share.ui.widget.image.AvatarImageView;

import java.util.ArrayList;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;

/**
 * 这是用于设置来源的输入框的页面
 */
public class NicknameEditFragment extends BaseFragment implements TextWatcher{

    TextView nicknameView;
    AvatarImageView avatarView;
    TextView sourceView;
    RecyclerView recyclerView;
    View clearButton;
    LoadingDialog progressDialog;
    EditText nameEdit;
    TipAdapter adapter;
    String uid;
    ShareItem user;
    /**
     * Devices passed in by the caller; an empty or missing list closes the page in onViewCreated.
     */
    ArrayList<ClientInfo> data;
    /**
     * Initial text for the edit box; when non-empty it is loaded in tryLoadData with the cursor
     * placed at the end.
     */
    String sourceText;

    @Override
    protected int getMenuRes() {
        return R.menu.menu_done;
    }

    @Override
    public String getTitleString() {
        return ResourceUtils.getString(R.string.str_source_text);
    }

    /**
     * Keys written here must match the ones read back in onInitData.
     */
    public static Bundle newInstance(String uid, ArrayList<ClientInfo> devices, String sourceText) {
        Bundle b = new Bundle();
        b.putString("uid", uid);
        b.putParcelableArrayList("data", devices);
        b.putString("sourceText", sourceText);
        return b;
    }

    @Override
    protected void onInitData(final Bundle bundle) {
        super.onInitData(bundle);
        uid = bundle.getString("uid");
        data = bundle.getParcelableArrayList("data");
        sourceText = bundle.getString("sourceText");
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // Nothing can be chosen without devices, so the page closes before any view is bound.
        if(EmptyUtils.isEmpty(data)){
            finishHost();
            return;
        }

        if(uid == null){
            uid = AccountManager.getCurrentUid();
        }

        // Falls back to the current user when the lookup for uid yields null.
        user = AccountManager.getUserOrCurrent(uid);
        if(user == null){
            user = AccountManager.getCurrentUser();
        }

        avatarView = findViewInContent(R.id.image_user_avatar);
        nicknameView = findViewInContent(R.id.text_nickname);
        sourceView = findViewInContent(R.id.text_tip);
        nameEdit = findViewInContent(R.id.edit_name);
        nameEdit.setHint("自定义名称（不超过5个汉字或10个英文）");
        clearButton = findViewInContent(R.id.button_clear);
        recyclerView = findViewInContent(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerDecoration(getContext()));
        recyclerView.setAdapter(adapter = new TipAdapter(getContext()));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A new selection changes the source appended to the preview, so the preview is
                // rebuilt.
                adapter.setSelectedPosition(position);
                updatePreview();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides the clear button through
                // updatePreview.
                nameEdit.setText(null);
            }
        });

        progressDialog = new LoadingDialog(getContext());

        tryLoadData();
    }

    private void tryLoadData() {
        setDataLoaded(true);

        avatarView.setImageBuilder(new ImageRequestManagerBuilder().fromSupportFragment(this));
        avatarView.setUrl(user.getUserName());
        nicknameView.setText(user.getUserId());

        // The listener is registered before the initial setText below, so loading sourceText also
        // refreshes the preview.
        nameEdit.addTextChangedListener(this);
        adapter.replaceItems(data);
        // Preselects the device whose id matches the saved publish source; index 0 is kept when
        // none matches.
        ClientInfo clientInfo = AppSettings.getPublishSource(uid);
        int selectedIndex = 0;
        for (int i = 0; i < data.size(); i++) {
            ClientInfo temp = data.get(i);
            if(EmptyUtils.isEqualOrBothEmpty(clientInfo.getId(), temp.getId())){
                selectedIndex = i;
                break;
            }
        }
        // The selection is set before the text, so the first preview already includes the chosen
        // device's source.
        adapter.setSelectedPosition(selectedIndex);
        if(!EmptyUtils.isEmpty(sourceText)){
            nameEdit.setText(sourceText);
            nameEdit.setSelection(sourceText.length());
        }else{
            updatePreview();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_source_edit;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            markVisible();
        }

        return super.onOptionsItemSelected(item);
    }

    private void markVisible() {
        // A visible dialog means a request is already running; returning here keeps it from being
        // sent twice.
        if (progressDialog.isShowing()) {
            return;
        }

        final String value = nameEdit.getText().toString();
        // Only counts above 5 are rejected; how characters are weighed is left to TextCounter.
        if (TextCounter.count(value) > 5) {
            ToastUtils.show("超出字符限制");
            return;
        }

        // Without a selected device there is nothing to attach the text to, so the action is
        // dropped silently.
        final ClientInfo clientInfo = adapter.getItem(adapter.getSelectedPosition());
        if (clientInfo == null) {
            return;
        }

        progressDialog.show();

        final UrlBuilder builder = new UrlBuilder();
        builder.put2("source_text", value);

        // The sign key is fetched first because the signed params below need it along with uid.
        ApiClient.getSignKey(uid).flatMap(new Function<String, Observable<BooleanResult>>() {
            @Override
            public Observable<BooleanResult> apply(String aid) {
                WeiboUrls.putSignedAndroidParams(builder.getParams(), uid, aid);

                return ApiClients.getIpService()
                        .setCustomTail(builder.getParams());
            }
        })
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new ResultCallback<BooleanResult>() {

                    @Override
                    public void onSubscribe(final Disposable subscription) {
                        addSubscription(subscription);
                    }

                    @Override
                    public void onResult(BooleanResult response) {
                        progressDialog.hide();

                        // The edited item is saved and RESULT_OK set so the caller can read the
                        // result back from AppSettings.
                        if (response.getResult()) {
                            // 4: the user's own custom tail
                            clientInfo.setType(4);
                            clientInfo.setSourceText(value);

                            AppSettings.setPublishSource(uid, clientInfo);
                            setResultCode(Activity.RESULT_OK);
                            finishHost();
                        } else {
                            // A false result keeps the page open and shows the typed text in the
                            // failure message.
                            ToastUtils.show("自定义尾巴'" + value + "'失败");
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        progressDialog.hide();
                        ErrorUtil.showError(e);
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(final Editable editable) {
        updatePreview();
    }

    /**
     * Builds the preview from the typed name, if any, followed by the selected item's source, if
     * non-empty.
     */
    private void updatePreview(){
        final String name = nameEdit.getText().toString();
        boolean empty = EmptyUtils.isEmpty(name);
        clearButton.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        String source = "";
        if(!empty){
            source += name;
        }
        ClientInfo info = adapter.getItem(adapter.getSelectedPosition());
        if(info != null && !EmptyUtils.isEmpty(info.getSource())){
            source += info.getSource();
        }

        // Example: name "ab" and source "xy" give the fixed prefix plus "abxy", with "abxy" drawn
        // in the app bar color.
        sourceView.setText(DisplayUtils.highlightText("来自" + source, source, ThemeManager.getInstance().getAppBarColor()));
    }
}
