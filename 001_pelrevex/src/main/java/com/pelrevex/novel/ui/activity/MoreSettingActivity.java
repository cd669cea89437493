/*
 * Lets the user view and change preferences held by SettingsManager through five switches, two
 * single-choice dialogs and a cache-clearing dialog. Each switch is set from its stored value and
 * writes any new state straight back. The bookshelf display-mode and sort dialogs store the chosen
 * index, and a mode change is also posted on EventBus. The cache size is computed on an io thread
 * and shown on the main thread, both when the screen loads and after a clear.
 */
package com.pelrevex.novel.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.ChapterCacheManager;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.bean.event.BookSelfShowModeEvent;
import com.pelrevex.novel.ui.activity.base.TitleBarActivity;
import com.pelrevex.novel.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MoreSettingActivity extends TitleBarActivity {
    private SwitchCompat saveFlowSwitch;
    private RelativeLayout bookshelfShowModeLayout;
    private TextView bookshelfShowModeText;
    private RelativeLayout cacheLayout;
    private TextView cacheVolText;
    private RelativeLayout sortLayout;
    private TextView sortText;

    private SwitchCompat randomBookSwitch;
    private SwitchCompat manhuaSwitch;
    private SwitchCompat startOpenBookSwitch;
    private SwitchCompat dayNightSwitch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_setting);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        setTitleText("高级设置");
    }

    @Override
    protected void initView() {
        saveFlowSwitch = findViewById(R.id.activity_setting_save_flow_switch);
        bookshelfShowModeLayout = findViewById(R.id.activity_setting_bookself_show_mode);
        bookshelfShowModeText = findViewById(R.id.activity_setting_bookself_show_mode_text);
        sortLayout = findViewById(R.id.activity_setting_sort_layout);
        sortText = findViewById(R.id.activity_setting_sort_content);
        cacheLayout = findViewById(R.id.activity_setting_cache_layout);
        cacheVolText = findViewById(R.id.activity_setting_cache_vol);
        randomBookSwitch = findViewById(R.id.activity_setting_bookself_random_book_switch);
        manhuaSwitch = findViewById(R.id.activity_setting_bookself_show_manhua_switch);
        startOpenBookSwitch = findViewById(R.id.activity_setting_start_open_book_switch);
        dayNightSwitch = findViewById(R.id.activity_setting_day_night_switch);

        // The three rows use this activity as their click listener, and their ids are routed in
        // onViewClick.
        bookshelfShowModeLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        // Each switch gets its stored state before its listener is attached, so these setChecked
        // calls neither write back nor show a toast.
        saveFlowSwitch.setChecked(SettingsManager.getInstance().isNoneCover());
        randomBookSwitch.setChecked(SettingsManager.getInstance().isOpenRandomBook());
        manhuaSwitch.setChecked(SettingsManager.getInstance().isManhuaShow());
        dayNightSwitch.setChecked(SettingsManager.getInstance().isDayAndNightChange());
        saveFlowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsManager.getInstance().setNoneCover(isChecked);
            }
        });
        startOpenBookSwitch.setChecked(SettingsManager.getInstance().isStartToOpen());
        randomBookSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsManager.getInstance().setOpenRandomBook(isChecked);
                ToastUtils.show(isChecked ? "已开启随机看书功能" : "已关闭随机看书功能");
            }
        });
        manhuaSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsManager.getInstance().setManhuaShow(isChecked);
                // The manhua setting is only saved here; the toast tells the user it takes effect
                // after the app restarts.
                ToastUtils.show("重启App后生效");
            }
        });
        startOpenBookSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsManager.getInstance().setStartToOpen(isChecked);
            }
        });

        dayNightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 // Only the flag is saved, and night mode is not switched here.
                 // MainActivity.checkNightMode reads this flag and applies the hour-based switch
                 // when it runs.
                 SettingsManager.getInstance().setDayAndNightChange(isChecked);
            }
        });
    }

    @Override
    protected void onViewClick(int id) {
        super.onViewClick(id);
        // Only the three row ids are handled; any other id falls through to the empty default.
        switch (id) {
            case R.id.activity_setting_bookself_show_mode:
                showBookshelfModeDialog();
                break;
            case R.id.activity_setting_cache_layout:
                showClearCacheDialog();
                break;
            case R.id.activity_setting_sort_layout:
                showSortDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadData() {
        // The stored index selects an entry of the string array, so it must lie within the array's
        // bounds. For example, a stored mode of 1 shows the second label; the sort index below
        // works the same way.
        String bookshelfMode = getResources().getStringArray(R.array.setting_dialog_bookself_show_mode_choice)[SettingsManager.getInstance().getBookSelfMode()];
        bookshelfShowModeText.setText(bookshelfMode);
        String sort = getResources().getStringArray(R.array.setting_dialog_sort_choice)[SettingsManager.getInstance().getUpdateSort()];
        sortText.setText(sort);
        // getCacheSize runs on an io thread, and only setText runs on the main thread. An error
        // reaches the empty onError and leaves the cache text as it was.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(ChapterCacheManager.getInstance().getCacheSize());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String s) {
                        cacheVolText.setText(s);
                    }
                });
    }

    private void showBookshelfModeDialog() {
        // The labels are final so the click listener can read them. The which index it receives is
        // the same index that gets stored as the mode.
        final String[] modes = getResources().getStringArray(R.array.setting_dialog_bookself_show_mode_choice);
        int selectedIndex = SettingsManager.getInstance().getBookSelfMode();
        // The dialog opens with the stored mode checked. Picking a row updates the text, saves the
        // index and posts a BookSelfShowModeEvent on the default EventBus before closing.
        new AlertDialog.Builder(context)
                .setTitle("书架显示方式")
                .setSingleChoiceItems(modes, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bookshelfShowModeText.setText(modes[which]);
                        SettingsManager.getInstance().setBookSelfMode(which);
                        EventBus.getDefault().post(new BookSelfShowModeEvent());
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void showSortDialog() {
        final String[] sorts = getResources().getStringArray(R.array.setting_dialog_sort_choice);
        // This follows the display-mode dialog's pattern, but only the text and the stored index
        // change; no event is posted.
        int selectedIndex = SettingsManager.getInstance().getUpdateSort();
        new AlertDialog.Builder(context)
                .setTitle("书架排序方式")
                .setSingleChoiceItems(sorts, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sortText.setText(sorts[which]);
                        SettingsManager.getInstance().setUpdateSort(which);
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void showClearCacheDialog() {
        // The array is both the dialog's starting state and its live record: reading records
        // starts ticked and the bookshelf unticked. Each toggle overwrites its slot, and OK passes
        // both slots on; ticking the second row gives {true, true}, so clearCache(true, true)
        // runs. Cancel or dismissal clears nothing.
        final boolean[] checkedItems = {true, false};
        new AlertDialog.Builder(context)
                .setTitle("清除缓存")
                .setCancelable(true)
                .setMultiChoiceItems(new String[]{"删除阅读记录", "清空书架列表"}, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checkedItems[which] = isChecked;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCache(checkedItems[0], checkedItems[1]);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void clearCache(boolean clearRecords, boolean clearBookshelf) {
        // clearRecords and clearBookshelf are effectively final, so the anonymous OnSubscribe can
        // read them. The deletion and the new size both run on an io thread. The size is then
        // shown on the main thread, so the row reflects what remains.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                ChapterCacheManager.getInstance().clearCache(clearRecords, clearBookshelf);
                subscriber.onNext(ChapterCacheManager.getInstance().getCacheSize());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(String s) {
                        cacheVolText.setText(s);
                    }
                });
    }
}
