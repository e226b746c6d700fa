/*
 * Hosts child settings pages and passes folder picks and activity results to the event bus as
 * events, so code inside can react without holding this activity. closeAndNotify finishes this
 * screen and posts SettingBackEvent so that SettingActivity closes as well.
 */
package com.dalsaza.share.module.setting;

import android.content.Intent;

import com.dalsaza.share.module.util.SystemFragmentActivity;

import java.io.File;

import unnamed.ActivityResultEvent;
import org.greenrobot.eventbus.EventBus;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;

public class SettingChildActivity extends SystemFragmentActivity implements FolderChooserDialog.FolderCallback {

    @Override
    public void onFolderChooserDismissed(FolderChooserDialog dialog) {

    }

    @Override
    public void onFolderSelection(FolderChooserDialog dialog, File file) {
        EventBus.getDefault().post(new FileSelectedEvent(file));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is posted after the superclass has handled it.
        EventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    public void closeAndNotify(){
        finish();
        // SettingActivity finishes without animation on this event, so the parent screen goes away
        // together with this one.
        EventBus.getDefault().post(new SettingActivity.SettingBackEvent());
    }

    public static class FileSelectedEvent {
        public FileSelectedEvent(File file){
            this.file = file;
        }
        private File file;

        public File getFile() {
            return file;
        }
    }
}
