/*
 * Stores and loads Course objects in the SQLite table `courses` through Room. The constructor
 * builds three reusable write statements: an INSERT OR REPLACE that binds all 24 columns, a DELETE
 * by id, and a DELETE of every row. Each write runs in its own transaction on the shared
 * RoomDatabase. Each read binds its arguments into a pooled RoomSQLiteQuery, runs it through
 * DBUtil, and looks up every column index by name once. It then turns each row into a Course with
 * the same field-by-field conversion, where nullable numbers are checked with isNull, flags are
 * stored as 0/1 and the last-modified date passes through one DateConverter. Every public query
 * method first asserts that it is not inside a suspending transaction, and closes its cursor and
 * releases its statement in a finally block.
 */
package com.synotia.lemon.persistence.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.synotia.lemon.persistence.Course;
import com.synotia.lemon.persistence.DateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Each CourseDao call maps to one SQL statement. The only state kept between calls is the database
 * handle, the converter and the three reusable write statements, so several calls on one instance
 * share those objects rather than building new ones.
 */
@SuppressWarnings("unchecked")
public final class CourseDao_Impl implements CourseDao {
    /**
     * Every statement, transaction and query in this class runs against this one database. The two
     * adapters and the shared delete statement are bound to it in the constructor, so they cannot
     * be moved to another database afterwards.
     */
    private final RoomDatabase __db;

    /**
     * One converter serves both directions: bind calls dateToLong when writing, and each read
     * method calls longToDate. The stored column and the Date in Course therefore always go
     * through this same pair of methods.
     */
    private final DateConverter __dateConverter = new DateConverter();

    /**
     * Holds the INSERT OR REPLACE text from createQuery and the bind logic that fills its 24
     * placeholders from a Course. insertAll uses it, and the compiled statement is kept for later
     * calls.
     */
    private final EntityInsertionAdapter<Course> __insertionAdapterOfCourse;

    /**
     * Deletes one row chosen by id. Only the id of the Course it is given reaches the SQL.
     */
    private final EntityDeletionOrUpdateAdapter<Course> __deletionAdapterOfCourse;

    /**
     * Holds the unconditional delete used by deleteAll. It has to be acquired before use and
     * released afterwards so that the next call can reuse the compiled statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Runs no SQL itself. It only records the database and builds the three statement holders,
     * whose SQL text is produced by createQuery when Room first prepares them.
     */
    public CourseDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCourse = new EntityInsertionAdapter<Course>(__db) {
            @Override
            public String createQuery() {
                // The column list fixes the bind indexes: `id` is 1, `categoryId` 2, and so on to
                // `isCourse` at 24, and there are exactly 24 question marks. On a constraint
                // conflict, such as an existing row with the same key, SQLite removes the old row
                // and writes this one, so re-inserting a course overwrites it.
                return "INSERT OR REPLACE INTO `courses` (`id`,`categoryId`,`contentTitle`,`contentInfo`,`contentHeader`,`contentDescription`,`bannerUrl`,`detailImageUrl`,`forcedOrder`,`thumbnailUrl`,`lastModifiedDate`,`points`,`pointsForCertPassed`,`sort`,`bannerSort`,`hasBanner`,`visible`,`hasCertificate`,`minRightAnswersForCert`,`certificateValidForDays`,`warningDaysForExpiration`,`certificateTemplateUrl`,`certificateTemplateThumbnailUrl`,`isCourse`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Course value) {
                // id is read as a primitive and is always bound as a number, never NULL, so every
                // inserted row carries the id of its Course.
                stmt.bindLong(1, value.getId());
                // categoryId is a nullable wrapper, so null is written as SQL NULL. Unboxing it
                // straight into bindLong would throw a NullPointerException.
                if (value.getCategoryId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getCategoryId());
                }
                // String fields are checked first because binding a null string is rejected by the
                // statement. A null title is stored as NULL, and getString returns it as null
                // again on read.
                if (value.getContentTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContentTitle());
                }
                // Same null-to-NULL rule for contentInfo at index 4.
                if (value.getContentInfo() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getContentInfo());
                }
                // Same rule for contentHeader at index 5.
                if (value.getContentHeader() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getContentHeader());
                }
                // Same rule for contentDescription at index 6.
                if (value.getContentDescription() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getContentDescription());
                }
                // bannerUrl at index 7 follows the same rule. getAllVisibleWithBanner filters on
                // the hasBanner flag, not on this URL, so a row can have hasBanner set and a NULL
                // bannerUrl.
                if (value.getBannerUrl() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getBannerUrl());
                }
                // detailImageUrl at index 8, null stored as NULL.
                if (value.getDetailImageUrl() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDetailImageUrl());
                }
                // Booleans become 1 or 0 because the column holds a number. For example,
                // getForcedOrder() true binds 1 at index 9 and false binds 0, which the readers
                // turn back with `!= 0`.
                final int _tmp;
                _tmp = value.getForcedOrder() ? 1 : 0;
                stmt.bindLong(9, _tmp);
                // thumbnailUrl sits at index 10, after the forcedOrder flag, matching its place in
                // the column list above.
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getThumbnailUrl());
                }
                // The Date is converted before the null check, so the converter's result decides
                // the outcome. If dateToLong returns null, the column gets NULL; otherwise it gets
                // the returned number, which longToDate turns back into a Date on read.
                final Long _tmp_1;
                _tmp_1 = __dateConverter.dateToLong(value.getLastModifiedDate());
                if (_tmp_1 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, _tmp_1);
                }
                // points and pointsForCertPassed, at indexes 12 and 13, are nullable integers and
                // follow the same NULL-or-number rule as categoryId.
                if (value.getPoints() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, value.getPoints());
                }
                if (value.getPointsForCertPassed() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getPointsForCertPassed());
                }
                // sort is a primitive and is always bound. The readers use getInt without an
                // isNull check, which matches this always-written value.
                stmt.bindLong(14, value.getSort());
                // bannerSort at index 15 is nullable, unlike sort, so only this one of the two can
                // be stored as NULL.
                if (value.getBannerSort() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, value.getBannerSort());
                }
                // hasBanner, visible and hasCertificate, at indexes 16 to 18, are written as
                // exactly 1 for true. That lets the `= 1` tests in getAllVisibleWithBanner match
                // every row stored here with both flags true.
                final int _tmp_2;
                _tmp_2 = value.getHasBanner() ? 1 : 0;
                stmt.bindLong(16, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.getVisible() ? 1 : 0;
                stmt.bindLong(17, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.getHasCertificate() ? 1 : 0;
                stmt.bindLong(18, _tmp_4);
                // The three certificate numbers at indexes 19 to 21 are each nullable and bound
                // independently, so any mix of NULL and numbers can be stored.
                if (value.getMinRightAnswersForCert() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindLong(19, value.getMinRightAnswersForCert());
                }
                if (value.getCertificateValidForDays() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindLong(20, value.getCertificateValidForDays());
                }
                if (value.getWarningDaysForExpiration() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindLong(21, value.getWarningDaysForExpiration());
                }
                // The two template strings take indexes 22 and 23 with the same null check as the
                // other text fields.
                if (value.getCertificateTemplateUrl() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getCertificateTemplateUrl());
                }
                if (value.getCertificateTemplateThumbnailUrl() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getCertificateTemplateThumbnailUrl());
                }
                // isCourse is the last placeholder, 24. Adding a column means extending both the
                // column list in createQuery and these indexes in step, or values land in the
                // wrong columns.
                final int _tmp_5;
                _tmp_5 = value.isCourse() ? 1 : 0;
                stmt.bindLong(24, _tmp_5);
            }
        };
        this.__deletionAdapterOfCourse = new EntityDeletionOrUpdateAdapter<Course>(__db) {
            @Override
            public String createQuery() {
                // Matches rows on `id` alone, so the other fields of the Course handed to delete
                // play no part in choosing the row.
                return "DELETE FROM `courses` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Course value) {
                // Binds only the id. For example, a Course with id 42 runs `DELETE FROM courses
                // WHERE id = 42`, and a Course whose id matches no row deletes nothing and raises
                // no error.
                stmt.bindLong(1, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every row in `courses` is removed. The unquoted
                // table name refers to the same table as the backticked one above.
                final String _query = "DELETE from courses";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(final List<Course> courses) {
        // Throws if called inside a suspending transaction, so this blocking write cannot run on
        // that transaction's coroutine path.
        __db.assertNotSuspendingTransaction();
        // The whole list goes into one transaction. If any row's insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back the rows already
        // written, so a batch lands completely or not at all. An empty list commits with no
        // change.
        __db.beginTransaction();
        try {
            // The adapter runs its one compiled INSERT OR REPLACE once per element, in list order.
            // When two elements share an id, the later one replaces the earlier.
            __insertionAdapterOfCourse.insert(courses);
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction in the finally block commits only when setTransactionSuccessful was
            // reached. On any exception it rolls back and still releases the transaction.
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final Course course) {
        // Same transaction guard as insertAll, here wrapping a single delete.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the id and executes the delete. The affected-row count it produces is
            // not used, so callers cannot tell a removed row from a missing one.
            __deletionAdapterOfCourse.handle(course);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is taken before the transaction starts and given back only after it
        // ends. The release sits in the finally block so that a failed delete still frees the
        // statement for the next call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Runs the delete of all rows. The number of rows removed is not kept.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Returns the statement to its holder. Without this, later deleteAll calls could not
            // reuse the compiled statement.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public Course get(final int id) {
        // Looks up one course by id with a single positional argument.
        final String _sql = "SELECT * from courses WHERE id = ?";
        // Takes a query object from Room's pool sized for one argument. It must be released, which
        // happens in the finally block at the end.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int id is widened to long for binding, so any int value passes unchanged.
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        // The false argument asks DBUtil not to copy the cursor into memory first, and the null
        // argument means the query cannot be cancelled.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name rather than by position, so the table's column order does
            // not matter. Each lookup throws if the column is missing from `SELECT *`, for example
            // when the table lacks one of these 24 columns, and that exception also passes through
            // the finally block.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
            final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
            final int _cursorIndexOfContentHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHeader");
            final int _cursorIndexOfContentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDescription");
            final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
            final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
            final int _cursorIndexOfForcedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "forcedOrder");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
            final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
            final int _cursorIndexOfPointsForCertPassed = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsForCertPassed");
            final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
            final int _cursorIndexOfBannerSort = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerSort");
            final int _cursorIndexOfHasBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBanner");
            final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
            final int _cursorIndexOfHasCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCertificate");
            final int _cursorIndexOfMinRightAnswersForCert = CursorUtil.getColumnIndexOrThrow(_cursor, "minRightAnswersForCert");
            final int _cursorIndexOfCertificateValidForDays = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateValidForDays");
            final int _cursorIndexOfWarningDaysForExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "warningDaysForExpiration");
            final int _cursorIndexOfCertificateTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateUrl");
            final int _cursorIndexOfCertificateTemplateThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateThumbnailUrl");
            final int _cursorIndexOfIsCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourse");
            // Only the first row is used. With no matching id the method returns null, so callers
            // must handle a null Course.
            final Course _result;
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                // The id column is read with getInt and no null check, consistent with bind always
                // writing a number there.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final Integer _tmpCategoryId;
                // Nullable integers are checked with isNull before getInt, because getInt on a
                // NULL column yields 0 and would make a missing category look like category 0.
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                }
                final String _tmpContentTitle;
                // Text columns need no isNull check: getString returns null for a NULL column, so
                // a title stored as NULL comes back as null.
                _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
                final String _tmpContentInfo;
                _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
                final String _tmpContentHeader;
                _tmpContentHeader = _cursor.getString(_cursorIndexOfContentHeader);
                final String _tmpContentDescription;
                _tmpContentDescription = _cursor.getString(_cursorIndexOfContentDescription);
                final String _tmpBannerUrl;
                _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
                final String _tmpDetailImageUrl;
                _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
                final boolean _tmpForcedOrder;
                final int _tmp;
                // Any nonzero stored value reads as true. For example, 1 gives true and 0 gives
                // false, and a NULL here would read through getInt as 0 and so as false.
                _tmp = _cursor.getInt(_cursorIndexOfForcedOrder);
                _tmpForcedOrder = _tmp != 0;
                final String _tmpThumbnailUrl;
                _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                final Date _tmpLastModifiedDate;
                final Long _tmp_1;
                // The date is read as a nullable Long so that NULL stays distinct from 0. Either
                // value then goes to longToDate, the reverse of the dateToLong call made in bind.
                if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
                }
                _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_1);
                final Integer _tmpPoints;
                if (_cursor.isNull(_cursorIndexOfPoints)) {
                    _tmpPoints = null;
                } else {
                    _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
                }
                final Integer _tmpPointsForCertPassed;
                if (_cursor.isNull(_cursorIndexOfPointsForCertPassed)) {
                    _tmpPointsForCertPassed = null;
                } else {
                    _tmpPointsForCertPassed = _cursor.getInt(_cursorIndexOfPointsForCertPassed);
                }
                final int _tmpSort;
                // sort is read straight into a primitive int, mirroring bind, which always writes
                // it.
                _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                final Integer _tmpBannerSort;
                if (_cursor.isNull(_cursorIndexOfBannerSort)) {
                    _tmpBannerSort = null;
                } else {
                    _tmpBannerSort = _cursor.getInt(_cursorIndexOfBannerSort);
                }
                // hasBanner, visible and hasCertificate use the same nonzero-is-true rule as
                // forcedOrder.
                final boolean _tmpHasBanner;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfHasBanner);
                _tmpHasBanner = _tmp_2 != 0;
                final boolean _tmpVisible;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfVisible);
                _tmpVisible = _tmp_3 != 0;
                final boolean _tmpHasCertificate;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfHasCertificate);
                _tmpHasCertificate = _tmp_4 != 0;
                // The three certificate numbers keep NULL as null, matching the nullable bind at
                // indexes 19 to 21.
                final Integer _tmpMinRightAnswersForCert;
                if (_cursor.isNull(_cursorIndexOfMinRightAnswersForCert)) {
                    _tmpMinRightAnswersForCert = null;
                } else {
                    _tmpMinRightAnswersForCert = _cursor.getInt(_cursorIndexOfMinRightAnswersForCert);
                }
                final Integer _tmpCertificateValidForDays;
                if (_cursor.isNull(_cursorIndexOfCertificateValidForDays)) {
                    _tmpCertificateValidForDays = null;
                } else {
                    _tmpCertificateValidForDays = _cursor.getInt(_cursorIndexOfCertificateValidForDays);
                }
                final Integer _tmpWarningDaysForExpiration;
                if (_cursor.isNull(_cursorIndexOfWarningDaysForExpiration)) {
                    _tmpWarningDaysForExpiration = null;
                } else {
                    _tmpWarningDaysForExpiration = _cursor.getInt(_cursorIndexOfWarningDaysForExpiration);
                }
                final String _tmpCertificateTemplateUrl;
                _tmpCertificateTemplateUrl = _cursor.getString(_cursorIndexOfCertificateTemplateUrl);
                final String _tmpCertificateTemplateThumbnailUrl;
                _tmpCertificateTemplateThumbnailUrl = _cursor.getString(_cursorIndexOfCertificateTemplateThumbnailUrl);
                final boolean _tmpIsCourse;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsCourse);
                _tmpIsCourse = _tmp_5 != 0;
                // Arguments are positional and must follow the Course constructor's parameter
                // order. Swapping two parameters of the same type, such as two Strings, would
                // still compile but put values into the wrong fields.
                _result = new Course(_tmpId,_tmpCategoryId,_tmpContentTitle,_tmpContentInfo,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpForcedOrder,_tmpThumbnailUrl,_tmpLastModifiedDate,_tmpPoints,_tmpPointsForCertPassed,_tmpSort,_tmpBannerSort,_tmpHasBanner,_tmpVisible,_tmpHasCertificate,_tmpMinRightAnswersForCert,_tmpCertificateValidForDays,_tmpWarningDaysForExpiration,_tmpCertificateTemplateUrl,_tmpCertificateTemplateThumbnailUrl,_tmpIsCourse);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and returning the query to the pool happen even when a column
            // lookup or a read throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Course> getAll(final List<Integer> ids) {
        // The SQL is built per call because the number of placeholders depends on the list. For
        // ids [3, 7] the text becomes `SELECT * from courses WHERE id IN(?,?)`.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" from courses WHERE id IN(");
        // The size is read once and used for both the placeholders and the argument count. An
        // empty list produces `IN()`, which SQLite treats as matching nothing, so the method
        // returns an empty list.
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // No fixed arguments come before the list, so the argument count is just the list size.
        // For [3, 7] it is 2.
        final int _argCount = 0 + _inputSize;
        // The pooled query is sized to the argument count, so every placeholder added above has a
        // slot to bind into.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Elements are bound in list order starting at index 1. For [3, 7], 3 goes to index 1 and
        // 7 to index 2.
        for (Integer _item : ids) {
            // A null element is bound as NULL. `id IN (NULL)` is never true for a row, so a null
            // adds no rows and causes no error.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // The same suspending-transaction guard as the single-row lookup, placed after the SQL is
        // built and just before the query runs.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
            final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
            final int _cursorIndexOfContentHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHeader");
            final int _cursorIndexOfContentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDescription");
            final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
            final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
            final int _cursorIndexOfForcedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "forcedOrder");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
            final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
            final int _cursorIndexOfPointsForCertPassed = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsForCertPassed");
            final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
            final int _cursorIndexOfBannerSort = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerSort");
            final int _cursorIndexOfHasBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBanner");
            final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
            final int _cursorIndexOfHasCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCertificate");
            final int _cursorIndexOfMinRightAnswersForCert = CursorUtil.getColumnIndexOrThrow(_cursor, "minRightAnswersForCert");
            final int _cursorIndexOfCertificateValidForDays = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateValidForDays");
            final int _cursorIndexOfWarningDaysForExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "warningDaysForExpiration");
            final int _cursorIndexOfCertificateTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateUrl");
            final int _cursorIndexOfCertificateTemplateThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateThumbnailUrl");
            final int _cursorIndexOfIsCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourse");
            // The list is presized to the row count. The query has no ORDER BY, so rows come in
            // the order SQLite returns them, which need not match the order of ids, and a repeated
            // id still yields its row once.
            final List<Course> _result = new ArrayList<Course>(_cursor.getCount());
            // moveToNext starts before the first row, so every row is visited exactly once and no
            // rows leave the list empty.
            while (_cursor.moveToNext()) {
                final Course _item_1;
                final int _tmpId;
                // Each row is converted with the same rules as the single-row lookup: primitive id
                // and sort, isNull checks for nullable integers, and getString for text.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final Integer _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                }
                final String _tmpContentTitle;
                _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
                final String _tmpContentInfo;
                _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
                final String _tmpContentHeader;
                _tmpContentHeader = _cursor.getString(_cursorIndexOfContentHeader);
                final String _tmpContentDescription;
                _tmpContentDescription = _cursor.getString(_cursorIndexOfContentDescription);
                final String _tmpBannerUrl;
                _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
                final String _tmpDetailImageUrl;
                _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
                final boolean _tmpForcedOrder;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfForcedOrder);
                _tmpForcedOrder = _tmp_1 != 0;
                final String _tmpThumbnailUrl;
                _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                final Date _tmpLastModifiedDate;
                final Long _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
                }
                // The date of each row goes through longToDate, the same as the single-row lookup.
                _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_2);
                final Integer _tmpPoints;
                if (_cursor.isNull(_cursorIndexOfPoints)) {
                    _tmpPoints = null;
                } else {
                    _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
                }
                final Integer _tmpPointsForCertPassed;
                if (_cursor.isNull(_cursorIndexOfPointsForCertPassed)) {
                    _tmpPointsForCertPassed = null;
                } else {
                    _tmpPointsForCertPassed = _cursor.getInt(_cursorIndexOfPointsForCertPassed);
                }
                final int _tmpSort;
                _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                final Integer _tmpBannerSort;
                if (_cursor.isNull(_cursorIndexOfBannerSort)) {
                    _tmpBannerSort = null;
                } else {
                    _tmpBannerSort = _cursor.getInt(_cursorIndexOfBannerSort);
                }
                final boolean _tmpHasBanner;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfHasBanner);
                _tmpHasBanner = _tmp_3 != 0;
                final boolean _tmpVisible;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfVisible);
                _tmpVisible = _tmp_4 != 0;
                final boolean _tmpHasCertificate;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfHasCertificate);
                _tmpHasCertificate = _tmp_5 != 0;
                final Integer _tmpMinRightAnswersForCert;
                if (_cursor.isNull(_cursorIndexOfMinRightAnswersForCert)) {
                    _tmpMinRightAnswersForCert = null;
                } else {
                    _tmpMinRightAnswersForCert = _cursor.getInt(_cursorIndexOfMinRightAnswersForCert);
                }
                final Integer _tmpCertificateValidForDays;
                if (_cursor.isNull(_cursorIndexOfCertificateValidForDays)) {
                    _tmpCertificateValidForDays = null;
                } else {
                    _tmpCertificateValidForDays = _cursor.getInt(_cursorIndexOfCertificateValidForDays);
                }
                final Integer _tmpWarningDaysForExpiration;
                if (_cursor.isNull(_cursorIndexOfWarningDaysForExpiration)) {
                    _tmpWarningDaysForExpiration = null;
                } else {
                    _tmpWarningDaysForExpiration = _cursor.getInt(_cursorIndexOfWarningDaysForExpiration);
                }
                final String _tmpCertificateTemplateUrl;
                _tmpCertificateTemplateUrl = _cursor.getString(_cursorIndexOfCertificateTemplateUrl);
                final String _tmpCertificateTemplateThumbnailUrl;
                _tmpCertificateTemplateThumbnailUrl = _cursor.getString(_cursorIndexOfCertificateTemplateThumbnailUrl);
                final boolean _tmpIsCourse;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfIsCourse);
                _tmpIsCourse = _tmp_6 != 0;
                // Each row becomes a new Course with the same positional argument order as the
                // single-row lookup, so a change to the Course constructor must be made in every
                // read method.
                _item_1 = new Course(_tmpId,_tmpCategoryId,_tmpContentTitle,_tmpContentInfo,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpForcedOrder,_tmpThumbnailUrl,_tmpLastModifiedDate,_tmpPoints,_tmpPointsForCertPassed,_tmpSort,_tmpBannerSort,_tmpHasBanner,_tmpVisible,_tmpHasCertificate,_tmpMinRightAnswersForCert,_tmpCertificateValidForDays,_tmpWarningDaysForExpiration,_tmpCertificateTemplateUrl,_tmpCertificateTemplateThumbnailUrl,_tmpIsCourse);
                _result.add(_item_1);
            }
            // The result is never null; no matches gives an empty list.
            return _result;
        } finally {
            // Cleanup matches the other readers: the cursor is closed and the statement released
            // whether the loop finishes or throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Course> getAll() {
        // With no WHERE clause, every row in the table is read into memory in one list.
        final String _sql = "SELECT * from courses";
        // The pooled query is acquired with zero arguments because nothing is bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
            final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
            final int _cursorIndexOfContentHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHeader");
            final int _cursorIndexOfContentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDescription");
            final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
            final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
            final int _cursorIndexOfForcedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "forcedOrder");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
            final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
            final int _cursorIndexOfPointsForCertPassed = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsForCertPassed");
            final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
            final int _cursorIndexOfBannerSort = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerSort");
            final int _cursorIndexOfHasBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBanner");
            final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
            final int _cursorIndexOfHasCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCertificate");
            final int _cursorIndexOfMinRightAnswersForCert = CursorUtil.getColumnIndexOrThrow(_cursor, "minRightAnswersForCert");
            final int _cursorIndexOfCertificateValidForDays = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateValidForDays");
            final int _cursorIndexOfWarningDaysForExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "warningDaysForExpiration");
            final int _cursorIndexOfCertificateTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateUrl");
            final int _cursorIndexOfCertificateTemplateThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateThumbnailUrl");
            final int _cursorIndexOfIsCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourse");
            // Presized to the cursor's row count and filled in cursor order, since there is no
            // ORDER BY.
            final List<Course> _result = new ArrayList<Course>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Course _item;
                final int _tmpId;
                // Row conversion is the same field-by-field mapping as in the other readers.
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final Integer _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                }
                final String _tmpContentTitle;
                _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
                final String _tmpContentInfo;
                _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
                final String _tmpContentHeader;
                _tmpContentHeader = _cursor.getString(_cursorIndexOfContentHeader);
                final String _tmpContentDescription;
                _tmpContentDescription = _cursor.getString(_cursorIndexOfContentDescription);
                final String _tmpBannerUrl;
                _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
                final String _tmpDetailImageUrl;
                _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
                final boolean _tmpForcedOrder;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfForcedOrder);
                _tmpForcedOrder = _tmp != 0;
                final String _tmpThumbnailUrl;
                _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                final Date _tmpLastModifiedDate;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
                }
                // A NULL date column reaches longToDate as null; what the Course then holds
                // depends on the converter.
                _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_1);
                final Integer _tmpPoints;
                if (_cursor.isNull(_cursorIndexOfPoints)) {
                    _tmpPoints = null;
                } else {
                    _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
                }
                final Integer _tmpPointsForCertPassed;
                if (_cursor.isNull(_cursorIndexOfPointsForCertPassed)) {
                    _tmpPointsForCertPassed = null;
                } else {
                    _tmpPointsForCertPassed = _cursor.getInt(_cursorIndexOfPointsForCertPassed);
                }
                final int _tmpSort;
                // sort is read without an isNull check, like every other primitive column here.
                _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                final Integer _tmpBannerSort;
                if (_cursor.isNull(_cursorIndexOfBannerSort)) {
                    _tmpBannerSort = null;
                } else {
                    _tmpBannerSort = _cursor.getInt(_cursorIndexOfBannerSort);
                }
                final boolean _tmpHasBanner;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfHasBanner);
                _tmpHasBanner = _tmp_2 != 0;
                final boolean _tmpVisible;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfVisible);
                _tmpVisible = _tmp_3 != 0;
                final boolean _tmpHasCertificate;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfHasCertificate);
                _tmpHasCertificate = _tmp_4 != 0;
                final Integer _tmpMinRightAnswersForCert;
                if (_cursor.isNull(_cursorIndexOfMinRightAnswersForCert)) {
                    _tmpMinRightAnswersForCert = null;
                } else {
                    _tmpMinRightAnswersForCert = _cursor.getInt(_cursorIndexOfMinRightAnswersForCert);
                }
                final Integer _tmpCertificateValidForDays;
                if (_cursor.isNull(_cursorIndexOfCertificateValidForDays)) {
                    _tmpCertificateValidForDays = null;
                } else {
                    _tmpCertificateValidForDays = _cursor.getInt(_cursorIndexOfCertificateValidForDays);
                }
                final Integer _tmpWarningDaysForExpiration;
                if (_cursor.isNull(_cursorIndexOfWarningDaysForExpiration)) {
                    _tmpWarningDaysForExpiration = null;
                } else {
                    _tmpWarningDaysForExpiration = _cursor.getInt(_cursorIndexOfWarningDaysForExpiration);
                }
                final String _tmpCertificateTemplateUrl;
                _tmpCertificateTemplateUrl = _cursor.getString(_cursorIndexOfCertificateTemplateUrl);
                final String _tmpCertificateTemplateThumbnailUrl;
                _tmpCertificateTemplateThumbnailUrl = _cursor.getString(_cursorIndexOfCertificateTemplateThumbnailUrl);
                final boolean _tmpIsCourse;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsCourse);
                _tmpIsCourse = _tmp_5 != 0;
                // Each Course gets all 24 values in constructor order, and the loop adds one per
                // row.
                _item = new Course(_tmpId,_tmpCategoryId,_tmpContentTitle,_tmpContentInfo,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpForcedOrder,_tmpThumbnailUrl,_tmpLastModifiedDate,_tmpPoints,_tmpPointsForCertPassed,_tmpSort,_tmpBannerSort,_tmpHasBanner,_tmpVisible,_tmpHasCertificate,_tmpMinRightAnswersForCert,_tmpCertificateValidForDays,_tmpWarningDaysForExpiration,_tmpCertificateTemplateUrl,_tmpCertificateTemplateThumbnailUrl,_tmpIsCourse);
                _result.add(_item);
            }
            // An empty table gives an empty list, never null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Course> getAllInCategory(final int category_id) {
        // Matches rows whose categoryId equals the argument. Rows with a NULL categoryId never
        // match, whatever int is passed.
        final String _sql = "SELECT * from courses WHERE categoryId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // category_id is bound as its int value, so no NULL can be bound here and such rows stay
        // unreachable through this method.
        _statement.bindLong(_argIndex, category_id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
            final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
            final int _cursorIndexOfContentHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHeader");
            final int _cursorIndexOfContentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDescription");
            final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
            final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
            final int _cursorIndexOfForcedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "forcedOrder");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
            final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
            final int _cursorIndexOfPointsForCertPassed = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsForCertPassed");
            final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
            final int _cursorIndexOfBannerSort = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerSort");
            final int _cursorIndexOfHasBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBanner");
            final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
            final int _cursorIndexOfHasCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCertificate");
            final int _cursorIndexOfMinRightAnswersForCert = CursorUtil.getColumnIndexOrThrow(_cursor, "minRightAnswersForCert");
            final int _cursorIndexOfCertificateValidForDays = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateValidForDays");
            final int _cursorIndexOfWarningDaysForExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "warningDaysForExpiration");
            final int _cursorIndexOfCertificateTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateUrl");
            final int _cursorIndexOfCertificateTemplateThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateThumbnailUrl");
            final int _cursorIndexOfIsCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourse");
            // Presized to the matching row count; rows come in SQLite's order.
            final List<Course> _result = new ArrayList<Course>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Course _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final Integer _tmpCategoryId;
                // categoryId is still read with the isNull check, although the WHERE clause means
                // every returned row holds the requested value.
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                }
                final String _tmpContentTitle;
                _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
                final String _tmpContentInfo;
                _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
                final String _tmpContentHeader;
                _tmpContentHeader = _cursor.getString(_cursorIndexOfContentHeader);
                final String _tmpContentDescription;
                _tmpContentDescription = _cursor.getString(_cursorIndexOfContentDescription);
                final String _tmpBannerUrl;
                _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
                final String _tmpDetailImageUrl;
                _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
                final boolean _tmpForcedOrder;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfForcedOrder);
                _tmpForcedOrder = _tmp != 0;
                final String _tmpThumbnailUrl;
                _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                final Date _tmpLastModifiedDate;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
                }
                // The same date conversion as in the other readers.
                _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_1);
                final Integer _tmpPoints;
                if (_cursor.isNull(_cursorIndexOfPoints)) {
                    _tmpPoints = null;
                } else {
                    _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
                }
                final Integer _tmpPointsForCertPassed;
                if (_cursor.isNull(_cursorIndexOfPointsForCertPassed)) {
                    _tmpPointsForCertPassed = null;
                } else {
                    _tmpPointsForCertPassed = _cursor.getInt(_cursorIndexOfPointsForCertPassed);
                }
                final int _tmpSort;
                _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                final Integer _tmpBannerSort;
                if (_cursor.isNull(_cursorIndexOfBannerSort)) {
                    _tmpBannerSort = null;
                } else {
                    _tmpBannerSort = _cursor.getInt(_cursorIndexOfBannerSort);
                }
                final boolean _tmpHasBanner;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfHasBanner);
                _tmpHasBanner = _tmp_2 != 0;
                final boolean _tmpVisible;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfVisible);
                _tmpVisible = _tmp_3 != 0;
                final boolean _tmpHasCertificate;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfHasCertificate);
                _tmpHasCertificate = _tmp_4 != 0;
                final Integer _tmpMinRightAnswersForCert;
                if (_cursor.isNull(_cursorIndexOfMinRightAnswersForCert)) {
                    _tmpMinRightAnswersForCert = null;
                } else {
                    _tmpMinRightAnswersForCert = _cursor.getInt(_cursorIndexOfMinRightAnswersForCert);
                }
                final Integer _tmpCertificateValidForDays;
                if (_cursor.isNull(_cursorIndexOfCertificateValidForDays)) {
                    _tmpCertificateValidForDays = null;
                } else {
                    _tmpCertificateValidForDays = _cursor.getInt(_cursorIndexOfCertificateValidForDays);
                }
                final Integer _tmpWarningDaysForExpiration;
                if (_cursor.isNull(_cursorIndexOfWarningDaysForExpiration)) {
                    _tmpWarningDaysForExpiration = null;
                } else {
                    _tmpWarningDaysForExpiration = _cursor.getInt(_cursorIndexOfWarningDaysForExpiration);
                }
                final String _tmpCertificateTemplateUrl;
                _tmpCertificateTemplateUrl = _cursor.getString(_cursorIndexOfCertificateTemplateUrl);
                final String _tmpCertificateTemplateThumbnailUrl;
                _tmpCertificateTemplateThumbnailUrl = _cursor.getString(_cursorIndexOfCertificateTemplateThumbnailUrl);
                final boolean _tmpIsCourse;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsCourse);
                _tmpIsCourse = _tmp_5 != 0;
                // The same constructor order as in the other readers applies.
                _item = new Course(_tmpId,_tmpCategoryId,_tmpContentTitle,_tmpContentInfo,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpForcedOrder,_tmpThumbnailUrl,_tmpLastModifiedDate,_tmpPoints,_tmpPointsForCertPassed,_tmpSort,_tmpBannerSort,_tmpHasBanner,_tmpVisible,_tmpHasCertificate,_tmpMinRightAnswersForCert,_tmpCertificateValidForDays,_tmpWarningDaysForExpiration,_tmpCertificateTemplateUrl,_tmpCertificateTemplateThumbnailUrl,_tmpIsCourse);
                _result.add(_item);
            }
            // An unknown category gives an empty list, not null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Course> getAllVisibleWithBanner() {
        // Keeps only rows whose hasBanner and visible columns both hold exactly 1. bind writes
        // true as 1, so every row saved with both flags true is included.
        final String _sql = "SELECT * from courses WHERE hasBanner = 1 AND visible = 1";
        // There are no placeholders, because both filter values are fixed in the SQL text.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
            final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
            final int _cursorIndexOfContentHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHeader");
            final int _cursorIndexOfContentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDescription");
            final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
            final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
            final int _cursorIndexOfForcedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "forcedOrder");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
            final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
            final int _cursorIndexOfPointsForCertPassed = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsForCertPassed");
            final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
            final int _cursorIndexOfBannerSort = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerSort");
            final int _cursorIndexOfHasBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBanner");
            final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
            final int _cursorIndexOfHasCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCertificate");
            final int _cursorIndexOfMinRightAnswersForCert = CursorUtil.getColumnIndexOrThrow(_cursor, "minRightAnswersForCert");
            final int _cursorIndexOfCertificateValidForDays = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateValidForDays");
            final int _cursorIndexOfWarningDaysForExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "warningDaysForExpiration");
            final int _cursorIndexOfCertificateTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateUrl");
            final int _cursorIndexOfCertificateTemplateThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateThumbnailUrl");
            final int _cursorIndexOfIsCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourse");
            // Presized to the number of matching rows. No ORDER BY is used, so neither sort nor
            // bannerSort orders this list.
            final List<Course> _result = new ArrayList<Course>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Course _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final Integer _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                }
                final String _tmpContentTitle;
                _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
                final String _tmpContentInfo;
                _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
                final String _tmpContentHeader;
                _tmpContentHeader = _cursor.getString(_cursorIndexOfContentHeader);
                final String _tmpContentDescription;
                _tmpContentDescription = _cursor.getString(_cursorIndexOfContentDescription);
                final String _tmpBannerUrl;
                _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
                final String _tmpDetailImageUrl;
                _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
                final boolean _tmpForcedOrder;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfForcedOrder);
                _tmpForcedOrder = _tmp != 0;
                final String _tmpThumbnailUrl;
                _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                final Date _tmpLastModifiedDate;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
                }
                _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_1);
                final Integer _tmpPoints;
                if (_cursor.isNull(_cursorIndexOfPoints)) {
                    _tmpPoints = null;
                } else {
                    _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
                }
                final Integer _tmpPointsForCertPassed;
                if (_cursor.isNull(_cursorIndexOfPointsForCertPassed)) {
                    _tmpPointsForCertPassed = null;
                } else {
                    _tmpPointsForCertPassed = _cursor.getInt(_cursorIndexOfPointsForCertPassed);
                }
                final int _tmpSort;
                _tmpSort = _cursor.getInt(_cursorIndexOfSort);
                final Integer _tmpBannerSort;
                if (_cursor.isNull(_cursorIndexOfBannerSort)) {
                    _tmpBannerSort = null;
                } else {
                    _tmpBannerSort = _cursor.getInt(_cursorIndexOfBannerSort);
                }
                final boolean _tmpHasBanner;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfHasBanner);
                // The filter lets through only rows with hasBanner equal to 1, so this is true for
                // every returned course.
                _tmpHasBanner = _tmp_2 != 0;
                final boolean _tmpVisible;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfVisible);
                // visible is likewise true for every row, because of the `visible = 1` filter.
                _tmpVisible = _tmp_3 != 0;
                final boolean _tmpHasCertificate;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfHasCertificate);
                _tmpHasCertificate = _tmp_4 != 0;
                final Integer _tmpMinRightAnswersForCert;
                if (_cursor.isNull(_cursorIndexOfMinRightAnswersForCert)) {
                    _tmpMinRightAnswersForCert = null;
                } else {
                    _tmpMinRightAnswersForCert = _cursor.getInt(_cursorIndexOfMinRightAnswersForCert);
                }
                final Integer _tmpCertificateValidForDays;
                if (_cursor.isNull(_cursorIndexOfCertificateValidForDays)) {
                    _tmpCertificateValidForDays = null;
                } else {
                    _tmpCertificateValidForDays = _cursor.getInt(_cursorIndexOfCertificateValidForDays);
                }
                final Integer _tmpWarningDaysForExpiration;
                if (_cursor.isNull(_cursorIndexOfWarningDaysForExpiration)) {
                    _tmpWarningDaysForExpiration = null;
                } else {
                    _tmpWarningDaysForExpiration = _cursor.getInt(_cursorIndexOfWarningDaysForExpiration);
                }
                final String _tmpCertificateTemplateUrl;
                _tmpCertificateTemplateUrl = _cursor.getString(_cursorIndexOfCertificateTemplateUrl);
                final String _tmpCertificateTemplateThumbnailUrl;
                _tmpCertificateTemplateThumbnailUrl = _cursor.getString(_cursorIndexOfCertificateTemplateThumbnailUrl);
                final boolean _tmpIsCourse;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsCourse);
                _tmpIsCourse = _tmp_5 != 0;
                // Built with the same constructor argument order as the other readers.
                _item = new Course(_tmpId,_tmpCategoryId,_tmpContentTitle,_tmpContentInfo,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpForcedOrder,_tmpThumbnailUrl,_tmpLastModifiedDate,_tmpPoints,_tmpPointsForCertPassed,_tmpSort,_tmpBannerSort,_tmpHasBanner,_tmpVisible,_tmpHasCertificate,_tmpMinRightAnswersForCert,_tmpCertificateValidForDays,_tmpWarningDaysForExpiration,_tmpCertificateTemplateUrl,_tmpCertificateTemplateThumbnailUrl,_tmpIsCourse);
                _result.add(_item);
            }
            // No visible banner rows gives an empty list.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Called by the generated LemonDatabase_Impl; this class makes its own converters.
    public static List<Class<?>> getRequiredConverters() {
        // The empty list returned here is immutable, so callers cannot add converters to it.
        return Collections.emptyList();
    }
}
