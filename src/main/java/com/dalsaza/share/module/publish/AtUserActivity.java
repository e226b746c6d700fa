package com.dalsaza.share.module.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsaza.share.R;

import java.util.ArrayList;

import unnamed.ActionListener;
import unnamed.BaseActivity;
import unnamed.BaseListAdapter;
import unnamed.ChatUser;
import unnamed.ClickViewHolder;
import unnamed.EmptyUtils;
import unnamed.OnItemClickListener;
import unnamed.SearchSuggestContract;
import unnamed.SearchSuggestPresenter;
import unnamed.SendContent;
import unnamed.StatusDialogs;
import unnamed.Topic;

/**
 * Picks a user by name. Without content the screen name goes back to the caller as "screenName"
 * (and the user as "user"); with a SendContent the content is sent to the user as a direct
 * message.
 */
public class AtUserActivity extends BaseActivity implements SearchSuggestContract.View2 {

    private SendContent sendContent;
    private String keyword;
    private EditText input;
    private UserAdapter adapter;
    private SearchSuggestContract.Presenter presenter;

    public static Intent createIntent(Context context, String keyword, SendContent sendContent) {
        Intent intent = new Intent(context, AtUserActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("sendContent", sendContent);
        return intent;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        keyword = intent.getStringExtra("keyword");
        sendContent = intent.getParcelableExtra("sendContent");
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_at_user;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.publish_mention_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new SearchSuggestPresenter(this, 1);
        RecyclerView list = (RecyclerView) findViewById(R.id.at_user_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter = new UserAdapter(this));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectUser(adapter.getItem(position).getUser());
            }
        });

        input = (EditText) findViewById(R.id.at_user_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        if (!EmptyUtils.isEmpty(keyword)) {
            input.setText(keyword);
        }
    }

    private void search(String text) {
        keyword = text;
        if (EmptyUtils.isEmpty(text)) {
            adapter.replaceItems(new ArrayList<Topic>());
            return;
        }
        presenter.loadSuggestions(text);
    }

    @Override
    public void showSuggestions(String keyword, ArrayList<Topic> data, Throwable t) {
        if (keyword == null || !keyword.equals(this.keyword)) {
            return;
        }
        ArrayList<Topic> users = new ArrayList<>();
        if (data != null) {
            for (Topic topic : data) {
                if (topic.getUser() != null) {
                    users.add(topic);
                }
            }
        }
        adapter.replaceItems(users);
    }

    public void selectUser(ChatUser user) {
        if (user == null) {
            return;
        }
        if (sendContent != null) {
            StatusDialogs.showDirectMessageConfirm(this, user, sendContent, new ActionListener() {
                @Override
                public void onAction() {
                    finish();
                }
            });
            return;
        }
        Intent data = new Intent();
        data.putExtra("user", user);
        data.putExtra("screenName", user.getScreenName());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    static class UserAdapter extends BaseListAdapter<Topic> {

        UserAdapter(Context context) {
            super(context);
        }

        @Override
        public ClickViewHolder<Topic> createItemViewHolder(ViewGroup parent, int viewType) {
            return new UserViewHolder(inflate(R.layout.list_item_simple_text, parent));
        }

        static class UserViewHolder extends ClickViewHolder<Topic> {
            TextView text;

            UserViewHolder(View itemView) {
                super(itemView);
                text = findView(R.id.text);
            }

            @Override
            public void bind(Context context, Topic item, int position) {
                text.setText("@" + item.getUser().getScreenName());
            }
        }
    }
}
