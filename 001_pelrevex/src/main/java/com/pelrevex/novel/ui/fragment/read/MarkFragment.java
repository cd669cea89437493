/*
 * Shows a book's bookmarks in a list and keeps that list in step with the bookmark database. The
 * book id travels through the fragment arguments from newInstance to initData. loadData reads the
 * marks on an io thread and passes them to showBookMarks on the main thread. Adding and deleting
 * write to the database on an io thread, then on the main thread update the in-memory bookMarks
 * list, the adapter, and whether the list or the empty image shows. Taps go to an optional
 * OnMarkClickListener, and long presses open a confirmation dialog before a delete.
 */
package com.pelrevex.novel.ui.fragment.read;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelrevex.novel.R;
import com.pelrevex.novel.bean.support.BookMark;
import com.pelrevex.novel.db.biz.BookMarkDBManager;
import com.pelrevex.novel.ui.adapter.BookMarkAdapter;
import com.pelrevex.novel.ui.fragment.base.BaseFragment;
import com.pelrevex.novel.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MarkFragment extends BaseFragment {

    private ListView listView;
    private ImageView emptyView;
    private BookMarkAdapter adapter;
    /**
     * Optional; while it is null, taps on a mark do nothing.
     */
    private OnMarkClickListener listener;
    /**
     * Null when no arguments were set; it is passed unchanged to the database lookups in loadData
     * and addBookMark.
     */
    private String bookId;
    /**
     * In-memory copy of the shown marks, which add and delete edit directly before handing it to
     * the adapter. It starts empty and is replaced only by a non-empty load.
     */
    private List<BookMark> bookMarks = new ArrayList<>();


    public static MarkFragment newInstance(String bookId){
        MarkFragment markFragment = new MarkFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in initData.
        bundle.putString("bookId",bookId);
        markFragment.setArguments(bundle);
        return markFragment;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            bookId = bundle.getString("bookId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_read_mark;
    }

    @Override
    protected void initViews(View view) {
        listView = (ListView) findView(R.id.fragment_read_mark_listview);
        emptyView = (ImageView) findView(R.id.fragment_read_mark_empty);

        adapter = new BookMarkAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookMark bookMark = (BookMark) adapter.getItem(position);
                if(listener != null){
                    listener.onMarkClick(bookMark,position);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                BookMark bookMark = (BookMark) adapter.getItem(position);
                showDeleteDialog(bookMark);
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });

    }

    @Override
    protected void loadData() {
        Observable.create(new Observable.OnSubscribe<List<BookMark>>() {

            @Override
            public void call(Subscriber<? super List<BookMark>> subscriber) {
                List<BookMark> marks = BookMarkDBManager.getInstance().getBookMarkList(bookId);
                // The marks are reversed from the order getBookMarkList returns them, so the
                // adapter shows that order back to front.
                Collections.reverse(marks);
                // observeOn moves delivery to the main thread, where showBookMarks may touch the
                // views.
                subscriber.onNext(marks);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<BookMark>>() {

                    @Override
                    public void onNext(List<BookMark> bookMarkList) {
                        showBookMarks(bookMarkList);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void showBookMarks(List<BookMark> marks) {
        // A null or empty result only switches to the empty image and returns, leaving bookMarks
        // and the adapter data as they were.
        if (marks == null || marks.size() <= 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        bookMarks = marks;
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        if (adapter != null){
            adapter.setData(marks);
        }
    }


    /**
     * Removes the mark from the database on an io thread, then from bookMarks on the main thread.
     * A null mark emits nothing, so neither step runs.
     */
    private void deleteBookMark(final BookMark bookMark) {

        Observable.create(new Observable.OnSubscribe<Boolean>(){

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if(bookMark != null){
                    BookMarkDBManager.getInstance().delBookMark(bookMark);
                    subscriber.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>(){

                    @Override
                    public void onNext(Boolean isDeleted) {
                        onDeleted(isDeleted);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void onDeleted(Boolean isDeleted){
                        // remove finds the entry with equals; if nothing matches, the list stays
                        // the same but the visibility below is still recomputed.
                        bookMarks.remove(bookMark);
                        // When the last mark is gone, setData is not called, so the adapter keeps
                        // its old data hidden behind the empty image.
                        if(bookMarks == null || bookMarks.size() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }else {
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);

                            if (adapter != null){
                                adapter.setData(bookMarks);
                            }
                        }
                    }
                });
    }

    /**
     * Saves a mark for the current book. The existence check and the save run on an io thread, and
     * the result picks the toast on the main thread. true means it was saved; false means
     * isBookMarkExist found a match for bookId, so the duplicate is only reported and not saved. A
     * null mark emits nothing and shows no toast.
     */
    public void addBookMark(final BookMark bookMark) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (bookMark != null) {
                    if (BookMarkDBManager.getInstance().isBookMarkExist(bookId, bookMark)) {
                        subscriber.onNext(false);
                    } else {
                        BookMarkDBManager.getInstance().saveBookMark(bookMark);
                        subscriber.onNext(true);
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        onAdded(result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }


                    public void onAdded(Boolean result){

                        if (result) {
                            ToastUtils.showToast("添加书签成功");
                            // The new mark is appended to the end of bookMarks without rereading
                            // the database, and the list is shown again even if the empty image
                            // was up.
                            bookMarks.add(bookMark);
                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            if (adapter != null){
                                adapter.setData(bookMarks);
                            }
                        } else {
                            ToastUtils.showToast("书签已存在");
                        }
                    }
                });
    }

    /**
     * Confirm starts the delete and then dismisses. Cancel has no listener, so it only closes the
     * dialog.
     */
    private void showDeleteDialog(final BookMark bookMark) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("是否删除该书签-" + bookMark.title + "?").
                setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteBookMark(bookMark);
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), null).create().show();
    }

    public void setOnMarkClickListener(OnMarkClickListener listener){
        this.listener = listener;
    }

    /**
     * position is the row's index in the adapter's current order, not in the database.
     */
    public interface OnMarkClickListener{
        public void onMarkClick(BookMark bookmark, int position);
    }
}
