/*
 * Runs the reading screen for one book. It builds the book either from a VIEW intent's file URI or
 * from the extras that startReader writes. It loads the table of contents from a web source, a
 * custom loader or a use case, and hands the chapters to a ReadView controller made by the
 * PageView widget. That controller calls back when chapters need content, and each fetched chapter
 * redraws the page only if it is still the current one. Menus, the left drawer, setting dialogs,
 * speech, volume-key paging, broadcasts, a brightness observer and EventBus download events all
 * work on the shared pageController, chapters list and bookId. initView and loadData read the
 * book, bookId and flags that parseIntent sets.
 */
package com.pelrevex.novel.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.transition.Slide;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.pelrevex.novel.R;
import com.pelrevex.novel.speech.BookContentLoader;
import com.pelrevex.novel.speech.BookshelfRepository;
import com.pelrevex.novel.speech.ChapterCacheManager;
import com.pelrevex.novel.speech.SettingsManager;
import com.pelrevex.novel.speech.SpeechManager;
import com.pelrevex.novel.speech.TypefaceManager;
import com.pelrevex.novel.bean.BookMixAToc;
import com.pelrevex.novel.bean.Ranking;
import com.pelrevex.novel.bean.ReadChapter;
import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.bean.support.BookMark;
import com.pelrevex.novel.config.AppConfig;
import com.pelrevex.novel.download.DownloadBookService;
import com.pelrevex.novel.download.DownloadMessage;
import com.pelrevex.novel.download.DownloadProgress;
import com.pelrevex.novel.download.DownloadQueue;
import com.pelrevex.novel.ui.adapter.ReadMoreAdapter;
import com.pelrevex.novel.ui.activity.base.BaseActivity;
import com.pelrevex.novel.ui.activity.h5.H5Activity;
import com.pelrevex.novel.ui.dialog.ReadBgSettingDialog;
import com.pelrevex.novel.ui.dialog.ReadSettingDialog;
import com.pelrevex.novel.ui.dialog.SpeechSettingDialog;
import com.pelrevex.novel.ui.dialog.ReadFontStyleDialog;
import com.pelrevex.novel.ui.dialog.ReadCustomSettingDialog;
import com.pelrevex.novel.ui.dialog.ReadCopyDialog;
import com.pelrevex.novel.ui.fragment.base.BaseFragment;
import com.pelrevex.novel.ui.fragment.read.MarkFragment;
import com.pelrevex.novel.ui.fragment.read.TocFragment;
import com.pelrevex.novel.usecase.base.CacheUseCase;
import com.pelrevex.novel.usecase.impl.BookTocUseCase;
import com.pelrevex.novel.usecase.impl.ChapterContentUseCase;
import com.pelrevex.novel.usecase.impl.RandomBookUseCase;
import com.pelrevex.novel.usecase.subscriber.CacheSubscriber;
import com.pelrevex.novel.usecase.subscriber.DefaultSubscriber;
import com.pelrevex.novel.utils.ScreenUtils;
import com.pelrevex.novel.utils.BrightnessUtils;
import com.pelrevex.novel.utils.LogUtils;
import com.pelrevex.novel.utils.Md5Utils;
import com.pelrevex.novel.utils.ToastUtils;
import com.pelrevex.novel.utils.SkinUtils;
import com.pelrevex.novel.utils.DateUtils2;
import com.pelrevex.novel.utils.FileUtils;
import com.pelrevex.novel.utils.CollectionUtils;
import com.pelrevex.novel.webbook.BookSourceFactory;
import com.pelrevex.novel.webbook.model.BookInfoBean;
import com.pelrevex.novel.widget.readview.BookRecordBean;
import com.pelrevex.novel.widget.readview.PageView;
import com.pelrevex.novel.widget.readview.ReadView;
import com.pelrevex.novel.widget.readview.Chapter;
import com.pelrevex.novel.widget.readview.TxtPage;
import com.yancy.imageselector.ImageSelector;
import com.yancy.imageselector.ImageSelectorActivity;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReadActivity extends BaseActivity {

	/**
	 * bookId and bookTitle are copied from book in parseIntent. chapterName together with
	 * chapterPos carries an explicit start chapter from the intent, which handleTocLoaded applies
	 * once and then clears.
	 */
	private String bookId, bookTitle,chapterName; // 书id
	/**
	 * lastChapter is passed to openBook on the first TOC load and then reset to false. randomBook
	 * swaps the title bar and bottom bar to their random-book variants.
	 */
	private boolean lastChapter,randomBook;         //是否上次读到的章。是否是随机书
	/**
	 * The value -1 means the intent named no start chapter; startReader's convenience starters
	 * always pass -1.
	 */
	private int chapterPos;
	private PageView pageView;
	/**
	 * Created by pageView.createReadView in initReadWidget and null before that, which is why most
	 * callers check it for null.
	 */
	private ReadView pageController;
	/**
	 * Local copy of the list that ReadView reports through onChapterListReady. It is refilled in
	 * place by clear and addAll, so the reference never changes and is never null.
	 */
	private List<Chapter> chapters = new ArrayList<>();

	/**
	 * Bound to the main looper; loadBookInfo posts the fetched book info through it before
	 * starting the TOC request.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The first showMenu with the status bar hidden binds titleLayout as the ImmersionBar title
	 * bar, and later calls skip that binding. onDestroy resets it.
	 */
	private boolean statusBarInited = false;    //状态栏是否已初始化
	/**
	 * Holds the orientation last requested, so onResume calls setRequestedOrientation only when
	 * the saved setting differs from it.
	 */
	private boolean landscape = false;     //是否是横屏

	private DrawerLayout drawerLayout;
	private SlidingTabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Indexed by pager position by ReadPagerAdapter.getPageTitle, so the order must match
	 * fragments: TOC first, bookmarks second.
	 */
	private String[] tabTitles = {"目录","书签"}; //目录   书签
	/**
	 * Filled by initLeftDrawer, which clears it first so a repeated call does not add the two
	 * fragments twice.
	 */
	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private TextView chapterCountText;
	private ImageView sortImage;

	private RelativeLayout titleLayout;
	private ImageView backImage;

	private TextView titleName;
	private TextView titleReadBtn;
	private TextView titleSourceBtn;
	private ImageView titleMoreBtn;
	private TextView titleTocBtn;
	private TextView titleLinkBtn;

	private RelativeLayout chapterProgressLayout;
	private TextView chapterNameText;
	private TextView chapterProgressText;
	private TextView downloadProcessText;

	private LinearLayout bottomLayout;
	private LinearLayout randomLayout;
	private TextView randomAddBtn;
	private TextView randomChangeBtn;
	private LinearLayout normalLayout;
	private TextView tocBtn;
	private TextView readModeBtn;
	private TextView settingBtn;
	private TextView feedbackBtn;
	private TextView tocPreviewBtn;
	private TextView tocNextBtn;
	private SeekBar tocSeekBar;

	/**
	 * A null book ends the activity in parseIntent, initView and loadData. For local files it is
	 * built in parseIntent rather than read from extras.
	 */
	private RecommendBook book;   // 推荐图书
	/**
	 * onPause reloads it from SettingsManager right after saveReadState. restoreBookRecord uses it
	 * only when a TOC reload asks for openTocOnLoad.
	 */
	private BookRecordBean bookRecord; // 书籍阅读记录

	// Animations
	private Animation slideTopIn;
	private Animation slideTopOut;
	private Animation slideBottomIn;
	private Animation slideBottomOut;

	//打开右边的菜单控件
	private String[] moreMenuItems = {"缓存书籍", "添加书签", "书籍详情", "拷贝内容","导出为txt"};
	/**
	 * Set when a page turn past the last page of the last chapter opens ReadBottomActivity. It
	 * blocks that screen from opening again until onResume clears it.
	 */
	boolean readBottomOpened = false;
	/**
	 * Created lazily on the first showSpeechDialog and reused afterwards, so its listeners are
	 * attached only once.
	 */
	private SpeechSettingDialog speechDialog = null;
	/**
	 * Registered in initReadWidget and unregistered in onDestroy.
	 */
	private StatusReceiver batteryReceiver = new StatusReceiver();
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read);

		getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		// Window enter and exit transitions exist only from API 21, so the 400 ms Slide
		// transitions are set only there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setEnterTransition(new Slide().setDuration(400));
			getWindow().setExitTransition(new Slide().setDuration(400));
		}

		// Registration enables the two @Subscribe download handlers on the main thread; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The observer is registered in onStart and removed in onStop, so system brightness
		// changes are followed only while the screen is visible. A flag stops it being registered
		// twice.
		registerBrightnessObserver();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// With the menu hidden the immersive status bar is applied again here. With the menu
		// shown, showMenu has already set the bar.
		if (titleLayout.getVisibility() == View.GONE) {
			updateStatusBar();
		}

		// check landscape
		boolean isLandscape = SettingsManager.getInstance().isReadLandSpace();
		// The setting may have changed in another screen, for example from false to true, so the
		// orientation is requested again only on that change.
		if (isLandscape != landscape) {
			setRequestedOrientation(
					isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			landscape = isLandscape;
		}

		// check page Mode
		int pageMode = SettingsManager.getInstance().getPageMode();
		// The page-turn mode is copied into the controller only when it differs, which avoids
		// resetting it on every resume.
		if (pageController.getPageMode() != pageMode) {
			pageController.setPageMode(pageMode);
		}

		// Clearing the flag lets the end-of-book screen open again after the user comes back from
		// it.
		readBottomOpened = false;

		BrightnessUtils.refreshBrightness(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// brightnessDialog holds the ReadSettingDialog, which is closed when the screen is left.
		if (brightnessDialog != null) {
			brightnessDialog.dismiss();
		}

		if (pageController != null) {
			// The state is saved first and the record read back after, so bookRecord reflects the
			// position that was just stored.
			pageController.saveReadState();
			bookRecord = SettingsManager.getInstance().getBookRecord(bookId);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// cancel-调节屏幕亮度
		unregisterBrightnessObserver();
	}

	@Override
	protected boolean shouldUseTitleBar() {
		return false;
	}

	// 更新状态栏
	private void updateStatusBar() {
		// Shows the status bar with dark icons over the menu color when the setting is on;
		// otherwise the bar is hidden.
		if (SettingsManager.getInstance().isReadShowStatusBar()) {
			ImmersionBar.with(this)
					.transparentStatusBar()
					.statusBarDarkFont(true)
					.statusBarColor(R.color.novel_reader_menu_bg_color)
					.fitsSystemWindows(false)
					.init();
		}
		else {
			ImmersionBar.with(this)
					.transparentStatusBar()
					.hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
					.init();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// parseIntent replaces book, bookId and the flags. The controller is then reset, the TOC
		// refreshed and the link button hidden before loadData starts loading the new book.
		parseIntent(intent);
		// pageController exists only once initView has run. Before that the new intent is only
		// parsed.
		if (pageController != null) {
			pageController.reset();
			if (tocFragment != null) {
				tocFragment.refresh();
			}
			titleLinkBtn.setVisibility(View.GONE);
			loadData();
		}
	}

	@Override
	protected void parseIntent(Intent intent) {
		super.parseIntent(intent);
		if (intent != null) {
			// A VIEW intent carries a file URI. The book id is the MD5 of the absolute path, cover
			// holds that path, title is the file name and isFromSD is true, so loadData opens it
			// directly without a TOC request.
			if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
				Uri uri = intent.getData();
				try {
					//URI：统一资源标识符 URL：统一资源定位器
					File file = new File(new URI(uri.toString()));
					if (file == null || !file.exists()) {
						finish();
						return;
					}
					book = new RecommendBook();
					book.isFromSD = true;
					book._id = Md5Utils.md5(file.getAbsolutePath());
					book.cover = file.getAbsolutePath();
					book.title = file.getName();
					book.updated = file.lastModified() + "";
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			} else {
				// These extra keys match the ones startReader writes. chapterPos defaults to -1
				// and lastChapter and randomBook default to false.
				book = (RecommendBook) intent.getSerializableExtra("recommendBooksBean");
				lastChapter = intent.getBooleanExtra("lastChapter", false);
				chapterPos = intent.getIntExtra("chapterPos",-1);
				chapterName = intent.getStringExtra("chapterName");
				randomBook = intent.getBooleanExtra("randomBook",false);
				// The opened book's chosen source is reset: an unset source reads as the book id
				// (getBookSource), so the book goes back to its default source.
				if (lastChapter && book != null) {
					SettingsManager.getInstance().setBookSource(book._id, book._id);
				}
			}
		}

		// A missing book ends the activity here. initView and loadBook check again because
		// finish() does not stop the current lifecycle call.
		if (book == null) {
			finish();
		}else {
			bookId = book._id;
			bookTitle = book.title;
		}
	}


	@Override
	protected void initView() {
		// parseIntent may already have called finish for a null book, but this lifecycle call
		// still runs, so it stops here before any view is touched.
		if (book == null) {
			finish();
			return;
		}

		landscape = SettingsManager.getInstance().isReadLandSpace();
		setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Order matters. initLeftDrawer creates tocFragment before the listener set in
		// initReadWidget uses it, and initReadWidget creates pageController before
		// initBrightnessDialog, which returns early while it is null.
		initLeftDrawer();
		initTitleBar();
		initReadWidget();
		initBottomMenu();
		initAnimations();

		initBrightnessDialog();
		updateReadModeIcon();
		SpeechManager.getInstance().init(this);

		// With auto brightness off, the saved read brightness is applied to this window once at
		// start.
		if (!SettingsManager.getInstance().isAutoBrightness()) {
			int brightness = SettingsManager.getInstance().getReadBrightness();
			BrightnessUtils.setBrightness(this, brightness);

		}
	}

	private void updateReadModeIcon() {
		// The button names the mode it switches to: in night mode it reads "日间" with the day icon.
		boolean isNight = SettingsManager.getInstance().isNight();
		readModeBtn.setText(isNight ? "日间" : "夜间");
		Drawable drawable = ContextCompat.getDrawable(this,
				isNight ? R.drawable.ic_read_ab_day : R.drawable.ic_read_ab_night);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		readModeBtn.setCompoundDrawables(null, drawable, null, null);
	}
	private void initLeftDrawer() {
		drawerLayout = (DrawerLayout) findViewById(R.id.activity_read_drawer_layout);
		// Locked closed, the drawer cannot be swiped open; only toggleTocDrawer opens it.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		tocFragment = TocFragment.newInstance(bookId);
		tocFragment.setOnTocItemClickListener(new TocFragment.OnTocItemClickListener() {
			@Override
			public void onTocItemClick(int position) {
				// Moves the reader to the tapped chapter index, then closes the drawer and the
				// menu.
				pageController.jumpToChapter(position);
				//关闭书籍面板
				toggleTocDrawer(false);
				hideMenu(true);
			}
		});

		markFragment = MarkFragment.newInstance(bookId);
		markFragment.setOnMarkClickListener(new MarkFragment.OnMarkClickListener() {
			@Override
			public void onMarkClick(BookMark mark, int pos) {
				// A null mark gives the "书签无效" toast; either way the drawer closes.
				if (mark != null) {
					pageController.jumpToChapter(mark.chapter);
					hideMenu(true);
				}
				else {
					ToastUtils.show("书签无效");
				}
				if (drawerLayout != null) {
					drawerLayout.closeDrawer(Gravity.START);
				}
			}
		});
		fragments.clear();
		fragments.add(tocFragment);
		fragments.add(markFragment);

		tabLayout = (SlidingTabLayout) findViewById(R.id.activity_read_left_drawer_bottom_tab);
		viewPager = (ViewPager) findViewById(R.id.activity_read_left_drawer_viewpager);

		ReadPagerAdapter pagerAdapter = new ReadPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// The limit equals the tab count of 2, so both fragments stay alive while the user
		// switches between them.
		viewPager.setOffscreenPageLimit(tabTitles.length);
		tabLayout.setViewPager(viewPager);

		((TextView)findViewById(R.id.activity_read_left_drawer_title)).setText(bookTitle);

		chapterCountText = (TextView) findViewById(R.id.activity_read_left_drawer_title_tip);
		sortImage = (ImageView) findViewById(R.id.activity_read_left_drawer_title_sort);

		// Sort type 0 shows the up icon and 1 the down icon, matching updateTocFragment, which
		// treats 0 as ascending. Any other value leaves the layout's icon unchanged.
		int sort = SettingsManager.getInstance().getChapterSortType();
		if (sort == 0) {
			sortImage.setImageResource(R.drawable.icon_sort_up);
		}
		else if (sort == 1) {
			sortImage.setImageResource(R.drawable.icon_sort_down);
		}
		sortImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tocFragment != null) {
					//获取排序
					int sort = SettingsManager.getInstance().getChapterSortType();
					// Each tap flips the order from the stored type, and the icon changes only
					// when setSortOrder returns true.
					if (sort == 0) {
						if (tocFragment.setSortOrder(false)) {
							sortImage.setImageResource(R.drawable.icon_sort_down);
						}
					}
					else if (sort == 1) {
						if (tocFragment.setSortOrder(true)) {
							sortImage.setImageResource(R.drawable.icon_sort_up);
						}
					}
				}
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The sort icon applies only to the TOC tab at position 0, so it is hidden on the
				// bookmarks tab.
				sortImage.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void initTitleBar() {
		titleLayout = (RelativeLayout) findViewById(R.id.activity_read_title);
		backImage = (ImageView) findViewById(R.id.activity_read_title_back);
		titleName = (TextView) findViewById(R.id.activity_read_title_name);
		titleReadBtn = (TextView) findViewById(R.id.activity_read_title_read);
		titleSourceBtn = (TextView) findViewById(R.id.activity_read_title_source);
		titleMoreBtn = (ImageView) findViewById(R.id.activity_read_title_more);
		titleTocBtn = (TextView) findViewById(R.id.activity_read_title_toc);
		titleLinkBtn = (TextView) findViewById(R.id.activity_read_title_link);

		titleName.setText(bookTitle);

		// A random book shows only the TOC button in the title bar; read, source, more and link
		// are hidden.
		titleReadBtn.setVisibility(randomBook ? View.GONE : View.VISIBLE);
		titleSourceBtn.setVisibility(randomBook ? View.GONE : View.VISIBLE);
		titleMoreBtn.setVisibility(randomBook ? View.GONE : View.VISIBLE);
		titleLinkBtn.setVisibility(randomBook ? View.GONE : View.VISIBLE);
		titleTocBtn.setVisibility(randomBook ? View.VISIBLE : View.GONE);

		backImage.setOnClickListener(this);
		titleReadBtn.setOnClickListener(this);
		titleSourceBtn.setOnClickListener(this);
		titleMoreBtn.setOnClickListener(this);
		titleTocBtn.setOnClickListener(this);
		titleLinkBtn.setOnClickListener(this);
	}

	private void initReadWidget() {
		pageView = (PageView) findViewById(R.id.activity_read_widget);
		// The controller is created for either a local file or a network book according to
		// isFromSD.
		pageController = pageView.createReadView(book.isFromSD);
		registerBatteryReceiver();
		pageController.setChapterListener(new ReadView.ReadListener() {
			@Override
			public void onChapterPageLoaded(List<Chapter> chapters, int select) {
				LogUtils.debug("ReadActivity", "onLoadChapter:" + select);
				if (tocFragment != null) {
					// Highlights the controller's current chapter index, not the select argument.
					tocFragment.selectChapter(pageController.getCurrentChapterIndex());
				}

				// Walks the chapters handed over with the loaded page. Any chapter without a cache
				// file is fetched. A cached chapter is only redrawn if it is the selected one and
				// the load state is STATE_LOADING.
				int len = chapters.size();
				for (int i = 0; i < len; i++) {
					Chapter chapter = chapters.get(i);
					int index = chapter.getIndex();
					if (ChapterCacheManager.getInstance().getChapterFile(bookId, index) == null) {
						String url = chapter.getUrl();
						loadChapter(url, index);
					}
					else if (select == index &&
							pageController.getChapterLoadState() == ReadView.STATE_LOADING) {
						pageView.post(new Runnable() {
							@Override
							public void run() {
								pageController.refreshPage();
							}
						});
					}
				}
			}

			@Override
			public void onChapterListReady(List<Chapter> chapterList) {
				onChaptersLoaded(chapterList);
			}

			@Override
			public void onPageReady(int chapterIndex) {

			}

			@Override
			public void onPageChanged(int chapterIndex) {
			}

			// While speaking, the next page is spoken once a page completes. Together with
			// playSpeech's onComplete, which moves to the next page, this chains reading through
			// the book.
			@Override
			public void onPageCompleted(int chapterIndex) {
				if (SpeechManager.getInstance().isSpeaking()) {
					playSpeech();
				}
			}
		});

		pageView.setTouchListener(new PageView.TouchListener() {
			@Override
			public void onCenterTap() {
				LogUtils.debug("ReadActivity", "center");
				// During speech, a center tap pauses it and opens the speech dialog instead of the
				// menu.
				if (SpeechManager.getInstance().isSpeaking()) {
					showSpeechDialog(true);
				} else {
					toggleMenu();
				}
			}

			@Override
			public boolean onPrevPage() {
				hideMenu(true);
				// Returning false blocks the page turn; manual paging is disabled while speech is
				// active.
				return !SpeechManager.getInstance().isSpeaking();
			}

			@Override
			public boolean onNextPage() {
				hideMenu(true);
				if (SpeechManager.getInstance().isSpeaking()) {
					return false;
				}

				// End-of-book check for network books, done once per resume. Example: with 120
				// chapters, on chapter index 119 with 8 pages and page index 7, ReadBottomActivity
				// opens with TYPE_END and the turn is blocked.
				if (!readBottomOpened &&
						pageController != null && chapters != null && chapters.size() > 0 && !book.isFromSD) {
					int curChapter = pageController.getCurrentChapterIndex();
					int curPage = pageController.getCurrentPageIndex();
					if (curChapter == chapters.size() - 1 && pageController.getPageCount() > 0 &&
							curPage == pageController.getPageCount() - 1) {
						readBottomOpened = true;
						ReadBottomActivity.start(ReadActivity.this, bookId, ReadBottomActivity.TYPE_END);
						return false;
					}
				}
				return true;
			}

			@Override
			public boolean isDragEnabled() {
				return true;
			}

			@Override
			public void onScrollEnd() {
			}
		});
	}

	private void initBottomMenu() {
		chapterProgressLayout = (RelativeLayout) findViewById(R.id.activity_read_bottom_chapter_progress_layout);
		chapterNameText = (TextView) findViewById(R.id.activity_read_bottom_chapter_name);
		chapterProgressText = (TextView) findViewById(R.id.activity_read_bottom_chapter_progress);

		tocPreviewBtn = (TextView) findViewById(R.id.activity_read_bottom_toc_preview_btn);
		tocNextBtn = (TextView) findViewById(R.id.activity_read_bottom_toc_next_btn);
		tocSeekBar = (SeekBar) findViewById(R.id.activity_read_bottom_toc_seekbar);
		downloadProcessText = (TextView) findViewById(R.id.activity_read_download_process);

		bottomLayout = (LinearLayout) findViewById(R.id.activity_read_bottom);
		randomLayout = (LinearLayout) findViewById(R.id.activity_read_bottom_random);
		randomAddBtn = (TextView) findViewById(R.id.activity_read_bottom_random_addbook);
		randomChangeBtn = (TextView) findViewById(R.id.activity_read_bottom_random_changebook);
		normalLayout = (LinearLayout) findViewById(R.id.activity_read_bottom_normal);

		// The random layout offers add-to-shelf and change-book; the normal layout has TOC, mode,
		// settings and feedback.
		if (randomBook) {
			randomLayout.setVisibility(View.VISIBLE);
			normalLayout.setVisibility(View.GONE);
		}
		else {
			randomLayout.setVisibility(View.GONE);
			normalLayout.setVisibility(View.VISIBLE);
		}

		//添加书架
		randomAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's own label is the state: "已添加" means the book is on the shelf, so a
				// click removes it, and any other label adds it.
				boolean isInShelf = randomAddBtn.getText().toString().equals("已添加");
				setInBookshelf(!isInShelf);
			}
		});

		//换一本
		randomChangeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeRandomBook();
			}
		});

		tocBtn = (TextView) findViewById(R.id.activity_read_bottom_toc);
		readModeBtn = (TextView) findViewById(R.id.activity_read_bottom_readmode);
		settingBtn = (TextView) findViewById(R.id.activity_read_bottom_setting);
		feedbackBtn = (TextView) findViewById(R.id.activity_read_bottom_feedback);

		tocBtn.setOnClickListener(this);
		readModeBtn.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
		feedbackBtn.setOnClickListener(this);
		tocPreviewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pageController != null) {
					// prevChapter moves the reader. The private jumpToChapter then only updates
					// the seek bar and the progress label to the new index.
					if (pageController.getCurrentChapterIndex() == 0) {
						ToastUtils.show("已经到头了");
					}
					else {
						pageController.prevChapter();
						jumpToChapter(pageController.getCurrentChapterIndex());
					}
				}
			}
		});

		tocNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pageController != null) {
					// The end is judged against the local chapters list; the last index is size
					// minus 1.
					if (chapters.size() - 1 == pageController.getCurrentChapterIndex()) {
						ToastUtils.show("已经到底了");
					}
					else {
						pageController.nextChapter();
						jumpToChapter(pageController.getCurrentChapterIndex());
					}
				}
			}
		});

		tocSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// While dragging, only the preview label and bar follow the finger. The reader
				// itself jumps once, on release, in onStopTrackingTouch.
				if (fromUser) {
					jumpToChapter(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int chapter = seekBar.getProgress();
				if (pageController != null) {
					pageController.jumpToChapter(chapter);
				}
			}
		});
	}

	/**
	 * isInShelf is the state to move to: true adds the book and labels the button "已添加", false
	 * removes it by bookId.
	 */
	private void setInBookshelf(boolean isInShelf) {
		if (book != null) {
			if (isInShelf) {
				BookshelfRepository.getInstance().addRecommendBook(book);
				showToast("成功加入书架");
				randomAddBtn.setText("已添加");
				randomAddBtn.setBackgroundResource(R.drawable.shape_green_btn);
			}
			else {
				BookshelfRepository.getInstance().removeRecommendBook(bookId);
				showToast("已从书架移除");
				randomAddBtn.setText("添加到书架");
				randomAddBtn.setBackgroundResource(R.drawable.shape_red_btn);
			}
		}
	}

	//读取一本新书
	private void changeRandomBook() {
		hideMenu(true);
		showLoading();

		// The use case result is cast to a ranking book bean. Its title, id, cover and author
		// become a RecommendBook that is opened through startRandom.
		execute(new RandomBookUseCase(), new DefaultSubscriber() {
			@Override
			public void onNext(Object result) {
				onBookSelected((Ranking.RankingBean.BooksBean) result);
			}

			@Override
			public void onError(int code, String message) {
				ToastUtils.show(message);
			}

			@Override
			public void onCompleted() {
				hideLoading();
			}

			public void onBookSelected(Ranking.RankingBean.BooksBean bean) {
				RecommendBook book = new RecommendBook();
				book.title = bean.title;
				book._id = bean._id;
				book.cover = bean.cover;
				book.author = bean.author;
				ReadActivity.startRandom(ReadActivity.this, book);
			}
		});
	}

	/**
	 * Only updates the seek bar, chapter name and percent label; it does not move the reader. pos
	 * must be a valid index into chapters. Example: with 7 chapters, pos 2 gives 2*100/6 = 33.33%.
	 * Math.max keeps a single-chapter book at 0 / 1 instead of dividing by zero.
	 */
	private void jumpToChapter(int pos) {
		if (chapters == null || chapters.size() == 0) {
			return;
		}
		tocSeekBar.setProgress(pos);

		chapterProgressLayout.setVisibility(View.VISIBLE);
		chapterNameText.setText(chapters.get(pos).name);
		//百分比
		float percent = pos * 100.0f / Math.max(1, chapters.size() - 1);
		//四舍五入
		BigDecimal decimal = new BigDecimal(percent);
		double rounded = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		chapterProgressText.setText(rounded + "%");
	}
	private TocFragment tocFragment;
	private MarkFragment markFragment; //书签
	private void initAnimations() {
		// The four animations are loaded once and each set to 300 ms; hideMenu and showMenu reuse
		// them.
		if (slideTopIn == null) {
			slideTopIn = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
			slideTopOut = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
			slideBottomIn = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
			slideBottomOut = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
			slideTopIn.setDuration(300);
			slideTopOut.setDuration(300);
			slideBottomIn.setDuration(300);
			slideBottomOut.setDuration(300);
		}
	}

	@Override
	protected void onViewClick(int viewId) {
		super.onViewClick(viewId);
		switch (viewId) {
			case R.id.activity_read_title_back:
				onBackPressed();
				break;
			case R.id.activity_read_title_read:
				startSpeech();
				break;
			case R.id.activity_read_title_source:
				//切换源
				if (book != null) {
					// Local files and custom-source books cannot change source. Otherwise the
					// reading state is saved and BookSourceActivity opens with request code 1, and
					// its RESULT_OK reloads the TOC in onActivityResult.
					if (book.isFromSD) {
						ToastUtils.show("本地书籍不支持换源");
						return;
					}
					if (BookContentLoader.getInstance().isCustomBookId(book._id)) {
						ToastUtils.show("自定义源书籍不支持换源");
						return;
					}
					if (pageController != null) {
						pageController.saveReadState();
					}

					BookSourceActivity.start(this, bookId, book.title, book.author, 1);
				}
				break;
			case R.id.activity_read_title_more:
				showMoreMenu();
				break;
			case R.id.activity_read_title_toc:
				toggleTocDrawer(false);
				break;
			case R.id.activity_read_title_link: {
				// The link button's text holds the current chapter URL, set by showMenu.
				H5Activity.start(this, bookTitle, titleLinkBtn.getText().toString());
			}
			break;
			case R.id.activity_read_bottom_toc:
				toggleTocDrawer(false);
				break;
			case R.id.activity_read_bottom_readmode:
				if (pageController != null) {
					// Flips the stored night flag through setNightMode, then pushes the new mode
					// and the current theme to the controller.
					boolean isNight = SettingsManager.getInstance().isNight();
					setNightMode(!isNight);
					pageController.setNightMode(!isNight);
					pageController.setTheme(SettingsManager.getInstance().getReadTheme());
				}
				break;
			case R.id.activity_read_bottom_setting:
				showSettingDialog();
				break;
			case R.id.activity_read_bottom_feedback:
				startActivity(new Intent(this, FeedBackActivity.class));
				break;
			default:
				break;
		}
	}

	private void startSpeech() {
		// The current page is spoken first, then the dialog opens without pausing and the menu
		// hides.
		playSpeech();
		showSpeechDialog(false);
		hideMenu(true);
	}
	private void showSpeechDialog(boolean pauseSpeech) {
		// True when opened by a center tap during speech. Dismissing the dialog always calls
		// onResume on the speech manager.
		if(pauseSpeech){
			SpeechManager.getInstance().onPause();
		}

		hideMenu(true);
		if (speechDialog == null) {
			speechDialog = new SpeechSettingDialog(this);
			speechDialog.setSettingChangeListener(new SpeechSettingDialog.SettingChangeListener() {
				@Override
				public void onSettingChanged(boolean isStart) {
					// The dialog's switch starts speech from the current page or stops it
					// completely.
					if (isStart) {
						playSpeech();
					} else {
						SpeechManager.getInstance().stop();
					}
				}
			});
			speechDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					SpeechManager.getInstance().onResume();
				}
			});
		}
		speechDialog.show();
	}
	private void playSpeech() {
		if (pageController != null) {
			TxtPage txtPage = pageController.getCurrentPage();
			if (txtPage == null) {
				LogUtils.error("ReadActivity", "speechPlay txtPage = null");
				return;
			}

			// The page lines are joined with no separator. An empty result is logged and nothing
			// is spoken.
			StringBuilder builder = new StringBuilder();
			for (String line : txtPage.lines) {
				builder.append(line);
			}
			String content = builder.toString();
			if (TextUtils.isEmpty(content)) {
				LogUtils.error("ReadActivity", "speechPlay content is null");
				return;
			}
			SpeechManager.getInstance().speak(content, new SpeechManager.SpeakCallback() {
				@Override
				public void onComplete() {
					// On the last page, nextChapter is called; if it returns the same chapter
					// index there is no next chapter and speaking is switched off. Example: page
					// index 4 with a count of 5 goes to the next chapter; page index 2 moves to
					// page 3.
					if (pageController != null) {
						int curPage = pageController.getCurrentPageIndex();
						if (curPage == pageController.getPageCount() - 1) {
							int curChapter = pageController.getCurrentChapterIndex();
							if (curChapter == pageController.nextChapter()) {
								SpeechManager.getInstance().setSpeaking(false);
							}
						}
						else {
							pageController.setPageIndex(curPage + 1);
						}
					}

				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// An open drawer closes first. A book not on the shelf triggers a prompt; adding it
		// returns RESULT_OK with addCollection true and finishes, while declining continues the
		// normal back action.
		if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		}
		else if (book != null && !BookshelfRepository.getInstance().isRecommendExist(bookId)) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage("是否将本书添加到书架？")
					.setNegativeButton("不了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							ReadActivity.super.onBackPressed();
						}
					})
					.setPositiveButton("加入书架", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							BookshelfRepository.getInstance().addRecommendBook(book);
							dialog.dismiss();
							Intent intent = new Intent();
							intent.putExtra("addCollection", true);
							setResult(RESULT_OK, intent);
							finish();
						}
					})
					.create();
			dialog.show();
		}
		else {
			super.onBackPressed();
		}
	}

	private void showMoreMenu() {
		// The menu dialog is anchored top-right, 90 dp wide and 45 dp per row plus one extra row:
		// with 5 items, 45 × 6 = 270 dp.
		final Dialog dialog = new Dialog(this, R.style.dialog_fade_anim);
		View layout = getLayoutInflater().inflate(R.layout.dialog_read_more, null);
		ListView lsvMore = (ListView) layout.findViewById(R.id.lsvMore);
		lsvMore.setAdapter(new ReadMoreAdapter(this, moreMenuItems));
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = ScreenUtils.dpToPx(90);
		layoutParams.height = ScreenUtils.dpToPx(45) * (moreMenuItems.length + 1);

		layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

		window.setAttributes(layoutParams);
		dialog.show();

		lsvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (dialog != null) {
					dialog.dismiss();
				}

				// Positions follow the order of moreMenuItems.
				if (position == 0) { // cacha book
					showCacheDialog();
				}
				else if (position == 1) { // add bookMark
					if (markFragment != null && pageController != null) {
						BookMark mark = pageController.getBookMark();
						markFragment.addBookMark(mark);
					}
				}
				else if (position == 2) { // book info
					// Local, custom-source and search-source books have no detail page and get a
					// toast instead.
					if (book.isFromSD) {
						ToastUtils.show("本地书籍不存在简介");
					}
					else if (BookContentLoader.getInstance().isCustomBookId(book._id)) {
						ToastUtils.show("自定义源书籍不存在简介");
					}
					else if (BookSourceFactory.getInstance().isSearchUrl(book._id)) {
						ToastUtils.show("其他源书籍不存在简介");
					}
					else {
						BookDetailActivity.start(context, bookId);
					}
				}

				else if(position == 3)   //复制内容
				{
					// The current page text is shown in a copy dialog, and the menu hides.
					String content = pageController.getCurrentContent();
					ReadCopyDialog copyDialog = new ReadCopyDialog(ReadActivity.this, content);
					copyDialog.setCancelable(true);
					copyDialog.setCanceledOnTouchOutside(true);
					copyDialog.show();
					hideMenu(true);
				}
				else if(position == 4)  //导出为txt
				{
					// Export path is AppConfig.BOOK_DIR plus bookId, a separator and the title
					// with ".txt". An existing file changes the prompt, and confirming deletes it
					// before all chapters from 0 to size are queued to DownloadBookService.
					String filePath = AppConfig.BOOK_DIR + bookId + File.separator + book.getTitle() + ".txt";
					final File file = new File(filePath);
					String message = "是否将小说导出到" + filePath;
					final boolean first;
					if (file.exists()) {
						first = false;
						message = "是否覆盖上次导出内容，路径：" + filePath;
					}else {
						first = true;
					}

					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ReadActivity.this);
					dialogBuilder.setMessage(message);
					dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!first) {
								try {
									FileUtils.delete(file);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

							if (!CollectionUtils.isEmpty(chapters) && book != null) {
								DownloadQueue queue = new DownloadQueue(bookId, book.getTitle(), chapters, 0, chapters.size(), true);
								DownloadBookService.addToQueue(queue);
							}
						}
					});
					dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					Dialog exportDialog = dialogBuilder.create();
					exportDialog.setCancelable(true);
					exportDialog.setCanceledOnTouchOutside(true);
					exportDialog.show();
				}
			}
		});
	}

	private ReadSettingDialog brightnessDialog;
	//弹出字体 大小等设置面板
	private void showSettingDialog() {
		// Only acts while the bottom menu is visible. The menu hides without a status bar update,
		// and the settings dialog is built again before it is shown.
		if(bottomLayout.getVisibility()!= View.GONE){
			hideMenu(false);
			initBrightnessDialog();
			showBrightnessDialog();
		}
	}

	private void showCacheDialog() {
		// Local books cannot be cached, and nothing happens before the controller exists.
		if (book.isFromSD) {
			ToastUtils.show("本地书籍不支持缓存");
			return;
		}
		if (pageController == null) return;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("缓存多少章？")
				.setItems(new String[]{"后面五十章", "后面全部", "全部"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Ranges start after the current chapter. Example: current index 10 gives
						// 11 to 60 for "后面五十章" and 11 to size for "后面全部"; "全部" covers 0 to size.
						// The end value is passed to DownloadQueue as computed.
						int current = pageController.getCurrentChapterIndex();

						switch (which) {
							case 0: {
								int start = current + 1;
								int end = current + 50;
								DownloadQueue queue = new DownloadQueue(bookId, chapters, start, end);
								DownloadBookService.addToQueue(queue);
								break;
							}

							case 1: {
								int start = current + 1;
								int end = chapters.size();
								DownloadQueue queue = new DownloadQueue(bookId, chapters, start, end);
								DownloadBookService.addToQueue(queue);
								break;
							}

							case 2: {
								DownloadQueue queue = new DownloadQueue(bookId, chapters, 0, chapters.size());
								DownloadBookService.addToQueue(queue);
								break;
							}
							default:
								break;
						}
					}
				});
		builder.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void showDownProgress(DownloadProgress item) {
		// Progress for other books is ignored. The text is shown only while the bottom menu is
		// visible, otherwise it is hidden.
		if (bookId.equals(item.bookId)) {
			if (isViewVisible(bottomLayout)) {
				showViews(downloadProcessText);
				downloadProcessText.setText(item.message);
			}
			else {
				hideViews(downloadProcessText);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void downloadMessage(DownloadMessage event) {
		// Messages are shown only while the bottom menu is visible and only for this bookId.
		if (isViewVisible(bottomLayout)) {
			if (bookId.equals(event.bookId)) {
				showViews(downloadProcessText);
				downloadProcessText.setText(event.message);

				// Auto-hide messages hide the text again after 2500 ms.
				if (event.autoHide) {
					downloadProcessText.postDelayed(new Runnable() {
						@Override
						public void run() {
							hideViews(downloadProcessText);
						}
					}, 2500);
				}
			}
		}
	}

	/**
	 * 点击左上角的目录按钮
	 *
	 * @param isForce
	 */
	private void toggleTocDrawer(boolean isForce) {
		// Before the controller exists nothing happens. isForce always opens the drawer, otherwise
		// it toggles; opening selects and scrolls the TOC to the current chapter.
		if (pageController != null) {
			int curChapter = pageController.getCurrentChapterIndex();
			if (isForce || !drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.openDrawer(Gravity.START);
				if (tocFragment != null) {
					//选中章节
					tocFragment.selectChapter(curChapter);
					//跳转到章节
					tocFragment.scrollToChapter(curChapter);
				}
			}
			else {
				drawerLayout.closeDrawer(Gravity.START);
			}
		}
	}

	@Override
	protected void loadData() {
		// Books not from a custom source get a new recent-reading time, which is also stored when
		// the book is on the shelf. Shelf books become the recent book, local files open directly,
		// and others load the TOC without opening the drawer.
		if (book == null) {
			finish();
		}
		else {
			//不是自定义源
			if (!BookContentLoader.getInstance().isCustomBookId(book._id)) {
				//最近阅读时间
				book.recentReadingTime = DateUtils2.getCurrentTime();

				if (BookshelfRepository.getInstance().isRecommendExist(bookId)) {
					BookshelfRepository.getInstance().updateRecentReadingTime(bookId);
				}
			}
			if(BookshelfRepository.getInstance().isRecommendExist(bookId)){
				SettingsManager.getInstance().setRecentBook(bookId);
			}
			if (book.isFromSD) {
				if (pageController != null) {
					pageController.openBook(book, false);
				}
			}
			else {
				loadToc(false);
			}
		}
	}

	/**
	 * True only for the TOC reload after a source change. onChaptersLoaded then restores the saved
	 * chapter, opens the drawer and loads the current chapter.
	 */
	private boolean openTocOnLoad = false;
	private void loadToc(boolean isOpenToc) {
		this.openTocOnLoad = isOpenToc;
		//判断url 是否包含搜索的路径
		if (BookSourceFactory.getInstance().isSearchUrl(bookId)) {
			loadBookInfo(bookId.replace("search_", "").replace("_" + book.path, ""), book.path);
		}
		else {
			// An unset source reads as the book id. A "custom_" source loads through
			// BookContentLoader with the prefix stripped, a supported web source uses its stored
			// URL, and anything else uses BookTocUseCase.
			String bookSource = SettingsManager.getInstance().getBookSource(bookId);
			//获取的是自定义还是网络的
			if (BookContentLoader.getInstance().isCustomBookId(bookSource)) {
				bookSource = bookSource.replace("custom_", "");
				BookContentLoader.getInstance().loadToc(bookSource, new BookContentLoader.TocLoadCallback() {
					@Override
					public void onTocLoaded(BookMixAToc bookMixAToc) {
						handleTocLoaded(bookMixAToc);
					}

					@Override
					public void onTocLoadFailed() {

					}

					@Override
					public void onTocLoadCompleted() {

					}
				});
			}
			else if (BookSourceFactory.getInstance().isSupported(bookSource)) {
				String url = SettingsManager.getInstance().getWebBook(bookId, bookSource);
				loadBookInfo(bookSource, url);
			}
			else {
				execute(new BookTocUseCase(bookId), new CacheSubscriber<BookMixAToc>() {
					@Override
					protected void onSuccess(BookMixAToc result, int cacheType) {
						handleTocLoaded(result);
					}

					@Override
					public void onError(int code, String message) {
						ToastUtils.show(message);
					}

					@Override
					public void onCompleted() {
						hideLoading();
					}
				});

			}
		}
	}

	private void handleTocLoaded(BookMixAToc bookMixAToc) {
		// A null TOC or an empty chapter list changes nothing, so the controller keeps its
		// previous chapters.
		if (bookMixAToc != null) {
			List<BookMixAToc.Chapter>  chapterList = bookMixAToc.chapters;
			if (chapterList == null || chapterList.size() == 0) {
				return;
			}

			// The explicit chapter from the intent is applied once: its record is handed over
			// before the chapters, so openBook below starts at it. Both values are then cleared,
			// so a later TOC load does not set it again.
			if (chapterPos > -1 && !TextUtils.isEmpty(chapterName)) {
				BookRecordBean record = new BookRecordBean();
				record.setBookId(bookId);
				record.setChapter((chapterPos < 0) ? 0 : chapterPos);
				record.setPagePos(0);
				record.setChapterName(chapterName);
				pageController.setBookRecord(record);

				chapterPos = -1;
				chapterName = null;
			}
			// The chapter count is stored on the book and on the shelf entry before the chapters
			// go to the controller.
			book.chaptersCount = chapterList.size();
			BookshelfRepository.getInstance().updateChaptersCount(book._id, book.chaptersCount);

			pageController.setChapters(bookId, chapterList);
			// openBook runs only while the controller is not yet ready, so a later TOC reload only
			// replaces the chapters. lastChapter is used once and then cleared.
			if (!pageController.isReady()) {
				pageController.openBook(book, lastChapter);
				lastChapter = false;
			}
		}
	}
	private void onChaptersLoaded(List<Chapter> chapters) {
		if (chapters != null && chapters.size() > 0) {
			// Refilled in place so code holding this list sees the new chapters. Example: 120
			// chapters set the count text "共120章" and the seek bar range 0 to 119.
			this.chapters.clear();
			this.chapters.addAll(chapters);
			chapterCountText.setText("共" + this.chapters.size() + "章");
			// restoreBookRecord runs before the current index is read, so the seek bar and TOC
			// selection are taken after any restored record is handed over.
			restoreBookRecord();
			tocSeekBar.setMax(this.chapters.size() - 1);

			int currentChapter = (pageController != null) ? pageController.getCurrentChapterIndex() : 0;
			tocSeekBar.setProgress(currentChapter);

			updateTocFragment(this.chapters);

			if (openTocOnLoad) {
				toggleTocDrawer(true);
				loadCurrentChapter();
			}
		}
	}

	private void restoreBookRecord() {
		try {
			// Applies only on a reload with openTocOnLoad and a chapter index inside the list; the
			// page is reset to 0. Any exception is logged and the load goes on.
			if (openTocOnLoad && bookRecord != null && chapters != null && chapters.size() != 0) {
				int chapter = bookRecord.getChapter();
				if (chapter >= 0 && chapter < chapters.size()) {
					Chapter chapterInfo = chapters.get(chapter);
					if (chapterInfo != null) {
						BookRecordBean record = new BookRecordBean();
						record.setBookId(bookId);
						record.setChapter(chapter);
						record.setPagePos(0);
						record.setChapterName(chapterInfo.name);
						pageController.setBookRecord(record);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadBookInfo(final String source, String url) {
		// An empty URL or no task for the source does nothing. Cached info with a chapter URL
		// skips the network; otherwise the task runs and the chapter URL is loaded on the main
		// handler.
		if (!TextUtils.isEmpty(url)) {
			CacheUseCase task = BookSourceFactory.getInstance().createInfoTask(source, url);
			if (task != null) {
				final BookInfoBean info = (BookInfoBean) task.loadCache();
				if (info != null && !TextUtils.isEmpty(info.chapterUrl)) {
					loadChapterFromWeb(source, info.chapterUrl);
				}
				else {
					execute(task, new CacheSubscriber<BookInfoBean>() {
						@Override
						protected void onSuccess(final BookInfoBean result, int cacheType) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									loadChapterFromWeb(source, result.chapterUrl);
								}
							});
						}

						@Override
						public void onError(int code, String message) {
							ToastUtils.show(message);
						}

						@Override
						public void onCompleted() {
						}
					});
				}
			}
		}
	}

	private void loadChapterFromWeb(final String source, String url) {
		// Fetches the TOC from the web source's chapter-list URL and passes it to handleTocLoaded
		// like the other TOC paths.
		execute(BookSourceFactory.getInstance().createTocTask(source, url), new CacheSubscriber<BookMixAToc>() {
			@Override
			protected void onSuccess(BookMixAToc result, int cacheType) {
				handleTocLoaded(result);
			}

			@Override
			public void onError(int code, String message) {
				ToastUtils.show(message);
			}

			@Override
			public void onCompleted() {

			}
		});
	}

	private void updateTocFragment(List<Chapter> chapters) {
		if (pageController != null) {
			int select = pageController.getCurrentChapterIndex();
			if (tocFragment != null) {
				boolean asc = SettingsManager.getInstance().getChapterSortType() == 0;
				tocFragment.updateChapters(bookId, new ArrayList<>(chapters), select, asc, book.isFromSD);
				if (book.isFromSD) {
					tocFragment.scrollToChapter(select);
				}
			}
		}
	}
	//加载当前的章节。网络章节和本地章节
	private void loadCurrentChapter() {
		if (pageController != null) {
			int curChapter = pageController.getCurrentChapterIndex();
			// A cached chapter only needs a redraw; otherwise the chapter at the current index is
			// fetched if it is inside the list.
			if (ChapterCacheManager.getInstance().getChapterFile(bookId, curChapter) != null) {
				onChapterReady(null, curChapter);
			}
			else if (curChapter < chapters.size()) {
				Chapter chapter = chapters.get(curChapter);
				if (chapter != null) {
					loadChapter(chapter.url, curChapter);
				}
			}
		}
	}

	private void loadChapter(String url, final int chapter) {
		// An empty URL gives a toast and no request.
		if (TextUtils.isEmpty(url)) {
			ToastUtils.show("请求无效资源");
			return;
		}

		// Source checks run in a different order than in loadToc: a search id first, then a
		// supported web source, then a custom source, then the use case. Each result goes through
		// handleChapterLoaded and each failure through handleLoadFailure.
		if (BookSourceFactory.getInstance().isSearchUrl(bookId)) {
			loadChapterFromWeb(bookId.replace("search_", "").replace("_" + book.path, ""), url, chapter);
			return;
		}

		final String source = SettingsManager.getInstance().getBookSource(bookId);
		if (BookSourceFactory.getInstance().isSupported(source)) {
			loadChapterFromWeb(source, url, chapter);
		}
		else if (BookContentLoader.getInstance().isCustomBookId(source)) {
			BookContentLoader.getInstance().loadChapter(bookId, url, chapter, new BookContentLoader.ChapterLoadCallback() {
				@Override
				public void onChapterLoaded(ReadChapter readChapter) {
					handleChapterLoaded(readChapter);
				}

				@Override
				public void onLoadFailed() {
					handleLoadFailure();
				}

				@Override
				public void onLoadCompleted() {

				}
			});
		}
		else {
			execute(new ChapterContentUseCase(bookId, url, chapter), new DefaultSubscriber() {
				@Override
				public void onNext(Object result) {
					onChapterLoaded((ReadChapter) result);
				}

				public void onChapterLoaded(ReadChapter readChapter) {
					handleChapterLoaded(readChapter);
				}

				@Override
				public void onError(int code, String message) {
					handleLoadFailure();
				}

				@Override
				public void onCompleted() {
					hideLoading();
				}
			});

		}
	}

	private void handleChapterLoaded(ReadChapter chapter) {
		// The chapter's currency field is used as its index. A missing chapter body counts as a
		// failure.
		ReadChapter.Chapter chapterInfo = chapter.chapter;
		if (chapterInfo != null) {
			onChapterReady(chapterInfo, chapterInfo.currency);
		}
		else {
			handleLoadFailure();
		}
	}

	private void loadChapterFromWeb(String source, String url, final int chapter) {
		// Loads one chapter from a web source; the chapter index travels with the task so the
		// result can be matched to the current chapter.
		execute(BookSourceFactory.getInstance().createChapterTask(bookId, source, url, chapter), new DefaultSubscriber() {
			@Override
			public void onNext(Object result) {
				onChapterLoaded((ReadChapter) result);
			}

			@Override
			public void onError(int code, String message) {
				handleLoadFailure();
			}

			@Override
			public void onCompleted() {

			}

			public void onChapterLoaded(ReadChapter chapter) {
				handleChapterLoaded(chapter);
			}
		});
	}

	private synchronized void onChapterReady(ReadChapter.Chapter chapterInfo, int cacheChapter) {
		// A loaded chapter redraws the page only if it is still the current chapter, so late
		// results for chapters the reader has left are ignored. The redraw is posted to the page
		// view's queue.
		if (cacheChapter == pageController.getCurrentChapterIndex()) {
			pageView.post(new Runnable() {
				@Override
				public void run() {
					pageController.refreshPage();
				}
			});
		}
	}

	private void handleLoadFailure() {
		// The error page appears only while getChapterLoadState() returns STATE_LOADING; failures
		// in any other state are dropped.
		if (pageController.getChapterLoadState() == ReadView.STATE_LOADING) {
			pageController.showError();
		}
	}

	private synchronized void toggleMenu() {
		// The title bar's visibility stands for the whole menu state.
		if (titleLayout.getVisibility() == View.VISIBLE) {
			hideMenu(true);
		} else {
			showMenu();
		}
	}

	private synchronized boolean hideMenu(boolean isAnim) {
		// Returns true only if the menu was visible. isAnim false, used when a settings dialog
		// follows, skips the status bar update.
		if (titleLayout.getVisibility() != View.GONE) {
			titleLayout.startAnimation(slideTopOut);
			bottomLayout.startAnimation(slideBottomOut);
			hideViews(titleLayout, bottomLayout);

			chapterProgressLayout.setVisibility(View.GONE);
			if (isAnim) {
				updateStatusBar();
			}
			return true;
		}
		return false;
	}

	private synchronized void showMenu() {
		showViews(titleLayout, bottomLayout);

		titleLayout.startAnimation(slideTopIn);
		bottomLayout.startAnimation(slideBottomIn);

		if (pageController != null) {
			int curChapter = pageController.getCurrentChapterIndex();
			// The link button gets the current chapter's URL and stays hidden for random books or
			// chapters without a URL. The seek bar is synced to the current chapter.
			if (chapters != null && chapters.size() > 0 && curChapter < chapters.size()) {
				Chapter chapter = chapters.get(curChapter);
				if (chapter != null && !TextUtils.isEmpty(chapter.url)) {
					titleLinkBtn.setText(chapter.url);
					titleLinkBtn.setVisibility(randomBook ? View.GONE : View.VISIBLE);
				}
				else {
					titleLinkBtn.setVisibility(View.GONE);
				}
				tocSeekBar.setProgress(curChapter);
			}
		}

		// With the status bar hidden by the setting, it is shown in the menu color while the menu
		// is open. Only the first time is titleLayout bound as the title bar.
		if (!SettingsManager.getInstance().isReadShowStatusBar()) {
			if (!statusBarInited) {
				statusBarInited = true;
				ImmersionBar.with(this)
						.transparentStatusBar()
						.statusBarColor(R.color.novel_reader_menu_bg_color)
						.fitsSystemWindows(false)
						.titleBar(titleLayout)
						.init();
			}
			else {
				ImmersionBar.with(this)
						.transparentStatusBar()
						.statusBarColor(R.color.novel_reader_menu_bg_color)
						.fitsSystemWindows(false)
						.init();
			}
		}
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		//是否开启右边音量键作为翻页
		if (SettingsManager.getInstance().isVolumeFlip() &&
				!SpeechManager.getInstance().isSpeaking()) {
			// Volume keys are consumed on key-up as well while volume paging is active, so the
			// system volume does not change.
			switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (SettingsManager.getInstance().isVolumeFlip() &&
				!SpeechManager.getInstance().isSpeaking()) {
			// Volume up turns back a page and volume down turns forward; both are consumed even
			// before the controller exists. During speech the keys keep their normal role.
			switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
					if (pageController != null) {
						pageController.prevPage();
					}
					return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					if (pageController != null) {
						pageController.nextPage();
					}
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private void registerBatteryReceiver() {
		IntentFilter filter = new IntentFilter();
		// ACTION_TIME_TICK is delivered only to receivers registered in code like this one, once a
		// minute, and drives the time shown on the page.
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(batteryReceiver, filter);
	}

	private void unregisterBatteryReceiver() {
		try {
			// Wrapped in try: if initView finished early (book null), initReadWidget never
			// registered the receiver, and unregisterReceiver would throw.
			unregisterReceiver(batteryReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the receiver, EventBus, controller and speech engine; the sleep timer is
		// cancelled as well.
		unregisterBatteryReceiver();
		EventBus.getDefault().unregister(this);
		statusBarInited = false;

		if (pageController != null) {
			pageController.release();
		}

		SpeechManager.getInstance().shutdown();
		SpeechManager.getInstance().cancelSleepTimer();

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: ImageSelector.IMAGE_REQUEST_CODE returns a picked image path, 1 returns
		// from BookSourceActivity, 100 returns a font file.
		if (resultCode == RESULT_OK) {
			// A picked image becomes the page background. Theme -1 together with the stored path
			// marks a custom background, and the decoded bitmap is set on the controller.
			if (requestCode == ImageSelector.IMAGE_REQUEST_CODE) {
				if (data != null) {
					ArrayList<String> picPaths = data.getStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT);
					if (picPaths == null || picPaths.size() == 0) return;

					String path = picPaths.get(0);
					SettingsManager.getInstance().setReadTheme(-1);
					SettingsManager.getInstance().setReadThemeBg(path);

					Bitmap bm = BitmapFactory.decodeFile(path);
					pageController.setBackgroundBitmap(bm);
				}
			}

			else if (requestCode == 1) {
				if (resultCode==RESULT_OK) {
					if (pageController != null) {
						pageController.reset();
						if (tocFragment != null) {
							tocFragment.refresh();
						}
						titleLinkBtn.setVisibility(View.GONE);
						loadToc(true);
					}
				}
			}

			else if (requestCode == 100) {
				//获取返回内容
				if (resultCode == RESULT_OK) {
					if (data != null) {
						// The returned font file path is stored, the typeface is reloaded and
						// applied to the controller.
						String filePath = data.getStringExtra("filePath");
						SettingsManager.getInstance().setLocalFontStyle(filePath);
						TypefaceManager.getInstance().reloadTypeface();
						if (pageController != null) {
							Typeface font = TypefaceManager.getInstance().getTypeface();
							pageController.setTypeface(font);
						}
					}
				}
			}
		}
	}


	/**
	 * Serves the two drawer fragments from the shared fragments list. POSITION_NONE makes the
	 * ViewPager rebuild its pages whenever the adapter is notified of a change.
	 */
	public class ReadPagerAdapter extends FragmentPagerAdapter {

		ReadPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public BaseFragment getFragment(int position) {
			return fragments.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			return getFragment(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}


	private ReadBgSettingDialog settingDialog = null;
	private ReadFontStyleDialog fontDialog = null;
	private ReadCustomSettingDialog pageStyleDialog = null;

	/**
	 * A new dialog is built on each call. A font change pushes the current typeface to the
	 * controller, and dismissal restores the status bar while the menu is hidden.
	 */
	public void showFontDialog() {
		fontDialog = new ReadFontStyleDialog(this, pageController);
		fontDialog.setOnFontChangedListener(new ReadFontStyleDialog.OnFontChangedListener() {
			@Override
			public void onFontChanged() {
				if (pageController != null) {
					Typeface typeface = TypefaceManager.getInstance().getTypeface();
					pageController.setTypeface(typeface);
				}
			}
		});

		fontDialog.show();
		fontDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (titleLayout.getVisibility() == View.GONE) {
					updateStatusBar();
				}
			}
		});
	}

	public void showPageStyleDialog() {
		// A new dialog is built on each call; its dismissal restores the status bar while the menu
		// is hidden.
		pageStyleDialog = new ReadCustomSettingDialog(this, pageController);
		pageStyleDialog.show();
		pageStyleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (titleLayout.getVisibility() == View.GONE) {
					updateStatusBar();
				}
			}
		});
	}


	private ContentObserver brightnessObserver;
	private boolean brightnessObserverRegistered = false;
	private final Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);
	private final Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
	/**
	 * A third settings key is observed; the observer below reacts to it only in automatic
	 * brightness mode.
	 */
	private final Uri autoBrightnessAdjUri = Settings.System.getUriFor("screen_auto_brightness_adj");

	// 初始化亮度变化监听器
	{
		// Built when the activity object is constructed. Handler() takes the constructing thread's
		// looper, so onChange runs on that thread.
		brightnessObserver = new ContentObserver(new Handler()) {

			@Override
			public void onChange(boolean selfChange) {
				// The one-argument form passes a null URI, which lands in the final logging
				// branch.
				onChange(selfChange, null);
			}

			@Override
			public void onChange(boolean selfChange, Uri uri) {
				super.onChange(selfChange);

				// Reacts only to changes made outside this app, and only when there is no settings
				// dialog or it is in auto mode. A matching change copies the system brightness to
				// this window.
				if (!selfChange && (brightnessDialog == null || brightnessDialog.isAutoBrightness())) {
					// 亮度模式改变
					if (brightnessModeUri.equals(uri)) {
						LogUtils.info("ReadActivity", "亮度模式改变");
					}
					else if (brightnessUri.equals(uri) && !BrightnessUtils.isAutoMode(ReadActivity.this)) {
						LogUtils.info("ReadActivity", "亮度模式为手动模式 值改变");
						BrightnessUtils.setBrightness(ReadActivity.this, BrightnessUtils.getBrightness(ReadActivity.this));
					}
					else if (autoBrightnessAdjUri.equals(uri) && BrightnessUtils.isAutoMode(ReadActivity.this)) {
						LogUtils.info("ReadActivity", "亮度模式为自动模式 值改变");
						BrightnessUtils.setBrightness(ReadActivity.this, BrightnessUtils.getBrightness(ReadActivity.this));
					}
					else {
						LogUtils.info("ReadActivity", "亮度调整 其他");
					}
				}
			}
		};
	}


	private void registerBrightnessObserver() {
		try {
			// Unregistering first guards against a leftover registration, and the flag keeps the
			// three URIs from being registered twice. Any error is only logged.
			if (brightnessObserver != null && !brightnessObserverRegistered) {
				final ContentResolver cr = getContentResolver();
				cr.unregisterContentObserver(brightnessObserver);
				cr.registerContentObserver(brightnessModeUri, false, brightnessObserver);
				cr.registerContentObserver(brightnessUri, false, brightnessObserver);
				cr.registerContentObserver(autoBrightnessAdjUri, false, brightnessObserver);
				brightnessObserverRegistered = true;
			}
		} catch (Throwable t) {
			LogUtils.error("ReadActivity", "register mBrightObserver error! " + t);
		}
	}

	private void unregisterBrightnessObserver() {
		try {
			// Runs only when the flag says the observer is registered, so calling it twice does no
			// harm.
			if (brightnessObserver != null && brightnessObserverRegistered) {
				getContentResolver().unregisterContentObserver(brightnessObserver);
				brightnessObserverRegistered = false;
			}
		} catch (Throwable t) {
			LogUtils.error("ReadActivity", "unregister BrightnessObserver error! " + t);
		}
	}

	private void initBrightnessDialog() {
		// Returns before the controller exists or while finishing. Otherwise a new dialog replaces
		// the old one on each call.
		if (pageController == null || isFinishing()) return;

		brightnessDialog = new ReadSettingDialog(this, pageController);
		brightnessDialog.setSelectionListener(new ReadSettingDialog.OnModeChangedListener() {
			@Override
			public void onModeChanged(boolean isNight) {
				// setNightMode runs only when the chosen mode differs from the stored one.
				boolean wasNight = SettingsManager.getInstance().isNight();
				if (isNight) {
					if (!wasNight) {
						setNightMode(true);
					}
				}
				else {
					if (wasNight) {
						setNightMode(false);
					}
				}
			}
		});
	}

	private void showBrightnessDialog() {
		if (brightnessDialog != null) {
			brightnessDialog.show();
			brightnessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The status bar is restored only when the menu is hidden and no other
					// settings dialog is showing.
					if (titleLayout.getVisibility() == View.GONE &&
							(settingDialog == null || !settingDialog.isShowing()) &&
							(fontDialog == null || !fontDialog.isShowing())) {
						updateStatusBar();
					}
				}
			});
		}
	}

	private void setNightMode(boolean isNight) {
		// Stores the flag, switches the app skin and updates the mode button.
		SettingsManager.getInstance().setNight(isNight);
		SkinUtils.setNightMode(isNight);
		updateReadModeIcon();
	}





	public static void start(final Context context, final RecommendBook recommendBooksBean) {
		// "" and -1 leave handleTocLoaded on its normal path, which needs both a position > -1 and a
		// name.
		startReader(context, recommendBooksBean, "", -1, false,false);
	}

	//开始随机小说
	public static void startRandom(final Context context, RecommendBook recommendBooksBean) {
		// The same as start, except that randomBook is true.
		startReader(context, recommendBooksBean,"",-1,false,true);
	}

	/**
	 * Passes lastChapter through to openBook via parseIntent.
	 */
	public static void startFromLastChapter(final Context context, final RecommendBook recommendBooksBean, boolean lastChapter) {
		startReader(context, recommendBooksBean, "", -1, lastChapter,false);
	}

	@SuppressLint("NewApi")
	public static void startReader(final Context context, final RecommendBook recommendBooksBean, String chapterName, int chapterPos,boolean lastChapter,boolean randomBook) {
		// Writes the extras parseIntent reads. The book must be Serializable because it is read
		// back with getSerializableExtra.
		Intent intent = new Intent(context, ReadActivity.class);
		intent.putExtra("recommendBooksBean", recommendBooksBean);
		intent.putExtra("chapterName", chapterName);
		intent.putExtra("chapterPos", chapterPos);
		//最后一章
		intent.putExtra("lastChapter", lastChapter);
		intent.putExtra("randomBook", randomBook);
		context.startActivity(intent);
	}


	private class StatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive before the page view exists are ignored.
			if (pageView == null) return;

			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				// EXTRA_LEVEL is the battery extra; 0 is used when it is absent.
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				pageController.updateBattery(level);
			} else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
				pageController.updateTime();
			}
		}
	}
}
