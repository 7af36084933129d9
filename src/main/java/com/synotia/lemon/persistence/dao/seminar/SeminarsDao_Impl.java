/*
 * Stores and loads Seminar rows in the seminars SQLite table through a RoomDatabase, implementing
 * SeminarsDao. Writes use three statements set up once in the constructor: an INSERT OR REPLACE
 * adapter for lists, a delete-by-id adapter, and a shared statement that deletes every row. Each
 * write runs in its own transaction, which commits only if the statement returns without throwing.
 * Reads take a pooled RoomSQLiteQuery, bind any argument, open a cursor, look up all 29 column
 * indexes by name, and build each row into a Seminar with its 29-argument constructor. One
 * DateConverter instance turns dates into Long column values on write and back into Date objects
 * on read.
 */
package com.synotia.lemon.persistence.dao.seminar;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.synotia.lemon.persistence.DateConverter;
import com.synotia.lemon.persistence.Seminar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Final implementation of SeminarsDao. Every public DAO method calls
 * assertNotSuspendingTransaction before it touches the database, so these blocking calls are kept
 * out of a suspending transaction. The suppressed warnings cover the raw and deprecated Room
 * helper calls used below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SeminarsDao_Impl implements SeminarsDao {
  // Database these statements are compiled against and whose transactions wrap every write. It is
  // supplied once and never replaced.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and the binding of one Seminar to its 29 placeholders.
  // insertAll reuses it for every element of a list.
  private final EntityInsertionAdapter<Seminar> __insertionAdapterOfSeminar;

  // Holds the delete-by-id statement. Only the id of the passed Seminar is bound, so its other
  // fields have no effect on which row is removed.
  private final EntityDeletionOrUpdateAdapter<Seminar> __deletionAdapterOfSeminar;

  // Reusable compiled statement for deleting all rows. deleteAll must hand it back with release
  // after each use so the next caller can acquire it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared by the insertion binder and all three readers to map the three Date fields to and from
  // Long column values. Using the same instance keeps the encoding the same in both directions.
  private final DateConverter __dateConverter = new DateConverter();

  // Builds the three write statements eagerly, so no SQL is compiled here. Each statement is
  // compiled against __db when it is first used.
  public SeminarsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binding adapter for insertAll. The statement text and bind() have to agree on order:
    // placeholder n takes the n-th column named in the list.
    this.__insertionAdapterOfSeminar = new EntityInsertionAdapter<Seminar>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that clashes with an existing row on a unique or primary
        // key constraint is removed first, then the new row is written. It is not rejected. The
        // list names 29 columns and has 29 placeholders. Adding or reordering a column means
        // changing this text, every bind index below and the readers' constructor call together.
        return "INSERT OR REPLACE INTO `seminars` (`id`,`systemUserId`,`mandantId`,`seminarFolderId`,`title1`,`title2`,`description`,`courseContents`,`requirements`,`targetGroup`,`duration`,`maxParticipants`,`mandatory`,`approvalNecessary`,`thumbnailUrl`,`thumbnailFilename`,`detailImageUrl`,`detailImageFilename`,`language`,`visible`,`isWebinar`,`feedbackFormUrl`,`feedbackFormMaterialId`,`supportEmail`,`sort`,`points`,`createdDate`,`modifiedDate`,`imageModifiedDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Seminar value) {
        // Placeholder indexes start at 1. Primitive fields such as id, systemUserId and
        // seminarFolderId are bound directly with no null check.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSystemUserId());
        // Nullable boxed and String fields are checked first. Binding a null one as a Java value
        // would not store SQL NULL, so bindNull is called explicitly. The same pattern repeats for
        // every nullable column up to index 24.
        if (value.getMandantId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getMandantId());
        }
        stmt.bindLong(4, value.getSeminarFolderId());
        if (value.getTitle1() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle1());
        }
        if (value.getTitle2() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTitle2());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDescription());
        }
        if (value.getCourseContents() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCourseContents());
        }
        if (value.getRequirements() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRequirements());
        }
        if (value.getTargetGroup() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTargetGroup());
        }
        if (value.getDuration() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDuration());
        }
        if (value.getMaxParticipants() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getMaxParticipants());
        }
        // mandatory, approvalNecessary, visible and isWebinar are bound as integers with no null
        // branch. The readers fetch them back with getInt.
        stmt.bindLong(13, value.getMandatory());
        stmt.bindLong(14, value.getApprovalNecessary());
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getThumbnailUrl());
        }
        if (value.getThumbnailFilename() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getThumbnailFilename());
        }
        if (value.getDetailImageUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getDetailImageUrl());
        }
        if (value.getDetailImageFilename() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDetailImageFilename());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getLanguage());
        }
        stmt.bindLong(20, value.getVisible());
        // The getter for column 21 is named isWebinar rather than getIsWebinar. The stored column
        // name is still isWebinar.
        stmt.bindLong(21, value.isWebinar());
        if (value.getFeedbackFormUrl() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getFeedbackFormUrl());
        }
        if (value.getFeedbackFormMaterialId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.getFeedbackFormMaterialId());
        }
        if (value.getSupportEmail() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSupportEmail());
        }
        stmt.bindLong(25, value.getSort());
        stmt.bindLong(26, value.getPoints());
        // Dates are not bound directly. The converter produces a Long for each one, and when it
        // yields null the column is bound as SQL NULL. The same steps repeat for modifiedDate at
        // index 28 and imageModifiedDate at index 29.
        final Long _tmp;
        _tmp = __dateConverter.dateToLong(value.getCreatedDate());
        if (_tmp == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, _tmp);
        }
        final Long _tmp_1;
        _tmp_1 = __dateConverter.dateToLong(value.getModifiedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindLong(28, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = __dateConverter.dateToLong(value.getImageModifiedDate());
        if (_tmp_2 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_2);
        }
      }
    };
    // Adapter used by delete. The query has a single placeholder, so bind() fills only index 1,
    // with the id.
    this.__deletionAdapterOfSeminar = new EntityDeletionOrUpdateAdapter<Seminar>(__db) {
      @Override
      public String createQuery() {
        // Removes at most the rows whose id matches. If no stored row has that id, nothing is
        // deleted and no error is raised.
        return "DELETE FROM `seminars` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Seminar value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Statement behind deleteAll. It has no placeholders, so nothing needs binding between acquire
    // and execute.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause every row of seminars is removed. The table itself and its schema
        // stay.
        final String _query = "DELETE from seminars";
        return _query;
      }
    };
  }

  // Writes the whole list in one transaction. If binding or executing any element throws,
  // setTransactionSuccessful is skipped and endTransaction rolls everything back. For example,
  // with three seminars where the second fails, none of the three is stored. If two elements share
  // an id, the later one is what remains.
  @Override
  public void insertAll(List<Seminar> seminars) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter reuses one compiled statement and re-binds it for each element in list order.
      // An empty list writes nothing and still commits an empty transaction.
      __insertionAdapterOfSeminar.insert(seminars);
      // Marks the transaction for commit. It must come after the insert so that an exception skips
      // it.
      __db.setTransactionSuccessful();
    } finally {
      // In finally, so the transaction is closed on both success and failure. It commits only if
      // it was marked successful above.
      __db.endTransaction();
    }
  }

  // Deletes the row matching seminar's id inside its own transaction. The number of rows removed
  // is returned by handle but not passed back to the caller.
  @Override
  public void delete(Seminar seminar) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSeminar.handle(seminar);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the seminars table in one transaction. The count of deleted rows is discarded.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction starts and released in finally after
    // the transaction ends. Even a failed delete therefore returns it for reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Runs the DELETE. Any exception skips setTransactionSuccessful, so the rows are kept.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction lets the shared statement be acquired again by the next
      // deleteAll call.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns the seminar with the given id, or null when no row matches. Only the first row of the
  // result is read.
  @Override
  public Seminar get(int id) {
    final String _sql = "SELECT * from seminars WHERE id = ?";
    // Takes a pooled query object sized for one argument. It is returned to the pool in the
    // finally block after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to a long to fill placeholder 1.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The false argument asks for the live cursor rather than a copy, and null passes no
    // cancellation signal. The cursor stays open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name rather than by position, so SELECT * can return them in any
      // order. A missing column makes getColumnIndexOrThrow throw before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSystemUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemUserId");
      final int _cursorIndexOfMandantId = CursorUtil.getColumnIndexOrThrow(_cursor, "mandantId");
      final int _cursorIndexOfSeminarFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "seminarFolderId");
      final int _cursorIndexOfTitle1 = CursorUtil.getColumnIndexOrThrow(_cursor, "title1");
      final int _cursorIndexOfTitle2 = CursorUtil.getColumnIndexOrThrow(_cursor, "title2");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCourseContents = CursorUtil.getColumnIndexOrThrow(_cursor, "courseContents");
      final int _cursorIndexOfRequirements = CursorUtil.getColumnIndexOrThrow(_cursor, "requirements");
      final int _cursorIndexOfTargetGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "targetGroup");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfMaxParticipants = CursorUtil.getColumnIndexOrThrow(_cursor, "maxParticipants");
      final int _cursorIndexOfMandatory = CursorUtil.getColumnIndexOrThrow(_cursor, "mandatory");
      final int _cursorIndexOfApprovalNecessary = CursorUtil.getColumnIndexOrThrow(_cursor, "approvalNecessary");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfThumbnailFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilename");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfDetailImageFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageFilename");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
      final int _cursorIndexOfIsWebinar = CursorUtil.getColumnIndexOrThrow(_cursor, "isWebinar");
      final int _cursorIndexOfFeedbackFormUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feedbackFormUrl");
      final int _cursorIndexOfFeedbackFormMaterialId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedbackFormMaterialId");
      final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "supportEmail");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedDate");
      final int _cursorIndexOfImageModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "imageModifiedDate");
      final Seminar _result;
      // moveToFirst returns false for an empty result, which leads to the null return below.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpSystemUserId;
        _tmpSystemUserId = _cursor.getInt(_cursorIndexOfSystemUserId);
        // Columns held in boxed Integer fields are checked with isNull first. getInt returns a
        // primitive and could not represent NULL, so this check keeps a stored NULL as a Java
        // null.
        final Integer _tmpMandantId;
        if (_cursor.isNull(_cursorIndexOfMandantId)) {
          _tmpMandantId = null;
        } else {
          _tmpMandantId = _cursor.getInt(_cursorIndexOfMandantId);
        }
        final int _tmpSeminarFolderId;
        _tmpSeminarFolderId = _cursor.getInt(_cursorIndexOfSeminarFolderId);
        // String columns are read with getString and no isNull check. Whatever the cursor returns
        // for NULL is passed through as is.
        final String _tmpTitle1;
        _tmpTitle1 = _cursor.getString(_cursorIndexOfTitle1);
        final String _tmpTitle2;
        _tmpTitle2 = _cursor.getString(_cursorIndexOfTitle2);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpCourseContents;
        _tmpCourseContents = _cursor.getString(_cursorIndexOfCourseContents);
        final String _tmpRequirements;
        _tmpRequirements = _cursor.getString(_cursorIndexOfRequirements);
        final String _tmpTargetGroup;
        _tmpTargetGroup = _cursor.getString(_cursorIndexOfTargetGroup);
        final String _tmpDuration;
        _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        final Integer _tmpMaxParticipants;
        if (_cursor.isNull(_cursorIndexOfMaxParticipants)) {
          _tmpMaxParticipants = null;
        } else {
          _tmpMaxParticipants = _cursor.getInt(_cursorIndexOfMaxParticipants);
        }
        final int _tmpMandatory;
        _tmpMandatory = _cursor.getInt(_cursorIndexOfMandatory);
        final int _tmpApprovalNecessary;
        _tmpApprovalNecessary = _cursor.getInt(_cursorIndexOfApprovalNecessary);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final String _tmpThumbnailFilename;
        _tmpThumbnailFilename = _cursor.getString(_cursorIndexOfThumbnailFilename);
        final String _tmpDetailImageUrl;
        _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
        final String _tmpDetailImageFilename;
        _tmpDetailImageFilename = _cursor.getString(_cursorIndexOfDetailImageFilename);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        final int _tmpVisible;
        _tmpVisible = _cursor.getInt(_cursorIndexOfVisible);
        final int _tmpIsWebinar;
        _tmpIsWebinar = _cursor.getInt(_cursorIndexOfIsWebinar);
        final String _tmpFeedbackFormUrl;
        _tmpFeedbackFormUrl = _cursor.getString(_cursorIndexOfFeedbackFormUrl);
        final Integer _tmpFeedbackFormMaterialId;
        if (_cursor.isNull(_cursorIndexOfFeedbackFormMaterialId)) {
          _tmpFeedbackFormMaterialId = null;
        } else {
          _tmpFeedbackFormMaterialId = _cursor.getInt(_cursorIndexOfFeedbackFormMaterialId);
        }
        final String _tmpSupportEmail;
        _tmpSupportEmail = _cursor.getString(_cursorIndexOfSupportEmail);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final int _tmpPoints;
        _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        // Each date is read as a nullable Long, then handed to the converter. A NULL column gives
        // the converter a null argument, mirroring how the binder wrote null converter output as
        // NULL.
        final Date _tmpCreatedDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = __dateConverter.longToDate(_tmp);
        final Date _tmpModifiedDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfModifiedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfModifiedDate);
        }
        _tmpModifiedDate = __dateConverter.longToDate(_tmp_1);
        final Date _tmpImageModifiedDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfImageModifiedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfImageModifiedDate);
        }
        _tmpImageModifiedDate = __dateConverter.longToDate(_tmp_2);
        // Constructor arguments follow the same 29-column order as the insert statement, from id
        // through imageModifiedDate. Changing the Seminar constructor means changing this call in
        // all three readers.
        _result = new Seminar(_tmpId,_tmpSystemUserId,_tmpMandantId,_tmpSeminarFolderId,_tmpTitle1,_tmpTitle2,_tmpDescription,_tmpCourseContents,_tmpRequirements,_tmpTargetGroup,_tmpDuration,_tmpMaxParticipants,_tmpMandatory,_tmpApprovalNecessary,_tmpThumbnailUrl,_tmpThumbnailFilename,_tmpDetailImageUrl,_tmpDetailImageFilename,_tmpLanguage,_tmpVisible,_tmpIsWebinar,_tmpFeedbackFormUrl,_tmpFeedbackFormMaterialId,_tmpSupportEmail,_tmpSort,_tmpPoints,_tmpCreatedDate,_tmpModifiedDate,_tmpImageModifiedDate);
      } else {
        // Reached when no row has the requested id. Callers have to handle a null result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, so the pooled statement is not
      // reused while its cursor is still open.
      _cursor.close();
      // Returns the query object to the pool. It is in finally so an exception during mapping does
      // not leak it.
      _statement.release();
    }
  }

  // Returns every seminar whose seminarFolderId equals folderId. The list is empty, not null, when
  // none match, and rows keep the order the cursor returns them in.
  @Override
  public List<Seminar> getAllWithFolderId(int folderId) {
    // No ORDER BY is given, so the sort column plays no part in the order of the returned list.
    final String _sql = "SELECT * from seminars WHERE seminarFolderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, folderId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSystemUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemUserId");
      final int _cursorIndexOfMandantId = CursorUtil.getColumnIndexOrThrow(_cursor, "mandantId");
      final int _cursorIndexOfSeminarFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "seminarFolderId");
      final int _cursorIndexOfTitle1 = CursorUtil.getColumnIndexOrThrow(_cursor, "title1");
      final int _cursorIndexOfTitle2 = CursorUtil.getColumnIndexOrThrow(_cursor, "title2");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCourseContents = CursorUtil.getColumnIndexOrThrow(_cursor, "courseContents");
      final int _cursorIndexOfRequirements = CursorUtil.getColumnIndexOrThrow(_cursor, "requirements");
      final int _cursorIndexOfTargetGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "targetGroup");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfMaxParticipants = CursorUtil.getColumnIndexOrThrow(_cursor, "maxParticipants");
      final int _cursorIndexOfMandatory = CursorUtil.getColumnIndexOrThrow(_cursor, "mandatory");
      final int _cursorIndexOfApprovalNecessary = CursorUtil.getColumnIndexOrThrow(_cursor, "approvalNecessary");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfThumbnailFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilename");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfDetailImageFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageFilename");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
      final int _cursorIndexOfIsWebinar = CursorUtil.getColumnIndexOrThrow(_cursor, "isWebinar");
      final int _cursorIndexOfFeedbackFormUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feedbackFormUrl");
      final int _cursorIndexOfFeedbackFormMaterialId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedbackFormMaterialId");
      final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "supportEmail");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedDate");
      final int _cursorIndexOfImageModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "imageModifiedDate");
      // Presized to the cursor's row count, so adding the rows does not make the list grow. For
      // example, 12 matching rows give a backing array of 12.
      final List<Seminar> _result = new ArrayList<Seminar>(_cursor.getCount());
      // moveToNext starts before the first row. On an empty cursor the loop body never runs and
      // the empty list is returned.
      while(_cursor.moveToNext()) {
        final Seminar _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpSystemUserId;
        _tmpSystemUserId = _cursor.getInt(_cursorIndexOfSystemUserId);
        final Integer _tmpMandantId;
        if (_cursor.isNull(_cursorIndexOfMandantId)) {
          _tmpMandantId = null;
        } else {
          _tmpMandantId = _cursor.getInt(_cursorIndexOfMandantId);
        }
        final int _tmpSeminarFolderId;
        _tmpSeminarFolderId = _cursor.getInt(_cursorIndexOfSeminarFolderId);
        final String _tmpTitle1;
        _tmpTitle1 = _cursor.getString(_cursorIndexOfTitle1);
        final String _tmpTitle2;
        _tmpTitle2 = _cursor.getString(_cursorIndexOfTitle2);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpCourseContents;
        _tmpCourseContents = _cursor.getString(_cursorIndexOfCourseContents);
        final String _tmpRequirements;
        _tmpRequirements = _cursor.getString(_cursorIndexOfRequirements);
        final String _tmpTargetGroup;
        _tmpTargetGroup = _cursor.getString(_cursorIndexOfTargetGroup);
        final String _tmpDuration;
        _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        final Integer _tmpMaxParticipants;
        if (_cursor.isNull(_cursorIndexOfMaxParticipants)) {
          _tmpMaxParticipants = null;
        } else {
          _tmpMaxParticipants = _cursor.getInt(_cursorIndexOfMaxParticipants);
        }
        final int _tmpMandatory;
        _tmpMandatory = _cursor.getInt(_cursorIndexOfMandatory);
        final int _tmpApprovalNecessary;
        _tmpApprovalNecessary = _cursor.getInt(_cursorIndexOfApprovalNecessary);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final String _tmpThumbnailFilename;
        _tmpThumbnailFilename = _cursor.getString(_cursorIndexOfThumbnailFilename);
        final String _tmpDetailImageUrl;
        _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
        final String _tmpDetailImageFilename;
        _tmpDetailImageFilename = _cursor.getString(_cursorIndexOfDetailImageFilename);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        final int _tmpVisible;
        _tmpVisible = _cursor.getInt(_cursorIndexOfVisible);
        final int _tmpIsWebinar;
        _tmpIsWebinar = _cursor.getInt(_cursorIndexOfIsWebinar);
        final String _tmpFeedbackFormUrl;
        _tmpFeedbackFormUrl = _cursor.getString(_cursorIndexOfFeedbackFormUrl);
        final Integer _tmpFeedbackFormMaterialId;
        if (_cursor.isNull(_cursorIndexOfFeedbackFormMaterialId)) {
          _tmpFeedbackFormMaterialId = null;
        } else {
          _tmpFeedbackFormMaterialId = _cursor.getInt(_cursorIndexOfFeedbackFormMaterialId);
        }
        final String _tmpSupportEmail;
        _tmpSupportEmail = _cursor.getString(_cursorIndexOfSupportEmail);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final int _tmpPoints;
        _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        final Date _tmpCreatedDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = __dateConverter.longToDate(_tmp);
        final Date _tmpModifiedDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfModifiedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfModifiedDate);
        }
        _tmpModifiedDate = __dateConverter.longToDate(_tmp_1);
        final Date _tmpImageModifiedDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfImageModifiedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfImageModifiedDate);
        }
        _tmpImageModifiedDate = __dateConverter.longToDate(_tmp_2);
        // Each row becomes a new Seminar, mapped field by field exactly as in get. The list holds
        // only instances built here.
        _item = new Seminar(_tmpId,_tmpSystemUserId,_tmpMandantId,_tmpSeminarFolderId,_tmpTitle1,_tmpTitle2,_tmpDescription,_tmpCourseContents,_tmpRequirements,_tmpTargetGroup,_tmpDuration,_tmpMaxParticipants,_tmpMandatory,_tmpApprovalNecessary,_tmpThumbnailUrl,_tmpThumbnailFilename,_tmpDetailImageUrl,_tmpDetailImageFilename,_tmpLanguage,_tmpVisible,_tmpIsWebinar,_tmpFeedbackFormUrl,_tmpFeedbackFormMaterialId,_tmpSupportEmail,_tmpSort,_tmpPoints,_tmpCreatedDate,_tmpModifiedDate,_tmpImageModifiedDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every stored seminar in cursor order, with no filter and no argument to bind. The same
  // column mapping as the other readers is repeated below.
  @Override
  public List<Seminar> getAll() {
    final String _sql = "SELECT * from seminars";
    // Zero arguments, since the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSystemUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "systemUserId");
      final int _cursorIndexOfMandantId = CursorUtil.getColumnIndexOrThrow(_cursor, "mandantId");
      final int _cursorIndexOfSeminarFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "seminarFolderId");
      final int _cursorIndexOfTitle1 = CursorUtil.getColumnIndexOrThrow(_cursor, "title1");
      final int _cursorIndexOfTitle2 = CursorUtil.getColumnIndexOrThrow(_cursor, "title2");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCourseContents = CursorUtil.getColumnIndexOrThrow(_cursor, "courseContents");
      final int _cursorIndexOfRequirements = CursorUtil.getColumnIndexOrThrow(_cursor, "requirements");
      final int _cursorIndexOfTargetGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "targetGroup");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfMaxParticipants = CursorUtil.getColumnIndexOrThrow(_cursor, "maxParticipants");
      final int _cursorIndexOfMandatory = CursorUtil.getColumnIndexOrThrow(_cursor, "mandatory");
      final int _cursorIndexOfApprovalNecessary = CursorUtil.getColumnIndexOrThrow(_cursor, "approvalNecessary");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfThumbnailFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFilename");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfDetailImageFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageFilename");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
      final int _cursorIndexOfIsWebinar = CursorUtil.getColumnIndexOrThrow(_cursor, "isWebinar");
      final int _cursorIndexOfFeedbackFormUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "feedbackFormUrl");
      final int _cursorIndexOfFeedbackFormMaterialId = CursorUtil.getColumnIndexOrThrow(_cursor, "feedbackFormMaterialId");
      final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "supportEmail");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedDate");
      final int _cursorIndexOfImageModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "imageModifiedDate");
      // Presized to the total row count. Loading a large table builds every Seminar in memory at
      // once.
      final List<Seminar> _result = new ArrayList<Seminar>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Seminar _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpSystemUserId;
        _tmpSystemUserId = _cursor.getInt(_cursorIndexOfSystemUserId);
        final Integer _tmpMandantId;
        if (_cursor.isNull(_cursorIndexOfMandantId)) {
          _tmpMandantId = null;
        } else {
          _tmpMandantId = _cursor.getInt(_cursorIndexOfMandantId);
        }
        final int _tmpSeminarFolderId;
        _tmpSeminarFolderId = _cursor.getInt(_cursorIndexOfSeminarFolderId);
        final String _tmpTitle1;
        _tmpTitle1 = _cursor.getString(_cursorIndexOfTitle1);
        final String _tmpTitle2;
        _tmpTitle2 = _cursor.getString(_cursorIndexOfTitle2);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        final String _tmpCourseContents;
        _tmpCourseContents = _cursor.getString(_cursorIndexOfCourseContents);
        final String _tmpRequirements;
        _tmpRequirements = _cursor.getString(_cursorIndexOfRequirements);
        final String _tmpTargetGroup;
        _tmpTargetGroup = _cursor.getString(_cursorIndexOfTargetGroup);
        final String _tmpDuration;
        _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        final Integer _tmpMaxParticipants;
        if (_cursor.isNull(_cursorIndexOfMaxParticipants)) {
          _tmpMaxParticipants = null;
        } else {
          _tmpMaxParticipants = _cursor.getInt(_cursorIndexOfMaxParticipants);
        }
        final int _tmpMandatory;
        _tmpMandatory = _cursor.getInt(_cursorIndexOfMandatory);
        final int _tmpApprovalNecessary;
        _tmpApprovalNecessary = _cursor.getInt(_cursorIndexOfApprovalNecessary);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final String _tmpThumbnailFilename;
        _tmpThumbnailFilename = _cursor.getString(_cursorIndexOfThumbnailFilename);
        final String _tmpDetailImageUrl;
        _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
        final String _tmpDetailImageFilename;
        _tmpDetailImageFilename = _cursor.getString(_cursorIndexOfDetailImageFilename);
        final String _tmpLanguage;
        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
        final int _tmpVisible;
        _tmpVisible = _cursor.getInt(_cursorIndexOfVisible);
        final int _tmpIsWebinar;
        _tmpIsWebinar = _cursor.getInt(_cursorIndexOfIsWebinar);
        final String _tmpFeedbackFormUrl;
        _tmpFeedbackFormUrl = _cursor.getString(_cursorIndexOfFeedbackFormUrl);
        final Integer _tmpFeedbackFormMaterialId;
        if (_cursor.isNull(_cursorIndexOfFeedbackFormMaterialId)) {
          _tmpFeedbackFormMaterialId = null;
        } else {
          _tmpFeedbackFormMaterialId = _cursor.getInt(_cursorIndexOfFeedbackFormMaterialId);
        }
        final String _tmpSupportEmail;
        _tmpSupportEmail = _cursor.getString(_cursorIndexOfSupportEmail);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final int _tmpPoints;
        _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        final Date _tmpCreatedDate;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = __dateConverter.longToDate(_tmp);
        final Date _tmpModifiedDate;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfModifiedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfModifiedDate);
        }
        _tmpModifiedDate = __dateConverter.longToDate(_tmp_1);
        final Date _tmpImageModifiedDate;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfImageModifiedDate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfImageModifiedDate);
        }
        _tmpImageModifiedDate = __dateConverter.longToDate(_tmp_2);
        _item = new Seminar(_tmpId,_tmpSystemUserId,_tmpMandantId,_tmpSeminarFolderId,_tmpTitle1,_tmpTitle2,_tmpDescription,_tmpCourseContents,_tmpRequirements,_tmpTargetGroup,_tmpDuration,_tmpMaxParticipants,_tmpMandatory,_tmpApprovalNecessary,_tmpThumbnailUrl,_tmpThumbnailFilename,_tmpDetailImageUrl,_tmpDetailImageFilename,_tmpLanguage,_tmpVisible,_tmpIsWebinar,_tmpFeedbackFormUrl,_tmpFeedbackFormMaterialId,_tmpSupportEmail,_tmpSort,_tmpPoints,_tmpCreatedDate,_tmpModifiedDate,_tmpImageModifiedDate);
        _result.add(_item);
      }
      // The caller owns the returned list, and it reflects the table as it was when the query ran.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Called by the generated LemonDatabase_Impl; this class makes its own converters.
  public static List<Class<?>> getRequiredConverters() {
    // Returning no classes means the database does not have to supply any converter instance for
    // this DAO. The DateConverter above is built by its field initializer.
    return Collections.emptyList();
  }
}
