package com.pelrevex.novel.greendao;

import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.bean.RecommendHistoryBook;
import com.pelrevex.novel.bean.SearchBean;
import com.pelrevex.novel.bean.TopicBookListBean;
import com.pelrevex.novel.bean.h5.H5Item;
import com.pelrevex.novel.bean.support.BookMark;
import com.pelrevex.novel.widget.readview.BookRecordBean;

import java.util.Map;

import org.greenrobot.greendao.b.a_2;
import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Builds one DAO per entity over the shared database and registers each under its entity class.
 * The seven config fields are kept so that clear() can reach every DAO's config.
 */
public class DaoSession extends c_2 {

    private final a_2 bookRecordBeanDaoConfig;
    private final a_2 h5ItemDaoConfig;
    private final a_2 recommendHistoryBookDaoConfig;
    private final a_2 recommendBookDaoConfig;
    private final a_2 bookMarkDaoConfig;
    private final a_2 searchBeanDaoConfig;
    private final a_2 topicBookListBeanDaoConfig;

    private final BookRecordBeanDao bookRecordBeanDao;
    private final H5ItemDao h5ItemDao;
    private final RecommendHistoryBookDao recommendHistoryBookDao;
    private final RecommendBookDao recommendBookDao;
    private final BookMarkDao bookMarkDao;
    private final SearchBeanDao searchBeanDao;
    private final TopicBookListBeanDao topicBookListBeanDao;

    /**
     * daoConfigMap must hold an entry for each of the seven DAO classes used here. Map.get returns
     * null for a missing one, and the chained call then throws NullPointerException.
     */
    public DaoSession(org.greenrobot.greendao.a.a_2 db, IdentityScopeType type,
            Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>, a_2> daoConfigMap) {
        super(db);

        // Each DAO works on its own copy of the config, with an identity scope of the given type.
        bookRecordBeanDaoConfig = daoConfigMap.get(BookRecordBeanDao.class).a();
        bookRecordBeanDaoConfig.a(type);

        h5ItemDaoConfig = daoConfigMap.get(H5ItemDao.class).a();
        h5ItemDaoConfig.a(type);

        recommendHistoryBookDaoConfig = daoConfigMap.get(RecommendHistoryBookDao.class).a();
        recommendHistoryBookDaoConfig.a(type);

        recommendBookDaoConfig = daoConfigMap.get(RecommendBookDao.class).a();
        recommendBookDaoConfig.a(type);

        bookMarkDaoConfig = daoConfigMap.get(BookMarkDao.class).a();
        bookMarkDaoConfig.a(type);

        searchBeanDaoConfig = daoConfigMap.get(SearchBeanDao.class).a();
        searchBeanDaoConfig.a(type);

        topicBookListBeanDaoConfig = daoConfigMap.get(TopicBookListBeanDao.class).a();
        topicBookListBeanDaoConfig.a(type);

        // The DAOs are created only after every config has been set up, because each DAO receives
        // its config and this session when it is built.
        bookRecordBeanDao = new BookRecordBeanDao(bookRecordBeanDaoConfig, this);
        h5ItemDao = new H5ItemDao(h5ItemDaoConfig, this);
        recommendHistoryBookDao = new RecommendHistoryBookDao(recommendHistoryBookDaoConfig, this);
        recommendBookDao = new RecommendBookDao(recommendBookDaoConfig, this);
        bookMarkDao = new BookMarkDao(bookMarkDaoConfig, this);
        searchBeanDao = new SearchBeanDao(searchBeanDaoConfig, this);
        topicBookListBeanDao = new TopicBookListBeanDao(topicBookListBeanDaoConfig, this);

        // Registration is keyed by entity class, so each entity type maps to exactly one DAO in
        // this session.
        registerDao(BookRecordBean.class, bookRecordBeanDao);
        registerDao(H5Item.class, h5ItemDao);
        registerDao(RecommendHistoryBook.class, recommendHistoryBookDao);
        registerDao(RecommendBook.class, recommendBookDao);
        registerDao(BookMark.class, bookMarkDao);
        registerDao(SearchBean.class, searchBeanDao);
        registerDao(TopicBookListBean.class, topicBookListBeanDao);
    }
    
    // Clears the identity scope of every DAO config.
    public void clear() {
        bookRecordBeanDaoConfig.c();
        h5ItemDaoConfig.c();
        recommendHistoryBookDaoConfig.c();
        recommendBookDaoConfig.c();
        bookMarkDaoConfig.c();
        searchBeanDaoConfig.c();
        topicBookListBeanDaoConfig.c();
    }

    /**
     * The DAO fields are final, so each getter returns the same instance for the whole life of the
     * session.
     */
    public BookRecordBeanDao getBookRecordBeanDao() {
        return bookRecordBeanDao;
    }

    public H5ItemDao getH5ItemDao() {
        return h5ItemDao;
    }

    public RecommendHistoryBookDao getRecommendHistoryBookDao() {
        return recommendHistoryBookDao;
    }

    public RecommendBookDao getRecommendBookDao() {
        return recommendBookDao;
    }

    public BookMarkDao getBookMarkDao() {
        return bookMarkDao;
    }

    public SearchBeanDao getSearchBeanDao() {
        return searchBeanDao;
    }

    public TopicBookListBeanDao getTopicBookListBeanDao() {
        return topicBookListBeanDao;
    }

}
