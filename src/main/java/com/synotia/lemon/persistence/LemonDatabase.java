/*
 * Declares the Room database: each listed entity class gets a table, and each abstract method
 * hands out the DAO for its tables. The converters named here apply to every entity and DAO, so
 * Date columns are stored as epoch milliseconds through DateConverter. PersistenceDI builds one
 * instance and registers every DAO from it, CoursesAndContentsPersister runs its replacements in
 * this database's transactions, and DbCleaner empties it through clearAllTables. The schema stays
 * at version 1 with no exported schema file. Room checks the stored schema on open, so a changed
 * entity needs a higher version and a migration, or opening fails.
 */
package com.synotia.lemon.persistence;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.synotia.lemon.persistence.dao.AssetDao;
import com.synotia.lemon.persistence.dao.CategoryDao;
import com.synotia.lemon.persistence.dao.CertificateDao;
import com.synotia.lemon.persistence.dao.ContentFinishedDao;
import com.synotia.lemon.persistence.dao.ContentModeDao;
import com.synotia.lemon.persistence.dao.CourseContentJoinDao;
import com.synotia.lemon.persistence.dao.CourseDao;
import com.synotia.lemon.persistence.dao.FavoriteDao;
import com.synotia.lemon.persistence.dao.NewsDao;
import com.synotia.lemon.persistence.dao.NewsSeenDao;
import com.synotia.lemon.persistence.dao.OfflineNetworkCallDao;
import com.synotia.lemon.persistence.dao.QuestionDao;
import com.synotia.lemon.persistence.dao.SearchDao;
import com.synotia.lemon.persistence.dao.UserContentDao;
import com.synotia.lemon.persistence.dao.UserDao;
import com.synotia.lemon.persistence.dao.seminar.CustomerSeminarsDao;
import com.synotia.lemon.persistence.dao.seminar.SeminarFolderDao;
import com.synotia.lemon.persistence.dao.seminar.SeminarMaterialsDao;
import com.synotia.lemon.persistence.dao.seminar.SeminarVenueTrainersDao;
import com.synotia.lemon.persistence.dao.seminar.SeminarVenuesDao;
import com.synotia.lemon.persistence.dao.seminar.SeminarsDao;
import com.synotia.lemon.persistence.dao.seminar.TrainerDao;
import com.synotia.lemon.persistence.dao.seminar.VenueDao;

/**
 * The app's local database. Room's processor generates LemonDatabase_Impl and the DAO
 * implementations the project does not hold itself.
 */
@Database(entities = {
        Asset.class, Course.class, CourseContentJoin.class, Category.class, Certificate.class,
        ContentFinished.class, ContentMode.class, Favorite.class, Question.class, User.class,
        UserContent.class, News.class, NewsSeen.class, OfflineNetworkCall.class,
        Seminar.class, SeminarFolder.class, SeminarMaterial.class, SeminarVenue.class,
        SeminarVenueTrainer.class, Trainer.class, Venue.class, CustomerSeminar.class
}, version = 1, exportSchema = false)
@TypeConverters({DateConverter.class, ContentTypeConverter.class})
public abstract class LemonDatabase extends RoomDatabase {
    public abstract AssetDao assetDao();
    public abstract CourseDao courseDao();
    public abstract CourseContentJoinDao courseContentJoinDao();
    public abstract CategoryDao categoryDao();
    public abstract CertificateDao certificateDao();
    public abstract ContentFinishedDao contentFinishedDao();
    public abstract ContentModeDao contentModeDao();
    public abstract FavoriteDao favoriteDao();
    public abstract QuestionDao questionDao();
    public abstract UserDao userDao();
    // CoursesAndContentsPersister.persistUserContent also uses this DAO and replaces its table
    // inside a transaction of its own.
    public abstract UserContentDao userContentDao();
    public abstract NewsDao newsDao();
    public abstract NewsSeenDao newsSeenDao();
    public abstract OfflineNetworkCallDao offlineNetworkCallDao();
    // This DAO has no entity of its own. Its query reads the assets and courses tables and returns
    // a raw Cursor, which the caller must close.
    public abstract SearchDao searchDao();
    public abstract SeminarsDao seminarsDao();
    public abstract SeminarFolderDao seminarFolderDao();
    public abstract SeminarMaterialsDao seminarMaterialsDao();
    public abstract SeminarVenuesDao seminarVenuesDao();
    public abstract SeminarVenueTrainersDao seminarVenueTrainersDao();
    public abstract TrainerDao trainerDao();
    public abstract VenueDao venueDao();
    // Its queries filter on the state codes 1 to 4 described on CustomerSeminar.
    public abstract CustomerSeminarsDao customerSeminarsDao();
}
