/*
 * Stores and reads the links between courses and content items in the course_content_join table,
 * each link holding a content id, a course id and a sort order. Every DAO method works through the
 * one RoomDatabase passed to the constructor. Writes open a transaction, mark it successful only
 * after the statement runs, and end it in a finally block. Reads bind one id into a pooled query,
 * walk the cursor row by row into Asset or CourseContentJoin objects, then close the cursor and
 * release the query. Both asset reads share the two converter fields to turn stored integers into
 * a ContentType and stored longs into Dates.
 */
package com.synotia.lemon.persistence.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.synotia.lemon.network.model.ContentType;
import com.synotia.lemon.persistence.Asset;
import com.synotia.lemon.persistence.ContentTypeConverter;
import com.synotia.lemon.persistence.CourseContentJoin;
import com.synotia.lemon.persistence.DateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CourseContentJoinDao_Impl implements CourseContentJoinDao {
  // Database that every statement and query here runs against; it also holds the transaction state
  // that the begin, setSuccessful and end calls act on.
  private final RoomDatabase __db;

  // Insert statement shared by insert and insertAll; it binds one CourseContentJoin per execution,
  // so a list insert reuses the same compiled statement for each element.
  private final EntityInsertionAdapter<CourseContentJoin> __insertionAdapterOfCourseContentJoin;

  // Pooled DELETE statement for deleteAll; each acquire must be paired with a release, or the
  // statement stays checked out.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Maps the integer stored in the contentType column to a ContentType; one instance per DAO, used
  // by both asset queries.
  private final ContentTypeConverter __contentTypeConverter = new ContentTypeConverter();

  // Turns a nullable epoch long from a date column into a Date; the null case is passed through to
  // the converter rather than handled here.
  private final DateConverter __dateConverter = new DateConverter();

  // Builds the insert adapter and the delete statement around the given database. Their SQL is
  // supplied through createQuery, so the statements are prepared on use rather than here.
  public CourseContentJoinDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCourseContentJoin = new EntityInsertionAdapter<CourseContentJoin>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a row that breaks a table constraint throws and aborts the statement, and
        // the enclosing transaction then rolls back because it was never marked successful. The
        // placeholder order contentId, courseId, sortOrder must match the bind indexes below.
        return "INSERT OR ABORT INTO `course_content_join` (`contentId`,`courseId`,`sortOrder`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CourseContentJoin value) {
        // Bind indexes are 1-based and follow the column list: 1 is contentId, 2 is courseId and 3
        // is sortOrder. Reordering the columns in the SQL means renumbering these calls.
        stmt.bindLong(1, value.getContentId());
        stmt.bindLong(2, value.getCourseId());
        stmt.bindLong(3, value.getSortOrder());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every link row is removed; rows in the assets table are not touched.
        final String _query = "DELETE from course_content_join";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CourseContentJoin courseContentJoin) {
    // Room check that fails fast if this blocking call is made while a suspending transaction is
    // active, before any database work starts.
    __db.assertNotSuspendingTransaction();
    // The order begin, run, setTransactionSuccessful, end matters: endTransaction commits only if
    // the success flag was set, so an exception from the insert skips it and the row is rolled
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCourseContentJoin.insert(courseContentJoin);
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction is never left open on this thread.
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<CourseContentJoin> courseContentJoins) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction. If the third of five links breaks a constraint,
      // the exception skips setTransactionSuccessful and the first two inserts are rolled back
      // too. An empty list inserts nothing and commits an empty transaction.
      __insertionAdapterOfCourseContentJoin.insert(courseContentJoins);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released in the finally block
    // only after endTransaction, so it goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded; callers can't learn how many links were removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<Asset> getAssetsForCourse(final int courseId) {
    // Joins each link of the course to its asset row, so each matching link yields one Asset.
    // There is no ORDER BY, so the list comes back in whatever order SQLite produces. A course
    // with no links gives an empty list.
    final String _sql = "SELECT * FROM assets INNER JOIN course_content_join ON assets.id=course_content_join.contentId WHERE course_content_join.courseId=?";
    // Takes a query object from Room's pool sized for one argument; it is handed back by release
    // in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, courseId);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as-is without copying it first, and null means the query can't be
    // cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name in the SELECT * result. getColumnIndexOrThrow throws
      // IllegalArgumentException if a name is absent, so renaming a column of assets breaks this
      // method at run time, not at build time. The link table's own columns are in the result but
      // are not read.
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
      // Presizes the list to the row count, so adding every row never grows the backing array.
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
        // Nullable integer columns are checked with isNull first because getInt cannot return
        // null. Without this check a NULL categoryId would come back as a number instead of null.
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
        // The type is read as an int and widened when passed to longToEnum; the resulting
        // ContentType is whatever the converter maps that number to.
        _tmp = _cursor.getInt(_cursorIndexOfContentType);
        _tmpContentType = __contentTypeConverter.longToEnum(_tmp);
        final int _tmpContentTypeInt;
        // contentTypeInt is read as a raw int with no conversion, kept alongside the converted
        // contentType.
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
        final Date _tmpCreatedDate;
        final Long _tmp_1;
        // Dates are stored as longs. A NULL column becomes a null Long, which is still passed
        // through longToDate, so the converter decides what a missing date turns into.
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = __dateConverter.longToDate(_tmp_1);
        final int _tmpSort;
        // sort is read without a null check and goes into a plain int field.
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
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_2);
        final String _tmpSuitableFor;
        _tmpSuitableFor = _cursor.getString(_cursorIndexOfSuitableFor);
        final String _tmpFileDuration;
        _tmpFileDuration = _cursor.getString(_cursorIndexOfFileDuration);
        final boolean _tmpVisible;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVisible);
        // Booleans are stored as integers and any non-zero value counts as true: 1 gives true, 0
        // gives false, and 2 would also give true.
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
        // Arguments are positional and must follow the Asset constructor's parameter order
        // exactly. Swapping two of the same type, such as bannerUrl and thumbnailUrl, would
        // compile but put the values in the wrong fields.
        _item = new Asset(_tmpId,_tmpContentTitle,_tmpContentInfo,_tmpCategoryId,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpThumbnailUrl,_tmpContentType,_tmpContentTypeInt,_tmpContentUrl,_tmpContentFileName,_tmpComment,_tmpPoints,_tmpCreatedDate,_tmpSort,_tmpBannerSort,_tmpFileSize,_tmpLastModifiedDate,_tmpSuitableFor,_tmpFileDuration,_tmpVisible,_tmpIsCourseContent,_tmpMinRightAnswersForTestFinished,_tmpHasBanner,_tmpIsCourse);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to the pool, and this runs even if
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Asset> getVisibleAssetsForCourse(final int courseId) {
    // Same join as getAssetsForCourse, plus ORDER BY sortOrder ascending. For example, links with
    // sortOrder 3, 1 and 2 give their assets in the order 1, 2, 3. Links with equal sortOrder have
    // no fixed order among themselves.
    final String _sql = "SELECT * FROM assets INNER JOIN course_content_join ON assets.id=course_content_join.contentId WHERE course_content_join.courseId=? ORDER BY course_content_join.sortOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, courseId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The lookups and row mapping below repeat those in getAssetsForCourse. A change to Asset's
      // columns or constructor must be made in both methods.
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
      // Returned in cursor order, so the list keeps the ORDER BY result.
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
        // The null checks keep a NULL categoryId as null rather than reading it as a number.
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
        // Uses the same shared converter instance as the other asset query.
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
        final Date _tmpCreatedDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        // Null created dates are handed to longToDate just as in the unsorted query.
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
        final Date _tmpLastModifiedDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_2);
        final String _tmpSuitableFor;
        _tmpSuitableFor = _cursor.getString(_cursorIndexOfSuitableFor);
        final String _tmpFileDuration;
        _tmpFileDuration = _cursor.getString(_cursorIndexOfFileDuration);
        final boolean _tmpVisible;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVisible);
        // Non-zero means visible; the value is only copied into the Asset here and does not limit
        // which rows the query returns.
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
        // Positional constructor call; the argument order must match Asset's parameters, the same
        // as in the unsorted query.
        _item = new Asset(_tmpId,_tmpContentTitle,_tmpContentInfo,_tmpCategoryId,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpThumbnailUrl,_tmpContentType,_tmpContentTypeInt,_tmpContentUrl,_tmpContentFileName,_tmpComment,_tmpPoints,_tmpCreatedDate,_tmpSort,_tmpBannerSort,_tmpFileSize,_tmpLastModifiedDate,_tmpSuitableFor,_tmpFileDuration,_tmpVisible,_tmpIsCourseContent,_tmpMinRightAnswersForTestFinished,_tmpHasBanner,_tmpIsCourse);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cleanup order is the same as above: close the cursor, then return the query to the
      // pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CourseContentJoin> getCoursesForAsset(final int contentId) {
    // Reads the raw link rows for one content id without touching the assets table. The rows come
    // back in no fixed order, and a content id with no links gives an empty list.
    final String _sql = "SELECT * FROM course_content_join  WHERE contentId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the three link columns are looked up, because this query selects from the link table
      // alone.
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final List<CourseContentJoin> _result = new ArrayList<CourseContentJoin>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CourseContentJoin _item;
        final int _tmpContentId;
        _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
        final int _tmpCourseId;
        _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        // Constructor order contentId, courseId, sortOrder matches the insert's bind order, so a
        // row read here can be passed straight back to insert.
        _item = new CourseContentJoin(_tmpContentId,_tmpCourseId,_tmpSortOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Called by the generated LemonDatabase_Impl; this class makes its own converters.
  public static List<Class<?>> getRequiredConverters() {
    // Collections.emptyList is immutable, so callers can read the result but cannot add to it.
    return Collections.emptyList();
  }
}
