/*
 * Builds one greenDAO session over a single Database. For each of seven entity types it takes the
 * shared DaoConfig from the map, clones it and gives it an identity scope of the requested type.
 * It then builds the DAO on that config with a link back to this session and registers the DAO
 * under its entity class. Callers reach the DAOs through the getters or through the base class's
 * entity-based methods, and clear() empties every DAO's cache at once.
 */
package com.pelrevex.novel.greendao;

import com.pelrevex.novel.bean.RecommendBook;
import com.pelrevex.novel.bean.RecommendHistoryBook;
import com.pelrevex.novel.bean.SearchBean;
import com.pelrevex.novel.bean.TopicBookListBean;
import com.pelrevex.novel.bean.h5.H5Item;
import com.pelrevex.novel.bean.support.BookMark;
import com.pelrevex.novel.widget.readview.BookRecordBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bookRecordBeanDaoConfig;
    private final DaoConfig h5ItemDaoConfig;
    private final DaoConfig recommendHistoryBookDaoConfig;
    private final DaoConfig recommendBookDaoConfig;
    private final DaoConfig bookMarkDaoConfig;
    private final DaoConfig searchBeanDaoConfig;
    private final DaoConfig topicBookListBeanDaoConfig;

    private final BookRecordBeanDao bookRecordBeanDao;
    private final H5ItemDao h5ItemDao;
    private final RecommendHistoryBookDao recommendHistoryBookDao;
    private final RecommendBookDao recommendBookDao;
    private final BookMarkDao bookMarkDao;
    private final SearchBeanDao searchBeanDao;
    private final TopicBookListBeanDao topicBookListBeanDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // Hands the database to the base class, which keeps it for session-wide work.
        super(db);

        // Each DAO works on its own copy of the config, with an identity scope of the given type.
        bookRecordBeanDaoConfig = daoConfigMap.get(BookRecordBeanDao.class).clone();
        // A missing map entry makes get return null and the clone throw NullPointerException, so
        // the map must hold a config for each of the seven DAO classes.
        bookRecordBeanDaoConfig.initIdentityScope(type);

        h5ItemDaoConfig = daoConfigMap.get(H5ItemDao.class).clone();
        h5ItemDaoConfig.initIdentityScope(type);

        recommendHistoryBookDaoConfig = daoConfigMap.get(RecommendHistoryBookDao.class).clone();
        recommendHistoryBookDaoConfig.initIdentityScope(type);

        recommendBookDaoConfig = daoConfigMap.get(RecommendBookDao.class).clone();
        recommendBookDaoConfig.initIdentityScope(type);

        bookMarkDaoConfig = daoConfigMap.get(BookMarkDao.class).clone();
        bookMarkDaoConfig.initIdentityScope(type);

        searchBeanDaoConfig = daoConfigMap.get(SearchBeanDao.class).clone();
        searchBeanDaoConfig.initIdentityScope(type);

        topicBookListBeanDaoConfig = daoConfigMap.get(TopicBookListBeanDao.class).clone();
        topicBookListBeanDaoConfig.initIdentityScope(type);

        // The scopes are set on the configs before any DAO is built, because each DAO takes its
        // config, scope included, in its constructor; passing this gives the DAO a link back to
        // the session.
        bookRecordBeanDao = new BookRecordBeanDao(bookRecordBeanDaoConfig, this);
        h5ItemDao = new H5ItemDao(h5ItemDaoConfig, this);
        recommendHistoryBookDao = new RecommendHistoryBookDao(recommendHistoryBookDaoConfig, this);
        recommendBookDao = new RecommendBookDao(recommendBookDaoConfig, this);
        bookMarkDao = new BookMarkDao(bookMarkDaoConfig, this);
        searchBeanDao = new SearchBeanDao(searchBeanDaoConfig, this);
        topicBookListBeanDao = new TopicBookListBeanDao(topicBookListBeanDaoConfig, this);

        // Registration maps each entity class to its DAO, so the base class's entity-based methods
        // such as insert(entity) or load(Class, key) can find the right DAO; it comes after
        // construction because each DAO must already exist.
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
        // After this, loads read rows fresh from the database, and objects handed out earlier are
        // no longer the cached instances for their keys.
        bookRecordBeanDaoConfig.clearIdentityScope();
        h5ItemDaoConfig.clearIdentityScope();
        recommendHistoryBookDaoConfig.clearIdentityScope();
        recommendBookDaoConfig.clearIdentityScope();
        bookMarkDaoConfig.clearIdentityScope();
        searchBeanDaoConfig.clearIdentityScope();
        topicBookListBeanDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the one DAO built in the constructor, so repeated calls share its
     * statements and identity scope.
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
