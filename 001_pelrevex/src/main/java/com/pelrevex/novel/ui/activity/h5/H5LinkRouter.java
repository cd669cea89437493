/*
 * Turns a book page link shown in H5Activity into a book opened in ReadActivity. openLink pulls a
 * book id out of the link and picks a site by which DiscoverItem base link the link contains. For
 * one site the id goes straight to loadBookDetail. For the other three, the site's book info (from
 * cache or fetched through activity.execute) gives a title and author, and searchAndOpen uses them
 * to find an id for loadBookDetail. The loading indicator shown at the start is hidden on each
 * failure branch and once the detail step ends. Results are posted through a main-looper Handler,
 * so searchAndOpen runs on the main thread.
 */
package com.pelrevex.novel.ui.activity.h5;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelrevex.novel.bean.BookDetail;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.bean.SearchDetail;
import com.pelrevex.novel.config.DiscoverItem;
import com.pelrevex.novel.ui.activity.ReadActivity;
import com.pelrevex.novel.usecase.book.detail.BookDetailUseCase;
import com.pelrevex.novel.usecase.book.search.SearchBookUseCase;
import com.pelrevex.novel.usecase.callback.UseCaseCallback;
import com.pelrevex.novel.utils.ToastUtils;
import com.pelrevex.novel.webbook.model.BookInfoBean;
import com.pelrevex.novel.webbook.site.qidian.info.QidianBookInfoUseCase;
import com.pelrevex.novel.webbook.site.zhulang.info.ZhulangBookInfoUseCase;
import com.pelrevex.novel.webbook.site.zongheng.info.ZonghengBookInfoUseCase;

import java.util.List;

public class H5LinkRouter {
	
	/**
	 * Single shared router, created lazily by getInstance.
	 */
	private static H5LinkRouter instance;
	/**
	 * Bound to the main looper; the cached and fetched book info results both go through it before
	 * searchAndOpen runs.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops a thread that waited on the lock from creating a second one.
	 */
	public static H5LinkRouter getInstance() {
		if(instance == null) {
			synchronized (H5LinkRouter.class) {
				if(instance == null) {
					instance = new H5LinkRouter();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * A null activity makes this a no-op. Checks run in order: empty link, failed id extraction,
	 * then site match. The first site whose base link the link contains wins, so the branch order
	 * matters if one base link contains another. For example, a link containing QIDIAN.link with
	 * extracted id "123" goes to openQidian(activity, "123").
	 */
	public void openLink(final H5Activity activity, String link) {
		if(activity != null) {
			if(TextUtils.isEmpty(link)) {
				ToastUtils.show("优化阅读出现问题【链接为空】，吐槽一下");
			}else {
				String id = BookIdParser.extractBookId(link);
				if(TextUtils.isEmpty(id)) {
					ToastUtils.show("优化阅读出现问题【解析链接失败】，吐槽一下");
				}else {
					if(link.contains(DiscoverItem.ZHUISHU.link)) {
						openZhuishu(activity, id);
					}else if(link.contains(DiscoverItem.QIDIAN.link)) {
						openQidian(activity, id);
					}else if(link.contains(DiscoverItem.ZONGHENG.link)) {
						openZongheng(activity, id);
					}else if(link.contains(DiscoverItem.ZHULANG.link)) {
						openZhulang(activity, id);
					}else {
					    ToastUtils.show("该页面转码阅读正在开发，请稍等");
					}
				}
			}
		}
	}
	
	/**
	 * This site's id is used directly as the BookDetailUseCase key, so no title search is needed.
	 */
	private void openZhuishu(H5Activity activity, String id) {
		activity.showLoading();
		loadBookDetail(activity, id);
	}
	
	private void openQidian(final H5Activity activity, String id) {
		if(activity != null) {
			activity.showLoading();
			// Rebuilds the site's book page URL from its base link and the id, for example base +
			// "/book/" + "123".
			String link = DiscoverItem.QIDIAN.link + "/book/" + id;
			QidianBookInfoUseCase request = new QidianBookInfoUseCase(link);
			// A cached result skips the request, but it is still posted, so searchAndOpen runs
			// from the handler in both paths.
			final BookInfoBean bookInfoBean = request.getCachedData();
			if(bookInfoBean != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(activity != null) {
							searchAndOpen(activity, bookInfoBean.name, bookInfoBean.author);
						}
					}
				});
			}else {
				activity.execute(request, new UseCaseCallback<BookInfoBean>() {
					@Override
					protected void onSuccess(final BookInfoBean bean, int source) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(activity != null) {
									searchAndOpen(activity, bean.name, bean.author);
								}
							}
						});
					}
					
					@Override
					public void onError(int code, String msg) {
						// The search step is skipped and the loading shown at the start is hidden.
						ToastUtils.show("优化阅读出现问题【书籍解析失败】，吐槽一下");
						activity.hideLoading();
					}
					
					@Override
					public void onCompleted() {
					}
				});
			}
		}
	}
	
	private void openZongheng(final H5Activity activity, String id) {
		activity.showLoading();
		if(activity != null) {
			activity.showLoading();
			// This site's book URL carries the id as the bookid query parameter.
			String link = DiscoverItem.ZONGHENG.link + "/h5/book/?bookid=" + id;
			ZonghengBookInfoUseCase request = new ZonghengBookInfoUseCase(link);
			final BookInfoBean bookInfoBean = request.getCachedData();
			if(bookInfoBean != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(activity != null) {
							searchAndOpen(activity, bookInfoBean.name, bookInfoBean.author);
						}
					}
				});
			}else {
				activity.execute(request, new UseCaseCallback<BookInfoBean>() {
					@Override
					protected void onSuccess(final BookInfoBean bean, int source) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(activity != null) {
									searchAndOpen(activity, bean.name, bean.author);
								}
							}
						});
					}
					
					@Override
					public void onError(int code, String msg) {
						ToastUtils.show("优化阅读出现问题【书籍解析失败】，吐槽一下");
						activity.hideLoading();
					}
					
					@Override
					public void onCompleted() {
					}
				});
			}
		}
	}
	
	private void openZhulang(final H5Activity activity, String id) {
		activity.showLoading();
		if(activity != null) {
			activity.showLoading();
			// This site's book URL puts the id in the path: base + "/" + id + "/index.html".
			String link = DiscoverItem.ZHULANG.link + "/" + id + "/index.html";
			ZhulangBookInfoUseCase request = new ZhulangBookInfoUseCase(link);
			final BookInfoBean bookInfoBean = request.getCachedData();
			if(bookInfoBean != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if(activity != null) {
							searchAndOpen(activity, bookInfoBean.name, bookInfoBean.author);
						}
					}
				});
			}else {
				activity.execute(request, new UseCaseCallback<BookInfoBean>() {
					@Override
					protected void onSuccess(final BookInfoBean bean, int source) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(activity != null) {
									searchAndOpen(activity, bean.name, bean.author);
								}
							}
						});
					}
					
					@Override
					public void onError(int code, String msg) {
						ToastUtils.show("优化阅读出现问题【书籍解析失败】，吐槽一下");
						activity.hideLoading();
					}
					
					@Override
					public void onCompleted() {
					}
				});
			}
		}
	}
	
	/**
	 * Searches by title without the cache, then takes an id from a result whose author equals the
	 * given author. A null result, an empty list or no author match each show a toast and hide
	 * loading.
	 */
	private void searchAndOpen(final H5Activity activity, String title, final String author) {
		if(activity != null) {
			SearchBookUseCase request = new SearchBookUseCase(title);
			request.setUseCache(false);
			activity.execute(request, new UseCaseCallback<SearchDetail>() {
				@Override
				protected void onSuccess(final SearchDetail detail, int source) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(detail == null) {
								if(activity != null) {
									ToastUtils.show("优化阅读出现问题【转码错误】，吐槽一下");
									activity.hideLoading();
								}
							}else {
								List<SearchDetail.SearchBook> books = detail.books;
								if(books == null || books.size() == 0) {
									if(activity != null) {
										ToastUtils.show("优化阅读出现问题【转码错误】，吐槽一下");
										activity.hideLoading();
									}
								}else {
									// the last search result whose author matches is used
									String id = "";
									// Every result is checked and each match overwrites id.
									// Authors A, B, A with author A give the third book's id. With
									// no match, id stays empty and the error branch runs.
									for(SearchDetail.SearchBook b : books) {
										id = b.author.equals(author) ? b._id : id;
									}
									
									if(TextUtils.isEmpty(id)) {
										if(activity != null) {
											ToastUtils.show("优化阅读出现问题【转码错误】，吐槽一下");
											activity.hideLoading();
										}
									}else {
										final String searchedId = id;
										// Posting defers the detail load to a later message on the
										// main thread instead of running it inside this callback.
										handler.post(new Runnable() {
											@Override
											public void run() {
												if(activity != null) {
													loadBookDetail(activity, searchedId);
												}
											}
										});
									}
								}
							}
						}
					});
				}
				
				@Override
				public void onError(int code, String msg) {
					if(activity != null) {
						ToastUtils.show("优化阅读出现问题【解析失败】，吐槽一下");
						activity.hideLoading();
					}
				}
				
				@Override
				public void onCompleted() {
				}
			});
		}
	}
	
	/**
	 * A cached detail hides loading and opens the reader at once. Otherwise the request runs and
	 * onCompleted hides loading.
	 */
	private void loadBookDetail(final H5Activity activity, final String id) {
		if(activity != null) {
			BookDetailUseCase request = new BookDetailUseCase(id);
			final BookDetail detail = request.getCachedData();
			if(detail != null) {
				activity.hideLoading();
				openReader(activity, detail);
			}else {
				activity.execute(request, new UseCaseCallback<BookDetail>() {
					@Override
					protected void onSuccess(BookDetail detail, int source) {
						openReader(activity, detail);
					}

					@Override
					public void onError(int code, String msg) {
						ToastUtils.show("优化阅读出现问题【请求书籍详情失败");
					}
					
					@Override
					public void onCompleted() {
						if(activity != null) {
							activity.hideLoading();
						}
					}
				});
			}
		}
	}
	
	/**
	 * ReadActivity.start takes a RecommendBook, so the detail's fields are copied into one. A null
	 * detail or an empty _id only shows a toast.
	 */
	private void openReader(H5Activity activity, BookDetail detail) {
		if(activity != null) {
			if(detail == null || TextUtils.isEmpty(detail._id)) {
				ToastUtils.show("优化阅读出现问题【书籍详情为空】，吐槽一下");
			}else {
				RecommendBook book = new RecommendBook();
				book.title = detail.title;
				book._id = detail._id;
				book.cover = detail.cover;
				book.author = detail.author;
				book.chaptersCount = detail.chaptersCount;
				book.lastChapter = detail.lastChapter;
				book.updated = detail.updated;
				ReadActivity.start(activity, book);
			}
		}
	}
}
