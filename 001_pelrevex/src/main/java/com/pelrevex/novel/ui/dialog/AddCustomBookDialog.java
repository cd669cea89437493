/*
 * Dialog where the user enters a book source link, checks it by loading its table of contents
 * through BookContentLoader, and then confirms to pass the link and contents to a listener. While
 * a check is pending, both buttons are disabled and a progress bar is shown. A successful check
 * records the contents together with the link it came from. Confirm is accepted only while the
 * field still holds that link. A further button opens H5Activity on a search page.
 */
package com.pelrevex.novel.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.speech.BookContentLoader;
import com.pelrevex.novel.ui.activity.h5.H5Activity;
import com.pelrevex.novel.utils.ToastUtils;

import java.util.List;

public class AddCustomBookDialog extends Dialog implements View.OnClickListener {

	private EditText sourceEdit;
	private TextView checkButton, checkResult;
	private TextView cancelButton, confirmButton;
	private ProgressBar checkProgress;
	private TextView searchNetButton;

	/**
	 * Used to get the input method service and the focused view when hiding the keyboard, and to
	 * start H5Activity.
	 */
	private Activity activity;
	private OnConfirmListener listener;

	/**
	 * Set together with checkedLink in onTocLoaded; confirm needs both to be set and the trimmed
	 * field to equal checkedLink.
	 */
	private BookMixAToc bookToc;
	private String checkedLink;

	public AddCustomBookDialog(@NonNull Activity context) {
		super(context);
		activity = context;
	}

	/**
	 * Runs after setContentView in onCreate, so the dialog is made cancelable by back press and by
	 * outside touch once its content exists.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_add_custom_book);

		initViews();
	}

	private void initViews() {
		sourceEdit = (EditText) findViewById(R.id.dialog_add_custom_book_source_edit);
		checkButton = (TextView) findViewById(R.id.dialog_add_custom_book_check);
		checkResult = (TextView) findViewById(R.id.dialog_add_custom_book_check_result);
		cancelButton = (TextView) findViewById(R.id.dialog_add_custom_book_cancel);
		confirmButton = (TextView) findViewById(R.id.dialog_add_custom_book_confirm);
		checkProgress = (ProgressBar) findViewById(R.id.dialog_add_custom_book_check_progress);
		searchNetButton = (TextView) findViewById(R.id.dialog_add_custom_book_search_net);

		checkButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		searchNetButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.dialog_add_custom_book_check) {
			checkLink();
		}else if(id == R.id.dialog_add_custom_book_cancel) {
			dismiss();
		}else if(id == R.id.dialog_add_custom_book_confirm) {
			// bookToc is set only in onTocLoaded, so confirming requires a successful check of the
			// link now in the field.
			if(bookToc == null || !sourceEdit.getText().toString().trim().equals(checkedLink)) {
				ToastUtils.show("请先点击校验按钮");
			}else {
				if(listener != null) {
					String link = sourceEdit.getText().toString().trim();
					listener.onConfirm(link, bookToc);
				}
                // Hides the soft keyboard. If no view has focus, getCurrentFocus returns null and
                // the resulting exception is caught, so the dialog still dismisses.
                try {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = activity.getCurrentFocus();
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
				dismiss();
			}
		}else if(id == R.id.dialog_add_custom_book_search_net){
			// Opens the in-app web page with a title, start page and a desktop browser user-agent
			// string.
			H5Activity.start(activity, "百度搜索", "https://www.baidu.com",
						"Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.0.3) Gecko/2008092417 Firefox/3.0.3");
		}
	}

	/**
	 * Empty input only shows a toast. Otherwise both buttons stay disabled until one of the
	 * callbacks re-enables them, so no second check or confirm can start while the load is
	 * pending.
	 */
	private void checkLink() {
		String link = sourceEdit.getText().toString().trim();
		if(TextUtils.isEmpty(link)) {
			ToastUtils.show("请输入链接地址");
		}else {
			confirmButton.setEnabled(false);
			checkButton.setEnabled(false);
			checkResult.setVisibility(View.GONE);
			checkProgress.setVisibility(View.VISIBLE);
			BookContentLoader.getInstance().loadToc(link, new BookContentLoader.TocLoadCallback() {
				
				@Override
				public void onTocLoaded(BookMixAToc toc) {
				    checkButton.setEnabled(true);
                    confirmButton.setEnabled(true);
                    checkProgress.setVisibility(View.GONE);
                    bookToc = toc;
                    // Records the trimmed text as it was when the check started, so edits made
                    // during the load make confirm ask for a new check.
                    checkedLink = link;
				    List<BookMixAToc.Chapter> chapters = toc.chapters;
				    if(chapters != null && chapters.size() > 0) {
                        // Shows the last chapter's title as the check result. An empty or null
                        // chapter list leaves the result hidden, though the contents are still
                        // stored and confirm is allowed.
                        checkResult.setText(chapters.get(chapters.size() - 1).title);
                        checkResult.setVisibility(View.VISIBLE);
                    }
				}
				
				@Override
				public void onTocLoadFailed() {
					checkButton.setEnabled(true);
					confirmButton.setEnabled(true);
					// bookToc is left as it was, so a result from an earlier successful check
					// still counts for confirm while the field holds that link.
					checkResult.setVisibility(View.GONE);
					checkProgress.setVisibility(View.GONE);
					ToastUtils.show("校验失败，出现异常");
				}
				
				@Override
				public void onTocLoadCompleted() {
				}
			});
		}
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Receives the trimmed link and the contents loaded by the last successful check.
	 */
	public interface OnConfirmListener {
		void onConfirm(String link, BookMixAToc toc);
	}
}
