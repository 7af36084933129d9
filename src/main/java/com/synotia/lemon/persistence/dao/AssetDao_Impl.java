/*
 * Stores Asset objects in the SQLite table assets and reads them back, implementing AssetDao over
 * Room's RoomDatabase. Writes use three helpers built once in the constructor: an
 * insert-or-replace adapter, a delete-by-id adapter and a shared delete-all statement, each run in
 * its own transaction. Every read takes a pooled RoomSQLiteQuery, runs it through DBUtil.query,
 * finds the Asset columns by name and rebuilds one Asset per row, then closes the cursor and
 * releases the query. Both paths share the ContentType and Date converter fields, so each stored
 * value reads back through the matching reverse method. Two reads join the favorite or userContent
 * table to assets.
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

import com.synotia.lemon.network.model.ContentType;
import com.synotia.lemon.persistence.Asset;
import com.synotia.lemon.persistence.ContentTypeConverter;
import com.synotia.lemon.persistence.DateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AssetDao_Impl implements AssetDao {
  // Every transaction, pooled query and compiled statement in this class comes from this one
  // database, and the three write helpers are built against this same instance.
  private final RoomDatabase __db;

  // One instance serves both directions: enumToLong when binding the contentType column and
  // longToEnum when reading it back. The two methods must stay inverse for a stored ContentType to
  // come back unchanged.
  private final ContentTypeConverter __contentTypeConverter = new ContentTypeConverter();

  // On write, dateToLong turns a Date into a nullable Long, and a null result is stored as SQL
  // NULL. On read, a NULL column reaches longToDate as a null Long.
  private final DateConverter __dateConverter = new DateConverter();

  // Holds the INSERT OR REPLACE text and the per-object binding used by insertAll. The adapter
  // runs that statement once for each Asset it is given.
  private final EntityInsertionAdapter<Asset> __insertionAdapterOfAsset;

  // Used only by delete. It binds just the id of the given Asset, so every other field of that
  // object is ignored.
  private final EntityDeletionOrUpdateAdapter<Asset> __deletionAdapterOfAsset;

  // Reusable statement for deleteAll. Each acquire must be paired with a release; otherwise the
  // shared instance is never handed out again and later acquires compile a fresh statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds the three write helpers against the given database. No SQL runs here; each helper only
  // supplies its statement text and binding when a DAO method uses it.
  public AssetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The anonymous subclass supplies the SQL text and the binding for one object. The adapter
    // compiles the text and calls bind once for each Asset it writes.
    this.__insertionAdapterOfAsset = new EntityInsertionAdapter<Asset>(__db) {
      @Override
      public String createQuery() {
        // The column list and the placeholders match one to one, 27 of each, and bind fills the
        // placeholders by position. A column added, removed or moved here must change in the same
        // position in bind. OR REPLACE means a row that breaks a primary-key or uniqueness
        // constraint first deletes the conflicting stored row, so writing an Asset that collides
        // on a key overwrites the stored copy instead of throwing.
        return "INSERT OR REPLACE INTO `assets` (`id`,`contentTitle`,`contentInfo`,`categoryId`,`contentHeader`,`contentDescription`,`bannerUrl`,`detailImageUrl`,`thumbnailUrl`,`contentType`,`contentTypeInt`,`contentUrl`,`contentFileName`,`comment`,`points`,`createdDate`,`sort`,`bannerSort`,`fileSize`,`lastModifiedDate`,`suitableFor`,`fileDuration`,`visible`,`isCourseContent`,`minRightAnswersForTestFinished`,`hasBanner`,`isCourse`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Asset value) {
        // id goes in without a null test, unlike the nullable columns below. The delete adapter
        // matches rows on this same value.
        stmt.bindLong(1, value.getId());
        // bindNull stores a missing title as SQL NULL. Reads use getString, which returns null for
        // a NULL column, so a null title survives the round trip.
        if (value.getContentTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContentTitle());
        }
        if (value.getContentInfo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContentInfo());
        }
        // A null categoryId is stored as NULL. Such a row can never satisfy categoryId = ? in
        // getAllInCategory, because an SQL comparison with NULL is never true.
        if (value.getCategoryId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCategoryId());
        }
        if (value.getContentHeader() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContentHeader());
        }
        if (value.getContentDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContentDescription());
        }
        if (value.getBannerUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBannerUrl());
        }
        if (value.getDetailImageUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDetailImageUrl());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getThumbnailUrl());
        }
        // There is no null test here: the converter's long result is bound as is, and reads turn
        // it back with longToEnum.
        stmt.bindLong(10, __contentTypeConverter.enumToLong(value.getContentType()));
        // contentTypeInt is a separate raw int column kept next to the converted contentType.
        // getAllInProgress filters on this raw column, not on the converted one.
        stmt.bindLong(11, value.getContentTypeInt());
        if (value.getContentUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getContentUrl());
        }
        if (value.getContentFileName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getContentFileName());
        }
        if (value.getComment() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getComment());
        }
        // points, bannerSort, fileSize and minRightAnswersForTestFinished all follow this Integer
        // pattern. A null becomes NULL, and the reads check isNull first so that NULL does not
        // come back as a number.
        if (value.getPoints() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getPoints());
        }
        final Long _tmp;
        // The converter result is held in a Long first, so a null from dateToLong can be detected
        // and bound as NULL. Passing it straight to bindLong would unbox null and throw.
        _tmp = __dateConverter.dateToLong(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp);
        }
        // sort is bound with no null test, as a plain int column.
        stmt.bindLong(17, value.getSort());
        if (value.getBannerSort() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.getBannerSort());
        }
        if (value.getFileSize() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getFileSize());
        }
        final Long _tmp_1;
        // Same nullable-Long handling as createdDate, here for placeholder 20.
        _tmp_1 = __dateConverter.dateToLong(value.getLastModifiedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp_1);
        }
        if (value.getSuitableFor() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getSuitableFor());
        }
        // fileDuration is stored as text. getAllInProgress compares userContent.progress against
        // this column inside its SQL.
        if (value.getFileDuration() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getFileDuration());
        }
        final int _tmp_2;
        // Booleans are written as 1 or 0. getAllVisible matches visible = 1, and every read turns
        // any non-zero value back into true.
        _tmp_2 = value.getVisible() ? 1 : 0;
        stmt.bindLong(23, _tmp_2);
        final int _tmp_3;
        // isCourseContent is stored as 1 or 0, and getAllInCategory keeps only rows where it is 0.
        _tmp_3 = value.isCourseContent() ? 1 : 0;
        stmt.bindLong(24, _tmp_3);
        if (value.getMinRightAnswersForTestFinished() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getMinRightAnswersForTestFinished());
        }
        final int _tmp_4;
        // hasBanner, and isCourse just below, use the same 1/0 encoding as visible.
        _tmp_4 = value.getHasBanner() ? 1 : 0;
        stmt.bindLong(26, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isCourse() ? 1 : 0;
        stmt.bindLong(27, _tmp_5);
      }
    };
    // Delete adapter that matches on id alone. Its handle call returns the number of rows removed,
    // which delete discards.
    this.__deletionAdapterOfAsset = new EntityDeletionOrUpdateAdapter<Asset>(__db) {
      @Override
      public String createQuery() {
        // When no row has the given id, the statement removes zero rows and raises no error.
        return "DELETE FROM `assets` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Asset value) {
        // The query has only placeholder 1, so only the id of the passed Asset matters.
        stmt.bindLong(1, value.getId());
      }
    };
    // Delete-all statement shared across calls. deleteAll acquires it, runs it and hands it back.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, each row of assets is removed. No other table is named in this
        // statement.
        final String _query = "DELETE from assets";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<Asset> assets) {
    // Fails fast when the caller's context comes from a Room suspending transaction that this
    // thread is not part of.
    __db.assertNotSuspendingTransaction();
    // If the caller already holds a transaction on this database, this one nests inside it. A
    // failure here marks the outer transaction for rollback.
    __db.beginTransaction();
    try {
      // The adapter binds and runs the INSERT OR REPLACE once per element, in list order. If two
      // entries collide on a key, the later one is the row left stored.
      __insertionAdapterOfAsset.insert(assets);
      // Reached only if every insert returned normally. Skipping it makes endTransaction roll
      // back.
      __db.setTransactionSuccessful();
    } finally {
      // Placed in finally so the transaction is always closed: it commits when marked successful
      // and rolls back when an exception skipped the mark.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Asset asset) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE. It returns a row count that is not used here.
      __deletionAdapterOfAsset.handle(asset);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released only after
    // endTransaction in the finally block, so an exception anywhere still returns it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows were removed; deleteAll ignores that count and
      // returns nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement is handed back only once the
      // transaction that used it is closed.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Asset get(final int id) {
    final String _sql = "SELECT * from assets WHERE id = ?";
    // Takes a query object from Room's shared pool, sized for one argument. It must be released
    // afterwards, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to long for binding into placeholder 1, the only placeholder.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false tells DBUtil not to copy the result into memory, so the cursor reads straight from the
    // database and must be closed here. null means the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, not by position, so the table's column order does not matter.
      // A column missing from the result makes the lookup throw before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfContentHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHeader");
      final int _cursorIndexOfContentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDescription");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfContentTypeInt = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTypeInt");
      final int _cursorIndexOfContentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "contentUrl");
      final int _cursorIndexOfContentFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "contentFileName");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfBannerSort = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerSort");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfSuitableFor = CursorUtil.getColumnIndexOrThrow(_cursor, "suitableFor");
      final int _cursorIndexOfFileDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDuration");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
      final int _cursorIndexOfIsCourseContent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourseContent");
      final int _cursorIndexOfMinRightAnswersForTestFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "minRightAnswersForTestFinished");
      final int _cursorIndexOfHasBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBanner");
      final int _cursorIndexOfIsCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourse");
      final Asset _result;
      // moveToFirst is false on an empty result, which leads to the null return. If several rows
      // matched, only the first becomes an Asset.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        // id is read with getInt and no null test, matching how bind writes it.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpContentTitle;
        // getString returns null for a NULL column, so nullable strings need no isNull test.
        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        final String _tmpContentInfo;
        _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
        final Integer _tmpCategoryId;
        // Integer columns test isNull first because getInt cannot report NULL. Without this test,
        // a stored NULL would come back as a number such as 0 instead of null.
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        final String _tmpContentHeader;
        _tmpContentHeader = _cursor.getString(_cursorIndexOfContentHeader);
        final String _tmpContentDescription;
        _tmpContentDescription = _cursor.getString(_cursorIndexOfContentDescription);
        final String _tmpBannerUrl;
        _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        final String _tmpDetailImageUrl;
        _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final ContentType _tmpContentType;
        final int _tmp;
        // contentType is read as an int and turned back into a ContentType by the same converter
        // instance that wrote it.
        _tmp = _cursor.getInt(_cursorIndexOfContentType);
        _tmpContentType = __contentTypeConverter.longToEnum(_tmp);
        final int _tmpContentTypeInt;
        _tmpContentTypeInt = _cursor.getInt(_cursorIndexOfContentTypeInt);
        final String _tmpContentUrl;
        _tmpContentUrl = _cursor.getString(_cursorIndexOfContentUrl);
        final String _tmpContentFileName;
        _tmpContentFileName = _cursor.getString(_cursorIndexOfContentFileName);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Long _tmp_1;
        // The date column is tested for NULL and held as a nullable Long, so longToDate gets
        // either the stored value or null.
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        final Date _tmpCreatedDate;
        _tmpCreatedDate = __dateConverter.longToDate(_tmp_1);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final Integer _tmpBannerSort;
        if (_cursor.isNull(_cursorIndexOfBannerSort)) {
          _tmpBannerSort = null;
        } else {
          _tmpBannerSort = _cursor.getInt(_cursorIndexOfBannerSort);
        }
        final Integer _tmpFileSize;
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _tmpFileSize = null;
        } else {
          _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        }
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        final Date _tmpLastModifiedDate;
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_2);
        final String _tmpSuitableFor;
        _tmpSuitableFor = _cursor.getString(_cursorIndexOfSuitableFor);
        final String _tmpFileDuration;
        _tmpFileDuration = _cursor.getString(_cursorIndexOfFileDuration);
        final boolean _tmpVisible;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVisible);
        // Any non-zero value reads as true, not just 1. A row written by bind always holds 1 or 0.
        _tmpVisible = _tmp_3 != 0;
        final boolean _tmpIsCourseContent;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsCourseContent);
        _tmpIsCourseContent = _tmp_4 != 0;
        final Integer _tmpMinRightAnswersForTestFinished;
        if (_cursor.isNull(_cursorIndexOfMinRightAnswersForTestFinished)) {
          _tmpMinRightAnswersForTestFinished = null;
        } else {
          _tmpMinRightAnswersForTestFinished = _cursor.getInt(_cursorIndexOfMinRightAnswersForTestFinished);
        }
        final boolean _tmpHasBanner;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasBanner);
        _tmpHasBanner = _tmp_5 != 0;
        final boolean _tmpIsCourse;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsCourse);
        _tmpIsCourse = _tmp_6 != 0;
        // The arguments follow the Asset constructor's parameter order, which is also the insert
        // column order. Swapping two fields of the same type here would still compile but would
        // put each value into the other field.
        _result = new Asset(_tmpId,_tmpContentTitle,_tmpContentInfo,_tmpCategoryId,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpThumbnailUrl,_tmpContentType,_tmpContentTypeInt,_tmpContentUrl,_tmpContentFileName,_tmpComment,_tmpPoints,_tmpCreatedDate,_tmpSort,_tmpBannerSort,_tmpFileSize,_tmpLastModifiedDate,_tmpSuitableFor,_tmpFileDuration,_tmpVisible,_tmpIsCourseContent,_tmpMinRightAnswersForTestFinished,_tmpHasBanner,_tmpIsCourse);
      } else {
        // No row was found, so get returns null and callers must handle a missing Asset.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool. Both steps run even
      // when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Asset> getAllInCategory(final int categoryId) {
    // Example: with rows (categoryId 3, isCourseContent 0), (3, 1) and (5, 0), a call with 3
    // returns only the first row. Rows whose categoryId is NULL never match. There is no ORDER BY,
    // so row order is whatever SQLite yields.
    final String _sql = "SELECT * from assets WHERE categoryId = ? and isCourseContent == 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the category argument to the single placeholder.
    _statement.bindLong(_argIndex, categoryId);
    // This is the same check as in the write methods. The read itself takes no explicit
    // transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfContentHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHeader");
      final int _cursorIndexOfContentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDescription");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfContentTypeInt = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTypeInt");
      final int _cursorIndexOfContentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "contentUrl");
      final int _cursorIndexOfContentFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "contentFileName");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfBannerSort = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerSort");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfSuitableFor = CursorUtil.getColumnIndexOrThrow(_cursor, "suitableFor");
      final int _cursorIndexOfFileDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDuration");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
      final int _cursorIndexOfIsCourseContent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourseContent");
      final int _cursorIndexOfMinRightAnswersForTestFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "minRightAnswersForTestFinished");
      final int _cursorIndexOfHasBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBanner");
      final int _cursorIndexOfIsCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourse");
      // The list is presized to the row count so adding rows does not grow it. An empty result
      // gives an empty list, never null.
      final List<Asset> _result = new ArrayList<Asset>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext visits each row once and stops
      // after the last.
      while(_cursor.moveToNext()) {
        final Asset _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpContentTitle;
        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        final String _tmpContentInfo;
        _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        final String _tmpContentHeader;
        _tmpContentHeader = _cursor.getString(_cursorIndexOfContentHeader);
        final String _tmpContentDescription;
        _tmpContentDescription = _cursor.getString(_cursorIndexOfContentDescription);
        final String _tmpBannerUrl;
        _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        final String _tmpDetailImageUrl;
        _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final ContentType _tmpContentType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfContentType);
        _tmpContentType = __contentTypeConverter.longToEnum(_tmp);
        final int _tmpContentTypeInt;
        _tmpContentTypeInt = _cursor.getInt(_cursorIndexOfContentTypeInt);
        final String _tmpContentUrl;
        _tmpContentUrl = _cursor.getString(_cursorIndexOfContentUrl);
        final String _tmpContentFileName;
        _tmpContentFileName = _cursor.getString(_cursorIndexOfContentFileName);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        final Date _tmpCreatedDate;
        _tmpCreatedDate = __dateConverter.longToDate(_tmp_1);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final Integer _tmpBannerSort;
        if (_cursor.isNull(_cursorIndexOfBannerSort)) {
          _tmpBannerSort = null;
        } else {
          _tmpBannerSort = _cursor.getInt(_cursorIndexOfBannerSort);
        }
        final Integer _tmpFileSize;
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _tmpFileSize = null;
        } else {
          _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        }
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        final Date _tmpLastModifiedDate;
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_2);
        final String _tmpSuitableFor;
        _tmpSuitableFor = _cursor.getString(_cursorIndexOfSuitableFor);
        final String _tmpFileDuration;
        _tmpFileDuration = _cursor.getString(_cursorIndexOfFileDuration);
        final boolean _tmpVisible;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVisible);
        _tmpVisible = _tmp_3 != 0;
        final boolean _tmpIsCourseContent;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsCourseContent);
        _tmpIsCourseContent = _tmp_4 != 0;
        final Integer _tmpMinRightAnswersForTestFinished;
        if (_cursor.isNull(_cursorIndexOfMinRightAnswersForTestFinished)) {
          _tmpMinRightAnswersForTestFinished = null;
        } else {
          _tmpMinRightAnswersForTestFinished = _cursor.getInt(_cursorIndexOfMinRightAnswersForTestFinished);
        }
        final boolean _tmpHasBanner;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasBanner);
        _tmpHasBanner = _tmp_5 != 0;
        final boolean _tmpIsCourse;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsCourse);
        _tmpIsCourse = _tmp_6 != 0;
        _item = new Asset(_tmpId,_tmpContentTitle,_tmpContentInfo,_tmpCategoryId,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpThumbnailUrl,_tmpContentType,_tmpContentTypeInt,_tmpContentUrl,_tmpContentFileName,_tmpComment,_tmpPoints,_tmpCreatedDate,_tmpSort,_tmpBannerSort,_tmpFileSize,_tmpLastModifiedDate,_tmpSuitableFor,_tmpFileDuration,_tmpVisible,_tmpIsCourseContent,_tmpMinRightAnswersForTestFinished,_tmpHasBanner,_tmpIsCourse);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Asset> getAll() {
    final String _sql = "SELECT * from assets";
    // Zero arguments, so the pooled query has no bindings to fill.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The result is not copied into memory; it is read row by row while the cursor stays open, and
    // the cursor is closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing column fails the whole call before any Asset is built, so a table lacking one of
      // these columns yields an exception, not a partial list.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfContentHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHeader");
      final int _cursorIndexOfContentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDescription");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfContentTypeInt = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTypeInt");
      final int _cursorIndexOfContentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "contentUrl");
      final int _cursorIndexOfContentFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "contentFileName");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfBannerSort = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerSort");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfSuitableFor = CursorUtil.getColumnIndexOrThrow(_cursor, "suitableFor");
      final int _cursorIndexOfFileDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDuration");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
      final int _cursorIndexOfIsCourseContent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourseContent");
      final int _cursorIndexOfMinRightAnswersForTestFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "minRightAnswersForTestFinished");
      final int _cursorIndexOfHasBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBanner");
      final int _cursorIndexOfIsCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourse");
      final List<Asset> _result = new ArrayList<Asset>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Asset _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpContentTitle;
        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        final String _tmpContentInfo;
        _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        final String _tmpContentHeader;
        _tmpContentHeader = _cursor.getString(_cursorIndexOfContentHeader);
        final String _tmpContentDescription;
        _tmpContentDescription = _cursor.getString(_cursorIndexOfContentDescription);
        final String _tmpBannerUrl;
        _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        final String _tmpDetailImageUrl;
        _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final ContentType _tmpContentType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfContentType);
        _tmpContentType = __contentTypeConverter.longToEnum(_tmp);
        final int _tmpContentTypeInt;
        _tmpContentTypeInt = _cursor.getInt(_cursorIndexOfContentTypeInt);
        final String _tmpContentUrl;
        _tmpContentUrl = _cursor.getString(_cursorIndexOfContentUrl);
        final String _tmpContentFileName;
        _tmpContentFileName = _cursor.getString(_cursorIndexOfContentFileName);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        final Date _tmpCreatedDate;
        _tmpCreatedDate = __dateConverter.longToDate(_tmp_1);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final Integer _tmpBannerSort;
        if (_cursor.isNull(_cursorIndexOfBannerSort)) {
          _tmpBannerSort = null;
        } else {
          _tmpBannerSort = _cursor.getInt(_cursorIndexOfBannerSort);
        }
        final Integer _tmpFileSize;
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _tmpFileSize = null;
        } else {
          _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        }
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        final Date _tmpLastModifiedDate;
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_2);
        final String _tmpSuitableFor;
        _tmpSuitableFor = _cursor.getString(_cursorIndexOfSuitableFor);
        final String _tmpFileDuration;
        _tmpFileDuration = _cursor.getString(_cursorIndexOfFileDuration);
        final boolean _tmpVisible;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVisible);
        _tmpVisible = _tmp_3 != 0;
        final boolean _tmpIsCourseContent;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsCourseContent);
        _tmpIsCourseContent = _tmp_4 != 0;
        final Integer _tmpMinRightAnswersForTestFinished;
        if (_cursor.isNull(_cursorIndexOfMinRightAnswersForTestFinished)) {
          _tmpMinRightAnswersForTestFinished = null;
        } else {
          _tmpMinRightAnswersForTestFinished = _cursor.getInt(_cursorIndexOfMinRightAnswersForTestFinished);
        }
        final boolean _tmpHasBanner;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasBanner);
        _tmpHasBanner = _tmp_5 != 0;
        final boolean _tmpIsCourse;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsCourse);
        _tmpIsCourse = _tmp_6 != 0;
        _item = new Asset(_tmpId,_tmpContentTitle,_tmpContentInfo,_tmpCategoryId,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpThumbnailUrl,_tmpContentType,_tmpContentTypeInt,_tmpContentUrl,_tmpContentFileName,_tmpComment,_tmpPoints,_tmpCreatedDate,_tmpSort,_tmpBannerSort,_tmpFileSize,_tmpLastModifiedDate,_tmpSuitableFor,_tmpFileDuration,_tmpVisible,_tmpIsCourseContent,_tmpMinRightAnswersForTestFinished,_tmpHasBanner,_tmpIsCourse);
        _result.add(_item);
      }
      // The list holds every row of the table; no paging is done here.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Asset> getAllFavorites() {
    // SELECT * returns the favorite columns followed by the assets columns in one row. If two
    // favorite rows share a contentId, the same Asset appears twice in the list.
    final String _sql = "SELECT * from favorite INNER JOIN assets ON assets.id == favorite.contentId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfContentHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHeader");
      final int _cursorIndexOfContentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDescription");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfContentTypeInt = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTypeInt");
      final int _cursorIndexOfContentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "contentUrl");
      final int _cursorIndexOfContentFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "contentFileName");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfBannerSort = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerSort");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfSuitableFor = CursorUtil.getColumnIndexOrThrow(_cursor, "suitableFor");
      final int _cursorIndexOfFileDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDuration");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
      final int _cursorIndexOfIsCourseContent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourseContent");
      final int _cursorIndexOfMinRightAnswersForTestFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "minRightAnswersForTestFinished");
      final int _cursorIndexOfHasBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBanner");
      final int _cursorIndexOfIsCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourse");
      // The list is sized from the joined row count, not from the number of distinct assets.
      final List<Asset> _result = new ArrayList<Asset>(_cursor.getCount());
      // Each joined row yields one Asset, built from the columns found by name above.
      while(_cursor.moveToNext()) {
        final Asset _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpId_1;
        _tmpId_1 = _cursor.getInt(_cursorIndexOfId_1);
        final String _tmpContentTitle;
        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        final String _tmpContentInfo;
        _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        final String _tmpContentHeader;
        _tmpContentHeader = _cursor.getString(_cursorIndexOfContentHeader);
        final String _tmpContentDescription;
        _tmpContentDescription = _cursor.getString(_cursorIndexOfContentDescription);
        final String _tmpBannerUrl;
        _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        final String _tmpDetailImageUrl;
        _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final ContentType _tmpContentType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfContentType);
        _tmpContentType = __contentTypeConverter.longToEnum(_tmp);
        final int _tmpContentTypeInt;
        _tmpContentTypeInt = _cursor.getInt(_cursorIndexOfContentTypeInt);
        final String _tmpContentUrl;
        _tmpContentUrl = _cursor.getString(_cursorIndexOfContentUrl);
        final String _tmpContentFileName;
        _tmpContentFileName = _cursor.getString(_cursorIndexOfContentFileName);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        final Date _tmpCreatedDate;
        _tmpCreatedDate = __dateConverter.longToDate(_tmp_1);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final Integer _tmpBannerSort;
        if (_cursor.isNull(_cursorIndexOfBannerSort)) {
          _tmpBannerSort = null;
        } else {
          _tmpBannerSort = _cursor.getInt(_cursorIndexOfBannerSort);
        }
        final Integer _tmpFileSize;
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _tmpFileSize = null;
        } else {
          _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        }
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        final Date _tmpLastModifiedDate;
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_2);
        final String _tmpSuitableFor;
        _tmpSuitableFor = _cursor.getString(_cursorIndexOfSuitableFor);
        final String _tmpFileDuration;
        _tmpFileDuration = _cursor.getString(_cursorIndexOfFileDuration);
        final boolean _tmpVisible;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVisible);
        _tmpVisible = _tmp_3 != 0;
        final boolean _tmpIsCourseContent;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsCourseContent);
        _tmpIsCourseContent = _tmp_4 != 0;
        final Integer _tmpMinRightAnswersForTestFinished;
        if (_cursor.isNull(_cursorIndexOfMinRightAnswersForTestFinished)) {
          _tmpMinRightAnswersForTestFinished = null;
        } else {
          _tmpMinRightAnswersForTestFinished = _cursor.getInt(_cursorIndexOfMinRightAnswersForTestFinished);
        }
        final boolean _tmpHasBanner;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasBanner);
        _tmpHasBanner = _tmp_5 != 0;
        final boolean _tmpIsCourse;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsCourse);
        _tmpIsCourse = _tmp_6 != 0;
        _item = new Asset(_tmpId,_tmpContentTitle,_tmpContentInfo,_tmpCategoryId,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpThumbnailUrl,_tmpContentType,_tmpContentTypeInt,_tmpContentUrl,_tmpContentFileName,_tmpComment,_tmpPoints,_tmpCreatedDate,_tmpSort,_tmpBannerSort,_tmpFileSize,_tmpLastModifiedDate,_tmpSuitableFor,_tmpFileDuration,_tmpVisible,_tmpIsCourseContent,_tmpMinRightAnswersForTestFinished,_tmpHasBanner,_tmpIsCourse);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Asset> getAllInProgress() {
    // AND binds tighter than OR, so the filter reads as (progress < fileDuration) OR
    // (contentTypeInt == 4 AND progress < 100). Example: a row with progress 40 and contentTypeInt
    // 4 passes through the second part whatever fileDuration holds. With progress 120, the same
    // row can pass only through the first part. DESC puts the largest seenDate first.
    final String _sql = "SELECT * from userContent INNER JOIN assets ON assets.id == userContent.contentId WHERE userContent.progress < assets.fileDuration OR assets.contentTypeInt == 4 AND userContent.progress < 100 ORDER BY userContent.seenDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfContentHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHeader");
      final int _cursorIndexOfContentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDescription");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfContentTypeInt = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTypeInt");
      final int _cursorIndexOfContentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "contentUrl");
      final int _cursorIndexOfContentFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "contentFileName");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfCreatedDate_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfBannerSort = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerSort");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfSuitableFor = CursorUtil.getColumnIndexOrThrow(_cursor, "suitableFor");
      final int _cursorIndexOfFileDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDuration");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
      final int _cursorIndexOfIsCourseContent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourseContent");
      final int _cursorIndexOfMinRightAnswersForTestFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "minRightAnswersForTestFinished");
      final int _cursorIndexOfHasBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBanner");
      final int _cursorIndexOfIsCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourse");
      // One Asset is added per joined row, so an asset with several matching userContent rows
      // appears several times.
      final List<Asset> _result = new ArrayList<Asset>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Asset _item;
        final Date _tmpCreatedDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = __dateConverter.longToDate(_tmp);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpId_1;
        _tmpId_1 = _cursor.getInt(_cursorIndexOfId_1);
        final String _tmpContentTitle;
        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        final String _tmpContentInfo;
        _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        final String _tmpContentHeader;
        _tmpContentHeader = _cursor.getString(_cursorIndexOfContentHeader);
        final String _tmpContentDescription;
        _tmpContentDescription = _cursor.getString(_cursorIndexOfContentDescription);
        final String _tmpBannerUrl;
        _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        final String _tmpDetailImageUrl;
        _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final ContentType _tmpContentType;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfContentType);
        _tmpContentType = __contentTypeConverter.longToEnum(_tmp_1);
        final int _tmpContentTypeInt;
        _tmpContentTypeInt = _cursor.getInt(_cursorIndexOfContentTypeInt);
        final String _tmpContentUrl;
        _tmpContentUrl = _cursor.getString(_cursorIndexOfContentUrl);
        final String _tmpContentFileName;
        _tmpContentFileName = _cursor.getString(_cursorIndexOfContentFileName);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Date _tmpCreatedDate_1;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedDate_1)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedDate_1);
        }
        _tmpCreatedDate_1 = __dateConverter.longToDate(_tmp_2);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final Integer _tmpBannerSort;
        if (_cursor.isNull(_cursorIndexOfBannerSort)) {
          _tmpBannerSort = null;
        } else {
          _tmpBannerSort = _cursor.getInt(_cursorIndexOfBannerSort);
        }
        final Integer _tmpFileSize;
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _tmpFileSize = null;
        } else {
          _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        }
        final Date _tmpLastModifiedDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_3);
        final String _tmpSuitableFor;
        _tmpSuitableFor = _cursor.getString(_cursorIndexOfSuitableFor);
        final String _tmpFileDuration;
        _tmpFileDuration = _cursor.getString(_cursorIndexOfFileDuration);
        final boolean _tmpVisible;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfVisible);
        _tmpVisible = _tmp_4 != 0;
        final boolean _tmpIsCourseContent;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsCourseContent);
        _tmpIsCourseContent = _tmp_5 != 0;
        final Integer _tmpMinRightAnswersForTestFinished;
        if (_cursor.isNull(_cursorIndexOfMinRightAnswersForTestFinished)) {
          _tmpMinRightAnswersForTestFinished = null;
        } else {
          _tmpMinRightAnswersForTestFinished = _cursor.getInt(_cursorIndexOfMinRightAnswersForTestFinished);
        }
        final boolean _tmpHasBanner;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasBanner);
        _tmpHasBanner = _tmp_6 != 0;
        final boolean _tmpIsCourse;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsCourse);
        _tmpIsCourse = _tmp_7 != 0;
        _item = new Asset(_tmpId,_tmpContentTitle,_tmpContentInfo,_tmpCategoryId,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpThumbnailUrl,_tmpContentType,_tmpContentTypeInt,_tmpContentUrl,_tmpContentFileName,_tmpComment,_tmpPoints,_tmpCreatedDate,_tmpSort,_tmpBannerSort,_tmpFileSize,_tmpLastModifiedDate,_tmpSuitableFor,_tmpFileDuration,_tmpVisible,_tmpIsCourseContent,_tmpMinRightAnswersForTestFinished,_tmpHasBanner,_tmpIsCourse);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Asset> getAllVisible() {
    final String _sql = "SELECT * from assets WHERE visible = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfContentHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHeader");
      final int _cursorIndexOfContentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDescription");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfContentTypeInt = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTypeInt");
      final int _cursorIndexOfContentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "contentUrl");
      final int _cursorIndexOfContentFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "contentFileName");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfBannerSort = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerSort");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfSuitableFor = CursorUtil.getColumnIndexOrThrow(_cursor, "suitableFor");
      final int _cursorIndexOfFileDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDuration");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
      final int _cursorIndexOfIsCourseContent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourseContent");
      final int _cursorIndexOfMinRightAnswersForTestFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "minRightAnswersForTestFinished");
      final int _cursorIndexOfHasBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBanner");
      final int _cursorIndexOfIsCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourse");
      final List<Asset> _result = new ArrayList<Asset>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Asset _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpContentTitle;
        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        final String _tmpContentInfo;
        _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        final String _tmpContentHeader;
        _tmpContentHeader = _cursor.getString(_cursorIndexOfContentHeader);
        final String _tmpContentDescription;
        _tmpContentDescription = _cursor.getString(_cursorIndexOfContentDescription);
        final String _tmpBannerUrl;
        _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        final String _tmpDetailImageUrl;
        _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final ContentType _tmpContentType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfContentType);
        _tmpContentType = __contentTypeConverter.longToEnum(_tmp);
        final int _tmpContentTypeInt;
        _tmpContentTypeInt = _cursor.getInt(_cursorIndexOfContentTypeInt);
        final String _tmpContentUrl;
        _tmpContentUrl = _cursor.getString(_cursorIndexOfContentUrl);
        final String _tmpContentFileName;
        _tmpContentFileName = _cursor.getString(_cursorIndexOfContentFileName);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        final Date _tmpCreatedDate;
        _tmpCreatedDate = __dateConverter.longToDate(_tmp_1);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final Integer _tmpBannerSort;
        if (_cursor.isNull(_cursorIndexOfBannerSort)) {
          _tmpBannerSort = null;
        } else {
          _tmpBannerSort = _cursor.getInt(_cursorIndexOfBannerSort);
        }
        final Integer _tmpFileSize;
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _tmpFileSize = null;
        } else {
          _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        }
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        final Date _tmpLastModifiedDate;
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_2);
        final String _tmpSuitableFor;
        _tmpSuitableFor = _cursor.getString(_cursorIndexOfSuitableFor);
        final String _tmpFileDuration;
        _tmpFileDuration = _cursor.getString(_cursorIndexOfFileDuration);
        final boolean _tmpVisible;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVisible);
        _tmpVisible = _tmp_3 != 0;
        final boolean _tmpIsCourseContent;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsCourseContent);
        _tmpIsCourseContent = _tmp_4 != 0;
        final Integer _tmpMinRightAnswersForTestFinished;
        if (_cursor.isNull(_cursorIndexOfMinRightAnswersForTestFinished)) {
          _tmpMinRightAnswersForTestFinished = null;
        } else {
          _tmpMinRightAnswersForTestFinished = _cursor.getInt(_cursorIndexOfMinRightAnswersForTestFinished);
        }
        final boolean _tmpHasBanner;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasBanner);
        _tmpHasBanner = _tmp_5 != 0;
        final boolean _tmpIsCourse;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsCourse);
        _tmpIsCourse = _tmp_6 != 0;
        _item = new Asset(_tmpId,_tmpContentTitle,_tmpContentInfo,_tmpCategoryId,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpThumbnailUrl,_tmpContentType,_tmpContentTypeInt,_tmpContentUrl,_tmpContentFileName,_tmpComment,_tmpPoints,_tmpCreatedDate,_tmpSort,_tmpBannerSort,_tmpFileSize,_tmpLastModifiedDate,_tmpSuitableFor,_tmpFileDuration,_tmpVisible,_tmpIsCourseContent,_tmpMinRightAnswersForTestFinished,_tmpHasBanner,_tmpIsCourse);
        _result.add(_item);
      }
      // The list is empty when no row has visible = 1.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long count() {
    final String _sql = "SELECT COUNT(*) from assets";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // COUNT(*) yields one row even for an empty table, holding 0, so the else branch is a
      // fallback that also gives 0.
      if(_cursor.moveToFirst()) {
        // Column 0 is the only column of a COUNT(*) result.
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Asset> getAllIn(final List<Integer> itemIds) {
    // Starts the SQL text. The number of placeholders depends on the list, so the query cannot be
    // a fixed string.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" from assets WHERE id IN(");
    // A null list fails here with a NullPointerException before any SQL is built.
    final int _inputSize = itemIds.size();
    // Appends comma-separated question marks. Example: three ids give SELECT * from assets WHERE
    // id IN(?,?,?). An empty list gives IN(), which SQLite accepts and which matches no row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No fixed arguments come before the list, so the argument count is just the list size. That
    // count must stay within SQLite's limit on bound parameters.
    final int _argCount = 0 + _inputSize;
    // The pooled query is sized for exactly that many arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds in list order starting at placeholder 1. Example: [5, null, 9] binds 5 to 1, NULL to 2
    // and 9 to 3.
    for (Integer _item : itemIds) {
      // A null entry is bound as NULL. Comparing id with NULL is never true, so that entry matches
      // no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // The query runs only after every list element is bound; the binding stops exactly at the list
    // size, matching the placeholder count.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfContentHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHeader");
      final int _cursorIndexOfContentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDescription");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfContentTypeInt = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTypeInt");
      final int _cursorIndexOfContentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "contentUrl");
      final int _cursorIndexOfContentFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "contentFileName");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfBannerSort = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerSort");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfSuitableFor = CursorUtil.getColumnIndexOrThrow(_cursor, "suitableFor");
      final int _cursorIndexOfFileDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDuration");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
      final int _cursorIndexOfIsCourseContent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourseContent");
      final int _cursorIndexOfMinRightAnswersForTestFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "minRightAnswersForTestFinished");
      final int _cursorIndexOfHasBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBanner");
      final int _cursorIndexOfIsCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourse");
      final List<Asset> _result = new ArrayList<Asset>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Asset _item_1;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpContentTitle;
        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        final String _tmpContentInfo;
        _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
        final String _tmpContentHeader;
        _tmpContentHeader = _cursor.getString(_cursorIndexOfContentHeader);
        final String _tmpContentDescription;
        _tmpContentDescription = _cursor.getString(_cursorIndexOfContentDescription);
        final String _tmpBannerUrl;
        _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
        final String _tmpDetailImageUrl;
        _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final ContentType _tmpContentType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfContentType);
        _tmpContentType = __contentTypeConverter.longToEnum(_tmp);
        final int _tmpContentTypeInt;
        _tmpContentTypeInt = _cursor.getInt(_cursorIndexOfContentTypeInt);
        final String _tmpContentUrl;
        _tmpContentUrl = _cursor.getString(_cursorIndexOfContentUrl);
        final String _tmpContentFileName;
        _tmpContentFileName = _cursor.getString(_cursorIndexOfContentFileName);
        final String _tmpComment;
        _tmpComment = _cursor.getString(_cursorIndexOfComment);
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        final Date _tmpCreatedDate;
        _tmpCreatedDate = __dateConverter.longToDate(_tmp_1);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final Integer _tmpBannerSort;
        if (_cursor.isNull(_cursorIndexOfBannerSort)) {
          _tmpBannerSort = null;
        } else {
          _tmpBannerSort = _cursor.getInt(_cursorIndexOfBannerSort);
        }
        final Integer _tmpFileSize;
        if (_cursor.isNull(_cursorIndexOfFileSize)) {
          _tmpFileSize = null;
        } else {
          _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
        }
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        final Date _tmpLastModifiedDate;
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_2);
        final String _tmpSuitableFor;
        _tmpSuitableFor = _cursor.getString(_cursorIndexOfSuitableFor);
        final String _tmpFileDuration;
        _tmpFileDuration = _cursor.getString(_cursorIndexOfFileDuration);
        final boolean _tmpVisible;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVisible);
        _tmpVisible = _tmp_3 != 0;
        final boolean _tmpIsCourseContent;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsCourseContent);
        _tmpIsCourseContent = _tmp_4 != 0;
        final Integer _tmpMinRightAnswersForTestFinished;
        if (_cursor.isNull(_cursorIndexOfMinRightAnswersForTestFinished)) {
          _tmpMinRightAnswersForTestFinished = null;
        } else {
          _tmpMinRightAnswersForTestFinished = _cursor.getInt(_cursorIndexOfMinRightAnswersForTestFinished);
        }
        final boolean _tmpHasBanner;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfHasBanner);
        _tmpHasBanner = _tmp_5 != 0;
        final boolean _tmpIsCourse;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsCourse);
        _tmpIsCourse = _tmp_6 != 0;
        _item_1 = new Asset(_tmpId,_tmpContentTitle,_tmpContentInfo,_tmpCategoryId,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpThumbnailUrl,_tmpContentType,_tmpContentTypeInt,_tmpContentUrl,_tmpContentFileName,_tmpComment,_tmpPoints,_tmpCreatedDate,_tmpSort,_tmpBannerSort,_tmpFileSize,_tmpLastModifiedDate,_tmpSuitableFor,_tmpFileDuration,_tmpVisible,_tmpIsCourseContent,_tmpMinRightAnswersForTestFinished,_tmpHasBanner,_tmpIsCourse);
        _result.add(_item_1);
      }
      // The list is empty when nothing matched, never null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Called by the generated LemonDatabase_Impl; this class makes its own converters.
  public static List<Class<?>> getRequiredConverters() {
    // An empty list: no converter instance has to be registered with the database builder for this
    // DAO.
    return Collections.emptyList();
  }
}
