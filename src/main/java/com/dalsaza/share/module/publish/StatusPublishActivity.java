package com.dalsaza.share.module.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.hotpage.HotPageActivity;
import com.dalsaza.share.module.util.FragmentActivity;
import com.dalsaza.share.service.StatusPublishService;
import com.dalsaza.share.ui.widget.image.GridGalleryEditorView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActivityCallbackHub;
import unnamed.BaseActivity;
import unnamed.DialogUtils;
import unnamed.Emoticon;
import unnamed.EmoticonManager;
import unnamed.EmptyUtils;
import unnamed.FileRef;
import unnamed.KeywordUtils;
import unnamed.LocationClient;
import unnamed.LocationHelper;
import unnamed.LocationListener;
import unnamed.LocationResult;
import unnamed.PageCardModel;
import unnamed.PlacePickerFragment;
import unnamed.PoiInfo;
import unnamed.PublishDraftFactory;
import unnamed.ResourceUtils;
import unnamed.Status;
import unnamed.StatusDraft;
import unnamed.TextCounter;
import unnamed.ToastUtils;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The compose screen. The draft's type picks the mode: 0 a new status, 4 an edited status, 1 a
 * comment, 2 a reply to a comment, 3 a repost, 10 the text of a quick repost, which is handed back
 * to the caller instead of being sent.
 */
public class StatusPublishActivity extends BaseActivity {

    private static final int REQUEST_MENTION = 21;
    private static final int REQUEST_PLACE = 22;
    private static final int REQUEST_HOT_PAGE = 23;
    private static final int MAX_LENGTH = 140;
    private static final int MAX_LONG_LENGTH = 2000;

    private StatusDraft draft;
    private boolean forbiddenPic;
    private String initialContent;

    private EditText editText;
    private TextView targetView;
    private GridGalleryEditorView galleryView;
    private TextView locationView;
    private CheckBox crossPostBox;
    private TextView counterView;
    private GridView emoticonGrid;
    private LocationClient locationClient;
    private LocationListener locationListener;

    public static Intent createIntent(Context context, StatusDraft draft) {
        Intent intent = new Intent(context, StatusPublishActivity.class);
        intent.putExtra("draft", draft);
        return intent;
    }

    public static Intent getStartIntent(Context context, StatusDraft draft) {
        return createIntent(context, draft);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        draft = intent.getParcelableExtra("draft");
        if (draft == null) {
            draft = PublishDraftFactory.createDraft("");
        }
        forbiddenPic = intent.getBooleanExtra("forbiddenPic", false);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_status_publish;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_status_publish;
    }

    @Override
    protected CharSequence getTitleText() {
        switch (getDraftType()) {
            case 1:
                return getString(R.string.publish_title_comment);
            case 2:
                return getString(R.string.publish_title_reply, draft.getTargetCommentUserName());
            case 3:
                return getString(R.string.publish_title_repost);
            case 10:
                return getString(R.string.publish_title_quick_draft);
            default:
                return getString(R.string.publish_title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        editText = (EditText) findViewById(R.id.publish_edit);
        targetView = (TextView) findViewById(R.id.publish_target);
        galleryView = (GridGalleryEditorView) findViewById(R.id.publish_gallery);
        locationView = (TextView) findViewById(R.id.publish_location);
        crossPostBox = (CheckBox) findViewById(R.id.publish_cross_post);
        counterView = (TextView) findViewById(R.id.publish_counter);
        emoticonGrid = (GridView) findViewById(R.id.publish_emoticon_grid);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int size = (int) editText.getTextSize();
                EmoticonManager.addEmoticons(StatusPublishActivity.this, s, size, size);
                updateCounter();
            }
        });

        findViewById(R.id.publish_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryView.onAddClick();
            }
        });
        findViewById(R.id.publish_mention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(AtUserActivity.createIntent(StatusPublishActivity.this, null, null), REQUEST_MENTION);
            }
        });
        findViewById(R.id.publish_topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(StatusPublishActivity.this, HotPageActivity.class), REQUEST_HOT_PAGE);
            }
        });
        findViewById(R.id.publish_emoticon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emoticonGrid.setVisibility(emoticonGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.publish_place).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlacePicker();
            }
        });
        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocation(null);
            }
        });

        final List<Emoticon> emoticons = EmoticonManager.getEmoticonList("weibo");
        emoticonGrid.setAdapter(new EmoticonAdapter(emoticons));
        emoticonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                insertText(emoticons.get(position).getKey());
                EmoticonManager.addRecent(emoticons.get(position));
            }
        });

        getLifecycleDispatcher().addBackInterceptor(new ActivityCallbackHub.BackInterceptor() {
            @Override
            public boolean interceptBack() {
                if (emoticonGrid.getVisibility() == View.VISIBLE) {
                    emoticonGrid.setVisibility(View.GONE);
                    return true;
                }
                saveDraftOnLeave();
                return false;
            }
        });

        showDraft();
    }

    private int getDraftType() {
        return draft.getType() == null ? 0 : draft.getType();
    }

    private boolean isStatusMode() {
        int type = getDraftType();
        return type == 0 || type == 4;
    }

    private void showDraft() {
        int type = getDraftType();
        setToolbarTitle(getTitleText().toString());
        initialContent = draft.getContentOrEmpty();
        editText.setText(initialContent);
        editText.setSelection(type == 3 ? 0 : editText.length());

        boolean picturesAllowed = !forbiddenPic && type != 10;
        galleryView.setAutoHide(true);
        galleryView.setMaxSelectImageSize(isStatusMode() ? 9 : 1);
        galleryView.setOnlyImage(!isStatusMode());
        ArrayList<String> paths = draft.getFileUrls();
        if (paths == null && draft.getVideoFile() != null) {
            paths = new ArrayList<>();
            paths.add(draft.getVideoFile());
        }
        galleryView.setStringPaths(paths == null ? new ArrayList<String>() : paths);
        findViewById(R.id.publish_picture).setVisibility(picturesAllowed ? View.VISIBLE : View.GONE);
        findViewById(R.id.publish_place).setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        setLocation(draft.getLocation());

        CharSequence target = buildTargetText();
        targetView.setVisibility(target == null ? View.GONE : View.VISIBLE);
        targetView.setText(target);

        if (type == 1 || type == 2 || type == 3) {
            crossPostBox.setVisibility(View.VISIBLE);
            crossPostBox.setText(type == 3 ? R.string.publish_also_comment : R.string.publish_also_repost);
            crossPostBox.setChecked(draft.isCrossPost());
        } else {
            crossPostBox.setVisibility(View.GONE);
        }
        updateCounter();
    }

    private CharSequence buildTargetText() {
        if (getDraftType() == 2) {
            return "@" + draft.getTargetCommentUserName() + ": " + draft.getTargetCommentContent();
        }
        Status status = draft.getTargetStatus();
        if (status == null) {
            return null;
        }
        String name = status.getUserInfo() == null ? "" : "@" + status.getUserInfo().getScreenName() + ": ";
        return name + status.getDescription();
    }

    private void setLocation(PoiInfo poiInfo) {
        draft.setLocation(poiInfo);
        if (poiInfo == null) {
            locationView.setVisibility(View.GONE);
        } else {
            locationView.setVisibility(View.VISIBLE);
            locationView.setText(poiInfo.getName());
        }
    }

    /**
     * The picker lists the places near the device's last known fix, which needs the location
     * permissions; once they are granted this runs again.
     */
    @AfterPermissionGranted(REQUEST_PLACE)
    private void openPlacePicker() {
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, getString(R.string.nearby_location_not_permitted_permission), REQUEST_PLACE, permissions);
            return;
        }
        locationClient = LocationHelper.createClient(this, locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(LocationResult location) {
                locationClient.stopLocation(this);
                if (location.getErrorCode() != 0) {
                    ToastUtils.show(R.string.nearby_location_failed);
                    return;
                }
                PoiInfo here = new PoiInfo();
                here.setLongitude((float) location.getLongitude());
                here.setLatitude((float) location.getLatitude());
                startActivityForResult(FragmentActivity.createIntent(StatusPublishActivity.this, PlacePickerFragment.class,
                        PlacePickerFragment.createArguments(here)), REQUEST_PLACE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.stopLocation(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private int getMaxLength() {
        return StatusDraft.isLongTextEnabled() && isStatusMode() ? MAX_LONG_LENGTH : MAX_LENGTH;
    }

    private void updateCounter() {
        int count = TextCounter.count(editText.getText().toString());
        counterView.setText(getString(R.string.publish_counter, count, getMaxLength()));
        counterView.setTextColor(count > getMaxLength() ? Color.RED : editText.getCurrentTextColor());
    }

    private void insertText(String text) {
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.publish_menu_send) {
            send();
            return true;
        } else if (item.getItemId() == R.id.publish_menu_drafts) {
            showDrafts();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void fillDraft() {
        draft.setContent(editText.getText().toString());
        if (draft.getUid() == null) {
            draft.setUid(AccountManager.getCurrentUid());
        }
        List<String> paths = galleryView.getPaths();
        ArrayList<String> oldPaths = draft.getFileUrls();
        if (!paths.equals(oldPaths == null ? new ArrayList<String>() : oldPaths)) {
            // Pictures uploaded for an earlier send no longer match.
            draft.setMedia(null);
        }
        if (galleryView.hasVideo()) {
            draft.getShareParams().setVideoPath(paths.get(0));
            draft.setFileRefs(null);
        } else {
            draft.getShareParams().setVideoPath(null);
            ArrayList<FileRef> fileRefs = new ArrayList<>();
            for (String path : paths) {
                fileRefs.add(new FileRef(path));
            }
            draft.setFileRefs(fileRefs);
        }
        draft.getShareParams().setOriginal(galleryView.isOriginal());
        draft.getShareParams().setFailReason(null);
        draft.setShareParams(draft.getShareParams());
        if (crossPostBox.getVisibility() == View.VISIBLE) {
            draft.setMention(crossPostBox.isChecked() ? 1 : 0);
        }
    }

    public void send() {
        fillDraft();
        String content = draft.getContentOrEmpty().trim();
        int type = getDraftType();
        boolean hasMedia = !galleryView.getPaths().isEmpty();
        if (content.isEmpty() && type != 3 && !(isStatusMode() && hasMedia)) {
            ToastUtils.show(R.string.publish_empty);
            return;
        }
        if (TextCounter.count(content) > getMaxLength()) {
            ToastUtils.show(R.string.publish_too_long);
            return;
        }

        if (type == 10) {
            Intent data = new Intent();
            data.putExtra("data", draft);
            setResult(Activity.RESULT_OK, data);
        } else {
            StatusPublishService.start(this, draft);
        }
        draft = null;
        finish();
    }

    /**
     * Text or pictures left unsent are kept as a draft with status 0, so they can be resumed.
     */
    private void saveDraftOnLeave() {
        if (draft == null || getDraftType() == 10) {
            return;
        }
        fillDraft();
        boolean hasContent = !draft.getContentOrEmpty().trim().isEmpty() || !galleryView.getPaths().isEmpty();
        if (hasContent && (!draft.getContentOrEmpty().equals(initialContent) || !galleryView.getPaths().isEmpty())) {
            draft.setDate(new Date());
            PublishDraftFactory.setStatusAndSave(draft, 0);
            ToastUtils.show(R.string.publish_draft_saved);
        }
    }

    /**
     * Saved and failed drafts of the current account; picking one resumes it here.
     */
    private void showDrafts() {
        final List<StatusDraft> drafts = PublishDraftFactory.loadDefaultDrafts();
        if (EmptyUtils.isEmpty(drafts)) {
            ToastUtils.show(R.string.publish_no_drafts);
            return;
        }
        CharSequence[] items = new CharSequence[drafts.size()];
        for (int i = 0; i < drafts.size(); i++) {
            StatusDraft item = drafts.get(i);
            String reason = item.getShareParams().getFailReason();
            items[i] = EmptyUtils.isEmpty(reason) ? item.getContentOrEmpty()
                    : item.getContentOrEmpty() + "\n" + ResourceUtils.formatString(R.string.publish_draft_failed, reason);
        }
        DialogUtils.createThemedBuilder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        draft = drafts.get(which);
                        showDraft();
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_MENTION) {
            String screenName = data.getStringExtra("screenName");
            if (!EmptyUtils.isEmpty(screenName)) {
                insertText("@" + screenName + " ");
            }
        } else if (requestCode == REQUEST_PLACE) {
            setLocation((PoiInfo) data.getParcelableExtra("poi"));
        } else if (requestCode == REQUEST_HOT_PAGE) {
            PageCardModel page = data.getParcelableExtra("hotPage");
            insertText("#" + KeywordUtils.format(page.getTitle()) + "# ");
        }
    }

    private class EmoticonAdapter extends BaseAdapter {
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
                int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                int padding = size / 5;
                view.setPadding(padding, padding, padding, padding);
            }
            view.setImageResource(getItem(position).getIconRes());
            return view;
        }
    }
}
