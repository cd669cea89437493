/*
 * Shows the settings screen and turns taps into actions. initView looks up twelve clickable rows
 * and texts, makes this activity the click listener of each, and fills the version label.
 * onViewClick then sends each tap by view id to a helper that opens another activity, starts an
 * update check, calls ContactUtils, or shows a backup or restore dialog. Both dialogs use the one
 * BackupManager field and act only when the user confirms. openSettings and finish play opposite
 * slide animations for entering and leaving the screen.
 */
package com.pelrevex.novel.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.manager.UpdateManager;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.utils.backup.BackupManager;
import com.pelrevex.novel.utils.ContactUtils;
import com.pelrevex.novel.utils.ToastUtils;

/**
 * Settings hub. Every row and both bottom texts share this activity as their click listener, and
 * their clicks are handled by id in onViewClick.
 */
public class SettingActivity extends TitleBarActivity {

    /**
     * Rows of the settings list. Each is found in initView and sent through onViewClick to the
     * screen or action it starts.
     */
    private RelativeLayout settingItem;
    private RelativeLayout moreSettingItem;
    private RelativeLayout themeItem;
    private RelativeLayout myBookListItem;
    private RelativeLayout historyItem;
    private RelativeLayout donateItem;
    private RelativeLayout feedbackItem;

    /**
     * The update row and the label beside it, which initView fills with a fixed version string
     * rather than one read at runtime.
     */
    private RelativeLayout checkUpdateItem;
    private TextView currentVersionText;

    private RelativeLayout contactItem;
    private RelativeLayout aboutItem;

    /**
     * Bottom texts that open the backup and restore confirmation dialogs.
     */
    private TextView backupText;
    private TextView restoreText;

    /**
     * Asked for the backup path and whether a backup exists, and told to back up or restore. It is
     * built in initView and again by either dialog if it is still null.
     */
    private BackupManager backupManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView's findViewById lookups need this layout to be the content view. Against any
        // other layout they return null, and the setOnClickListener calls that follow would throw.
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("设置");
    }

    @Override
    protected void initView() {
        settingItem = (RelativeLayout) findViewById(R.id.activity_setting_setting);
        moreSettingItem = (RelativeLayout) findViewById(R.id.activity_setting_more_setting);
        themeItem = (RelativeLayout) findViewById(R.id.activity_setting_theme);
        myBookListItem = (RelativeLayout) findViewById(R.id.activity_setting_my_booklist);
        historyItem = (RelativeLayout) findViewById(R.id.activity_setting_history);
        donateItem = (RelativeLayout) findViewById(R.id.activity_setting_donate);
        feedbackItem = (RelativeLayout) findViewById(R.id.activity_setting_feedback);
        checkUpdateItem = (RelativeLayout) findViewById(R.id.activity_setting_checkupdate);
        currentVersionText = (TextView) findViewById(R.id.activity_setting_checkupdate_current_version);
        contactItem = (RelativeLayout) findViewById(R.id.activity_setting_contact);
        aboutItem = (RelativeLayout) findViewById(R.id.activity_setting_about);
        backupText = (TextView) findViewById(R.id.activity_setting_bottom_backup);
        restoreText = (TextView) findViewById(R.id.activity_setting_bottom_restore);

        // Each id registered here needs a matching branch in onViewClick. An id without one
        // falls through every branch and nothing happens.
        settingItem.setOnClickListener(this);
        moreSettingItem.setOnClickListener(this);
        themeItem.setOnClickListener(this);
        myBookListItem.setOnClickListener(this);
        historyItem.setOnClickListener(this);
        donateItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        checkUpdateItem.setOnClickListener(this);
        contactItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        backupText.setOnClickListener(this);
        restoreText.setOnClickListener(this);

        currentVersionText.setText("当前版本：V1.5.4");

        backupManager = new BackupManager(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onViewClick(int id) {
        // The base handler sees every id first. Ids that match none of the branches below are left
        // to it alone.
        super.onViewClick(id);

        if (id == R.id.activity_setting_setting) {
            openReadSettings();
        } else if (id == R.id.activity_setting_more_setting) {
            openMoreSettings();
        } else if (id == R.id.activity_setting_theme) {
            openThemeSettings();
        } else if (id == R.id.activity_setting_my_booklist) {
            openMyBookList();
        } else if (id == R.id.activity_setting_history) {
            openHistory();
        } else if (id == R.id.activity_setting_donate) {
            openDonate();
        } else if (id == R.id.activity_setting_feedback) {
            openFeedback();
        } else if (id == R.id.activity_setting_checkupdate) {
            checkUpdate();
        } else if (id == R.id.activity_setting_contact) {
            // The only branch without a helper of its own; the contact action is handed straight
            // to ContactUtils.
            ContactUtils.contactUs(this);
        } else if (id == R.id.activity_setting_about) {
            openAbout();
        } else if (id == R.id.activity_setting_bottom_backup) {
            showBackupDialog();
        } else if (id == R.id.activity_setting_bottom_restore) {
            showRestoreDialog();
        }
    }

    private void openMyBookList() {
        MyBookListActivity.start(this);
    }

    private void openHistory() {
        MyBookHistoryListActivity.start(this);
    }

    private void openReadSettings() {
        startActivity(new Intent(this, ReadSettingActivity.class));
    }

    private void openMoreSettings() {
        startActivity(new Intent(this, MoreSettingActivity.class));
    }

    private void openThemeSettings() {
        startActivity(new Intent(this, AppThemeActivity.class));
    }

    private void openDonate() {
        startActivity(new Intent(this, DonateActivity.class));
    }

    private void openFeedback() {
        startActivity(new Intent(this, FeedBackActivity.class));
    }

    private void checkUpdate() {
        // Delegates to the shared UpdateManager instance and passes this activity as the context.
        UpdateManager.getInstance().checkUpdate(this);
    }

    private void openAbout() {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    private void showBackupDialog() {

        // Both dialogs recreate the manager if it is still null, so they work even before
        // initView has built it.
        if (backupManager==null) {
            backupManager = new BackupManager(this);
        }
        // The message is chosen by backup state. With no backup it asks whether to back up to the
        // path. With one present it is replaced by a prompt to overwrite the existing backup,
        // showing the same path.
        String message = "是否将数据备份到"+backupManager.getBackupPath();
        if (backupManager.hasBackup()) {
            message = "是否替换掉原来的备份，备份地址:"+backupManager.getBackupPath();
        }

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The backup runs only from the positive button. Cancel, back and an outside touch
                // all just close the dialog.
                backupManager.backup(SettingActivity.this);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {dialog.dismiss();}
        });
        // Because the dialog is cancelable and closes on an outside touch, the user can leave
        // without pressing a button, and no backup happens then.
        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showRestoreDialog() {
        if (backupManager==null) {
            backupManager = new BackupManager(this);
        }
        // Restore needs an existing backup. Without one only a toast is shown and no dialog is
        // built.
        if (!backupManager.hasBackup()) {
            ToastUtils.show("未进行过备份，请先备份");
        } else {
            String message = "是否从"+backupManager.getBackupPath()+"还原数据";
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setMessage(message);

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The restore runs only after the user confirms. As in the backup dialog,
                    // every other way out leaves the data untouched.
                    backupManager.restore(SettingActivity.this);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {dialog.dismiss();}
            });
            Dialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Static entry point for other activities. The slide_left_in/slide_right_out pair here mirrors
     * the pair that finish plays when the screen closes.
     */
    public static void openSettings(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onBackPressed() {
        // Back always yields RESULT_OK, whether or not any setting was changed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set in finish, not in onBackPressed, so every close that goes
        // through finish() plays it.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
}
