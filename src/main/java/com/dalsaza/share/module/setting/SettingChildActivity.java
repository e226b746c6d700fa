package com.dalsaza.share.module.setting;

import android.content.Intent;

import com.dalsaza.share.module.util.SystemFragmentActivity;

import java.io.File;

import unnamed.ActivityResultEvent;
import unnamed.AppEventBus;
import unnamed.ConfirmDialog;

public class SettingChildActivity extends SystemFragmentActivity implements ConfirmDialog.Callback {

    @Override
    public void onDismissed(ConfirmDialog dialog) {

    }

    @Override
    public void onFileSelected(ConfirmDialog dialog, File file) {
        AppEventBus.getDefault().post(new FileSelectedEvent(file));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppEventBus.getDefault().post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    public void closeAndNotify(){
        finish();
        AppEventBus.getDefault().post(new SettingActivity.SettingBackEvent());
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
