/*
 * Maps Question objects to and from rows of the question table through one RoomDatabase. Writes go
 * through two reusable statements built in the constructor: an insert-or-replace that binds 21
 * columns in a fixed order, and a delete of every row. Each write runs inside its own transaction.
 * Reads bind at most one int to a pooled query, resolve column positions by name, and rebuild each
 * row with the 21-argument Question constructor. Along the way they turn stored integers back into
 * booleans and stored longs into Date values through the one shared DateConverter. The column list
 * in the insert SQL, the bind indexes, the column names read back and the constructor's argument
 * order must all stay in step.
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

import com.synotia.lemon.persistence.DateConverter;
import com.synotia.lemon.persistence.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * All state sits in the four final fields set at construction; between calls only the database and
 * the statements it pools change, so each method starts from the same fields whatever ran before
 * it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class QuestionDao_Impl implements QuestionDao {
  // The database behind every statement, transaction and query in this class; it is passed in once
  // and handed to both write statements when the constructor builds them.
  private final RoomDatabase __db;

  // Reusable insert statement: insert(List) binds and executes one row per Question on the same
  // compiled statement, so the SQL is compiled once rather than once per element.
  private final EntityInsertionAdapter<Question> __insertionAdapterOfQuestion;

  // A single converter instance serves the binder and every read path, so all three Date columns
  // are written with dateToLong and read back with longToDate from the same object; replacing it
  // changes the stored form of all three at once.
  private final DateConverter __dateConverter = new DateConverter();

  // Shared statement behind deleteAll; every acquire must be paired with a release so that the
  // same compiled statement can be handed out again on the next call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds both write statements up front but runs no SQL here; each statement asks createQuery
  // for its text only when first acquired, so constructing this class touches no tables.
  public QuestionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter that supplies the insert SQL and the rule for copying one Question's
    // fields into its placeholders.
    this.__insertionAdapterOfQuestion = new EntityInsertionAdapter<Question>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means that when a new row clashes with an existing one on a unique or
        // primary-key constraint, SQLite deletes the old row and writes the new one, so inserting
        // a question whose key already exists overwrites it instead of throwing. The 21
        // placeholders correspond one to one with the 21 column names in the order listed.
        return "INSERT OR REPLACE INTO `question` (`id`,`courseId`,`contentId`,`question`,`correctAnswer`,`wrongAnswer1`,`wrongAnswer2`,`wrongAnswer3`,`thumbnailUrl`,`wrongAnswer1IsCorrect`,`wrongAnswer2IsCorrect`,`wrongAnswer3IsCorrect`,`detailImageUrl`,`createdDate`,`trainingQuestion`,`certificateQuestion`,`sortOrder`,`lastModifiedDate`,`explanationUrl`,`explanationFileName`,`explanationLastModifiedDateDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 21 in the column order written in createQuery; SQLite placeholders
      // count from 1, so index n feeds the n-th listed column. Every object-typed field that can
      // be null is checked first and bound as NULL, because bindString and bindLong need a real
      // value.
      @Override
      public void bind(SupportSQLiteStatement stmt, Question value) {
        // id is bound straight away with no null check, unlike courseId and contentId below, which
        // are tested for null before binding.
        stmt.bindLong(1, value.getId());
        // courseId may be null; binding NULL instead of a number keeps a question with no course
        // apart from one in course 0, and the read side keeps that apart again by testing isNull
        // before getInt.
        if (value.getCourseId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getCourseId());
        }
        // Same null handling for contentId; a row stored with NULL here never matches contentId =
        // ? in getQuestionsForContent, because NULL is never equal to any bound value.
        if (value.getContentId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getContentId());
        }
        // Text columns 4 through 9 follow one pattern: a null string is stored as SQL NULL and any
        // other string, including an empty one, is stored as given.
        if (value.getQuestion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getQuestion());
        }
        if (value.getCorrectAnswer() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCorrectAnswer());
        }
        if (value.getWrongAnswer1() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWrongAnswer1());
        }
        if (value.getWrongAnswer2() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getWrongAnswer2());
        }
        if (value.getWrongAnswer3() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWrongAnswer3());
        }
        // Index 9 is the last column of the first text run; booleans follow at 10 to 12, so
        // inserting a new column here would shift every later index by one.
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getThumbnailUrl());
        }
        // Booleans are stored as integers: true binds 1, false binds 0. For example, a Question
        // with wrongAnswer2IsCorrect true puts 1 at index 11. Reading back treats any non-zero
        // value as true.
        final int _tmp;
        _tmp = value.getWrongAnswer1IsCorrect() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getWrongAnswer2IsCorrect() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getWrongAnswer3IsCorrect() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        // detailImageUrl at index 13 returns to the nullable text pattern.
        if (value.getDetailImageUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDetailImageUrl());
        }
        // Dates pass through the shared converter first; when dateToLong yields null, index 14
        // gets SQL NULL, otherwise it gets the returned long.
        final Long _tmp_3 = __dateConverter.dateToLong(value.getCreatedDate());
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_3);
        }
        // trainingQuestion and certificateQuestion are stored as plain integers, not as 0/1
        // booleans; the filtering queries match only the value 1, so a question stored with 2 in
        // one of them is left out of that filtered list while still appearing in
        // questionsForCourse.
        stmt.bindLong(15, value.getTrainingQuestion());
        stmt.bindLong(16, value.getCertificateQuestion());
        // sortOrder is stored as given; no query in this class sorts by it.
        stmt.bindLong(17, value.getSortOrder());
        // lastModifiedDate at index 18 uses the same converter round trip as createdDate, with
        // null becoming SQL NULL.
        final Long _tmp_4 = __dateConverter.dateToLong(value.getLastModifiedDate());
        if (_tmp_4 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_4);
        }
        // The explanation URL and file name at indexes 19 and 20 are nullable text, bound like the
        // other strings.
        if (value.getExplanationUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getExplanationUrl());
        }
        if (value.getExplanationFileName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getExplanationFileName());
        }
        // Index 21 is the last placeholder; adding a column means adding it to createQuery, adding
        // a bind step here with the next index, and adding a matching read in every query method
        // below.
        final Long _tmp_5 = __dateConverter.dateToLong(value.getExplanationLastModifiedDateDate());
        if (_tmp_5 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_5);
        }
      }
    };
    // Delete statement with no placeholders, so nothing is bound before it runs; the same compiled
    // statement is reused on each deleteAll call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row of the question table goes.
        final String _query = "DELETE from question";
        return _query;
      }
    };
  }

  // Writes every question inside one transaction, so either all rows land or none do: if any
  // insert throws, setTransactionSuccessful is never reached and endTransaction rolls the batch
  // back. An empty list opens and commits a transaction that changes nothing.
  @Override
  public void insertAll(List<Question> questions) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // runs before the transaction opens so a misuse fails without touching the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfQuestion.insert(questions);
      // Must come after the last insert and before endTransaction; without it, endTransaction
      // rolls back even when every insert succeeded.
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is always closed, committing only when it was marked
      // successful just above.
      __db.endTransaction();
    }
  }

  // Removes every row in one transaction; the row count returned by executeUpdateDelete is not
  // passed on, so callers cannot tell how many questions were removed. On an empty table it runs
  // and commits with no effect.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement before the transaction begins; it must be given back by the
    // release in the finally block below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Runs the unconditional DELETE; an exception here skips setTransactionSuccessful, so the
      // rows stay.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction first, then returns the statement for reuse; both sit in finally so
      // they also run when the delete throws.
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns the question whose id equals the argument, or null when no row matches. Only the first
  // row of the cursor is used, so if more than one row matched, the rest would be ignored.
  @Override
  public Question get(int id) {
    final String _sql = "SELECT * from question WHERE id = ?";
    // Takes a pooled query with room for one argument; the finally block releases it so the pool
    // can hand it out again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Argument index 1 fills the single ? in the WHERE clause; the int id widens to a long for
    // binding.
    _statement.bindLong(_argIndex, id);
    // Same Room check as in the writes: this read blocks, so it must not be called from inside a
    // suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal; the returned cursor is owned here and closed in
    // finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, not assumed from the order SELECT * returns;
      // a column that is missing from the table makes getColumnIndexOrThrow throw
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
      final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
      final int _cursorIndexOfCorrectAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "correctAnswer");
      final int _cursorIndexOfWrongAnswer1 = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer1");
      final int _cursorIndexOfWrongAnswer2 = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer2");
      final int _cursorIndexOfWrongAnswer3 = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer3");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfWrongAnswer1IsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer1IsCorrect");
      final int _cursorIndexOfWrongAnswer2IsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer2IsCorrect");
      final int _cursorIndexOfWrongAnswer3IsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer3IsCorrect");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfTrainingQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingQuestion");
      final int _cursorIndexOfCertificateQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateQuestion");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfExplanationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationUrl");
      final int _cursorIndexOfExplanationFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationFileName");
      final int _cursorIndexOfExplanationLastModifiedDateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationLastModifiedDateDate");
      // Assigned exactly once on each branch below, so either a mapped Question or null leaves the
      // method.
      final Question _result;
      // moveToFirst is false on an empty cursor, which sends control to the null branch.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpCourseId;
        // The isNull test is needed because getInt returns 0 for a NULL cell; without it a
        // question stored with no course would come back with courseId 0 instead of null.
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
        }
        final Integer _tmpContentId;
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _tmpContentId = null;
        } else {
          _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
        }
        final String _tmpQuestion;
        // getString returns null for a NULL cell, so null text written by bind reads back as null
        // with no extra test.
        _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        final String _tmpCorrectAnswer;
        _tmpCorrectAnswer = _cursor.getString(_cursorIndexOfCorrectAnswer);
        final String _tmpWrongAnswer1;
        _tmpWrongAnswer1 = _cursor.getString(_cursorIndexOfWrongAnswer1);
        final String _tmpWrongAnswer2;
        _tmpWrongAnswer2 = _cursor.getString(_cursorIndexOfWrongAnswer2);
        final String _tmpWrongAnswer3;
        _tmpWrongAnswer3 = _cursor.getString(_cursorIndexOfWrongAnswer3);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final boolean _tmpWrongAnswer1IsCorrect;
        // Reads the stored integer and treats any non-zero value as true: 1 gives true, 0 gives
        // false, and a stray 2 would also give true.
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWrongAnswer1IsCorrect);
        _tmpWrongAnswer1IsCorrect = _tmp != 0;
        final boolean _tmpWrongAnswer2IsCorrect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfWrongAnswer2IsCorrect);
        _tmpWrongAnswer2IsCorrect = _tmp_1 != 0;
        final boolean _tmpWrongAnswer3IsCorrect;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfWrongAnswer3IsCorrect);
        _tmpWrongAnswer3IsCorrect = _tmp_2 != 0;
        final String _tmpDetailImageUrl;
        _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
        final Date _tmpCreatedDate;
        final Long _tmp_3;
        // A NULL date column is passed on as a null Long; what longToDate returns for null is
        // decided by the converter, the same one used for writing.
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = __dateConverter.longToDate(_tmp_3);
        final int _tmpTrainingQuestion;
        // trainingQuestion, certificateQuestion and sortOrder are read with getInt and no null
        // test, so a NULL in any of them reads back as 0.
        _tmpTrainingQuestion = _cursor.getInt(_cursorIndexOfTrainingQuestion);
        final int _tmpCertificateQuestion;
        _tmpCertificateQuestion = _cursor.getInt(_cursorIndexOfCertificateQuestion);
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        final Date _tmpLastModifiedDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_4);
        final String _tmpExplanationUrl;
        _tmpExplanationUrl = _cursor.getString(_cursorIndexOfExplanationUrl);
        final String _tmpExplanationFileName;
        _tmpExplanationFileName = _cursor.getString(_cursorIndexOfExplanationFileName);
        final Date _tmpExplanationLastModifiedDateDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfExplanationLastModifiedDateDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfExplanationLastModifiedDateDate);
        }
        _tmpExplanationLastModifiedDateDate = __dateConverter.longToDate(_tmp_5);
        // Arguments must follow the Question constructor's parameter order exactly; many
        // neighbours share a type (six strings in a row, three booleans, three ints), so swapping
        // two would still compile and silently mix up the fields.
        _result = new Question(_tmpId,_tmpCourseId,_tmpContentId,_tmpQuestion,_tmpCorrectAnswer,_tmpWrongAnswer1,_tmpWrongAnswer2,_tmpWrongAnswer3,_tmpThumbnailUrl,_tmpWrongAnswer1IsCorrect,_tmpWrongAnswer2IsCorrect,_tmpWrongAnswer3IsCorrect,_tmpDetailImageUrl,_tmpCreatedDate,_tmpTrainingQuestion,_tmpCertificateQuestion,_tmpSortOrder,_tmpLastModifiedDate,_tmpExplanationUrl,_tmpExplanationFileName,_tmpExplanationLastModifiedDateDate);
      } else {
        // No row matched the id; callers receive null, not an exception.
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and then releases the pooled query, in finally so both happen even if
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every question whose courseId equals the argument, mapped exactly as in get. There is
  // no ORDER BY, so the list comes in whatever order SQLite returns; sortOrder is read into each
  // Question but not applied. No match gives an empty list, never null.
  @Override
  public List<Question> questionsForCourse(int courseId) {
    // Rows with a NULL courseId never match, since NULL is not equal to the bound value.
    final String _sql = "SELECT * from question WHERE courseId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Fills the one ? with the course id.
    _statement.bindLong(_argIndex, courseId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same by-name column lookup as in get, done once before the loop so each row is read by
      // index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
      final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
      final int _cursorIndexOfCorrectAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "correctAnswer");
      final int _cursorIndexOfWrongAnswer1 = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer1");
      final int _cursorIndexOfWrongAnswer2 = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer2");
      final int _cursorIndexOfWrongAnswer3 = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer3");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfWrongAnswer1IsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer1IsCorrect");
      final int _cursorIndexOfWrongAnswer2IsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer2IsCorrect");
      final int _cursorIndexOfWrongAnswer3IsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer3IsCorrect");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfTrainingQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingQuestion");
      final int _cursorIndexOfCertificateQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateQuestion");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfExplanationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationUrl");
      final int _cursorIndexOfExplanationFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationFileName");
      final int _cursorIndexOfExplanationLastModifiedDateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationLastModifiedDateDate");
      // Pre-sized to the cursor's row count, so adding each mapped row never makes the list grow.
      final List<Question> _result = new ArrayList<Question>(_cursor.getCount());
      // The cursor starts before the first row; each moveToNext visits one row, and it returns
      // false after the last, which also covers an empty result with zero passes.
      while(_cursor.moveToNext()) {
        final Question _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpCourseId;
        // Same NULL-to-null test as in get, applied per row.
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
        }
        final Integer _tmpContentId;
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _tmpContentId = null;
        } else {
          _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
        }
        final String _tmpQuestion;
        _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        final String _tmpCorrectAnswer;
        _tmpCorrectAnswer = _cursor.getString(_cursorIndexOfCorrectAnswer);
        final String _tmpWrongAnswer1;
        _tmpWrongAnswer1 = _cursor.getString(_cursorIndexOfWrongAnswer1);
        final String _tmpWrongAnswer2;
        _tmpWrongAnswer2 = _cursor.getString(_cursorIndexOfWrongAnswer2);
        final String _tmpWrongAnswer3;
        _tmpWrongAnswer3 = _cursor.getString(_cursorIndexOfWrongAnswer3);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final boolean _tmpWrongAnswer1IsCorrect;
        final int _tmp;
        // Same non-zero-means-true rule as in get.
        _tmp = _cursor.getInt(_cursorIndexOfWrongAnswer1IsCorrect);
        _tmpWrongAnswer1IsCorrect = _tmp != 0;
        final boolean _tmpWrongAnswer2IsCorrect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfWrongAnswer2IsCorrect);
        _tmpWrongAnswer2IsCorrect = _tmp_1 != 0;
        final boolean _tmpWrongAnswer3IsCorrect;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfWrongAnswer3IsCorrect);
        _tmpWrongAnswer3IsCorrect = _tmp_2 != 0;
        final String _tmpDetailImageUrl;
        _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
        final Date _tmpCreatedDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = __dateConverter.longToDate(_tmp_3);
        final int _tmpTrainingQuestion;
        _tmpTrainingQuestion = _cursor.getInt(_cursorIndexOfTrainingQuestion);
        final int _tmpCertificateQuestion;
        _tmpCertificateQuestion = _cursor.getInt(_cursorIndexOfCertificateQuestion);
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        final Date _tmpLastModifiedDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_4);
        final String _tmpExplanationUrl;
        _tmpExplanationUrl = _cursor.getString(_cursorIndexOfExplanationUrl);
        final String _tmpExplanationFileName;
        _tmpExplanationFileName = _cursor.getString(_cursorIndexOfExplanationFileName);
        final Date _tmpExplanationLastModifiedDateDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfExplanationLastModifiedDateDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfExplanationLastModifiedDateDate);
        }
        _tmpExplanationLastModifiedDateDate = __dateConverter.longToDate(_tmp_5);
        // Built with the same argument order as in get; a column change has to be made in every
        // one of these constructor calls.
        _item = new Question(_tmpId,_tmpCourseId,_tmpContentId,_tmpQuestion,_tmpCorrectAnswer,_tmpWrongAnswer1,_tmpWrongAnswer2,_tmpWrongAnswer3,_tmpThumbnailUrl,_tmpWrongAnswer1IsCorrect,_tmpWrongAnswer2IsCorrect,_tmpWrongAnswer3IsCorrect,_tmpDetailImageUrl,_tmpCreatedDate,_tmpTrainingQuestion,_tmpCertificateQuestion,_tmpSortOrder,_tmpLastModifiedDate,_tmpExplanationUrl,_tmpExplanationFileName,_tmpExplanationLastModifiedDateDate);
        // Rows are appended in cursor order, so the list order equals the query's result order.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup as in get: cursor closed, pooled query released, even on an exception mid-loop.
      _cursor.close();
      _statement.release();
    }
  }

  // Same mapping as questionsForCourse but keeps only rows whose trainingQuestion is exactly 1.
  // Example: course 7 holds A (training 1, certificate 0), B (0, 1) and C (1, 1); this returns A
  // and C, getCertificateQuestionsForCourse returns B and C, and questionsForCourse returns all
  // three.
  @Override
  public List<Question> getTrainingQuestionsForCourse(int courseId) {
    // Only courseId is bound; the trainingQuestion = 1 test is a literal in the SQL, so other
    // non-zero values do not count as training questions here.
    final String _sql = "SELECT * from question WHERE courseId = ? and trainingQuestion = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the course id to the single placeholder.
    _statement.bindLong(_argIndex, courseId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
      final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
      final int _cursorIndexOfCorrectAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "correctAnswer");
      final int _cursorIndexOfWrongAnswer1 = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer1");
      final int _cursorIndexOfWrongAnswer2 = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer2");
      final int _cursorIndexOfWrongAnswer3 = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer3");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfWrongAnswer1IsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer1IsCorrect");
      final int _cursorIndexOfWrongAnswer2IsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer2IsCorrect");
      final int _cursorIndexOfWrongAnswer3IsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer3IsCorrect");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfTrainingQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingQuestion");
      final int _cursorIndexOfCertificateQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateQuestion");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfExplanationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationUrl");
      final int _cursorIndexOfExplanationFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationFileName");
      final int _cursorIndexOfExplanationLastModifiedDateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationLastModifiedDateDate");
      // Sized from the filtered row count, not from the number of questions in the course.
      final List<Question> _result = new ArrayList<Question>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Question _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpCourseId;
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
        }
        final Integer _tmpContentId;
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _tmpContentId = null;
        } else {
          _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
        }
        final String _tmpQuestion;
        _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        final String _tmpCorrectAnswer;
        _tmpCorrectAnswer = _cursor.getString(_cursorIndexOfCorrectAnswer);
        final String _tmpWrongAnswer1;
        _tmpWrongAnswer1 = _cursor.getString(_cursorIndexOfWrongAnswer1);
        final String _tmpWrongAnswer2;
        _tmpWrongAnswer2 = _cursor.getString(_cursorIndexOfWrongAnswer2);
        final String _tmpWrongAnswer3;
        _tmpWrongAnswer3 = _cursor.getString(_cursorIndexOfWrongAnswer3);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final boolean _tmpWrongAnswer1IsCorrect;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWrongAnswer1IsCorrect);
        _tmpWrongAnswer1IsCorrect = _tmp != 0;
        final boolean _tmpWrongAnswer2IsCorrect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfWrongAnswer2IsCorrect);
        _tmpWrongAnswer2IsCorrect = _tmp_1 != 0;
        final boolean _tmpWrongAnswer3IsCorrect;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfWrongAnswer3IsCorrect);
        _tmpWrongAnswer3IsCorrect = _tmp_2 != 0;
        final String _tmpDetailImageUrl;
        _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
        final Date _tmpCreatedDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = __dateConverter.longToDate(_tmp_3);
        final int _tmpTrainingQuestion;
        // The value read here is always 1 for rows returned by this query, because the WHERE
        // clause already required it.
        _tmpTrainingQuestion = _cursor.getInt(_cursorIndexOfTrainingQuestion);
        final int _tmpCertificateQuestion;
        _tmpCertificateQuestion = _cursor.getInt(_cursorIndexOfCertificateQuestion);
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        final Date _tmpLastModifiedDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_4);
        final String _tmpExplanationUrl;
        _tmpExplanationUrl = _cursor.getString(_cursorIndexOfExplanationUrl);
        final String _tmpExplanationFileName;
        _tmpExplanationFileName = _cursor.getString(_cursorIndexOfExplanationFileName);
        final Date _tmpExplanationLastModifiedDateDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfExplanationLastModifiedDateDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfExplanationLastModifiedDateDate);
        }
        _tmpExplanationLastModifiedDateDate = __dateConverter.longToDate(_tmp_5);
        // Same constructor order as every other read in this class.
        _item = new Question(_tmpId,_tmpCourseId,_tmpContentId,_tmpQuestion,_tmpCorrectAnswer,_tmpWrongAnswer1,_tmpWrongAnswer2,_tmpWrongAnswer3,_tmpThumbnailUrl,_tmpWrongAnswer1IsCorrect,_tmpWrongAnswer2IsCorrect,_tmpWrongAnswer3IsCorrect,_tmpDetailImageUrl,_tmpCreatedDate,_tmpTrainingQuestion,_tmpCertificateQuestion,_tmpSortOrder,_tmpLastModifiedDate,_tmpExplanationUrl,_tmpExplanationFileName,_tmpExplanationLastModifiedDateDate);
        _result.add(_item);
      }
      // Returns an empty list when the course has no question with trainingQuestion set to 1.
      return _result;
    } finally {
      // Released in finally like the other reads.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every question whose contentId equals the argument, with no course filter, so
  // questions from different courses that share a content id all come back together.
  @Override
  public List<Question> getQuestionsForContent(int contentId) {
    // Rows with a NULL contentId never match this filter.
    final String _sql = "SELECT * from question WHERE contentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the content id to the single placeholder.
    _statement.bindLong(_argIndex, contentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
      final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
      final int _cursorIndexOfCorrectAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "correctAnswer");
      final int _cursorIndexOfWrongAnswer1 = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer1");
      final int _cursorIndexOfWrongAnswer2 = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer2");
      final int _cursorIndexOfWrongAnswer3 = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer3");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfWrongAnswer1IsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer1IsCorrect");
      final int _cursorIndexOfWrongAnswer2IsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer2IsCorrect");
      final int _cursorIndexOfWrongAnswer3IsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer3IsCorrect");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfTrainingQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingQuestion");
      final int _cursorIndexOfCertificateQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateQuestion");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfExplanationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationUrl");
      final int _cursorIndexOfExplanationFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationFileName");
      final int _cursorIndexOfExplanationLastModifiedDateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationLastModifiedDateDate");
      // Pre-sized from the matching row count.
      final List<Question> _result = new ArrayList<Question>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Question _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpCourseId;
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
        }
        final Integer _tmpContentId;
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _tmpContentId = null;
        } else {
          // getInt after the isNull test; a stored 0 reads back as the Integer 0, not as null.
          _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
        }
        final String _tmpQuestion;
        _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        final String _tmpCorrectAnswer;
        _tmpCorrectAnswer = _cursor.getString(_cursorIndexOfCorrectAnswer);
        final String _tmpWrongAnswer1;
        _tmpWrongAnswer1 = _cursor.getString(_cursorIndexOfWrongAnswer1);
        final String _tmpWrongAnswer2;
        _tmpWrongAnswer2 = _cursor.getString(_cursorIndexOfWrongAnswer2);
        final String _tmpWrongAnswer3;
        _tmpWrongAnswer3 = _cursor.getString(_cursorIndexOfWrongAnswer3);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final boolean _tmpWrongAnswer1IsCorrect;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWrongAnswer1IsCorrect);
        _tmpWrongAnswer1IsCorrect = _tmp != 0;
        final boolean _tmpWrongAnswer2IsCorrect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfWrongAnswer2IsCorrect);
        _tmpWrongAnswer2IsCorrect = _tmp_1 != 0;
        final boolean _tmpWrongAnswer3IsCorrect;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfWrongAnswer3IsCorrect);
        _tmpWrongAnswer3IsCorrect = _tmp_2 != 0;
        final String _tmpDetailImageUrl;
        _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
        final Date _tmpCreatedDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = __dateConverter.longToDate(_tmp_3);
        final int _tmpTrainingQuestion;
        _tmpTrainingQuestion = _cursor.getInt(_cursorIndexOfTrainingQuestion);
        final int _tmpCertificateQuestion;
        _tmpCertificateQuestion = _cursor.getInt(_cursorIndexOfCertificateQuestion);
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        final Date _tmpLastModifiedDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_4);
        final String _tmpExplanationUrl;
        _tmpExplanationUrl = _cursor.getString(_cursorIndexOfExplanationUrl);
        final String _tmpExplanationFileName;
        _tmpExplanationFileName = _cursor.getString(_cursorIndexOfExplanationFileName);
        final Date _tmpExplanationLastModifiedDateDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfExplanationLastModifiedDateDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfExplanationLastModifiedDateDate);
        }
        _tmpExplanationLastModifiedDateDate = __dateConverter.longToDate(_tmp_5);
        // Mapped with the same 21 arguments in the same order.
        _item = new Question(_tmpId,_tmpCourseId,_tmpContentId,_tmpQuestion,_tmpCorrectAnswer,_tmpWrongAnswer1,_tmpWrongAnswer2,_tmpWrongAnswer3,_tmpThumbnailUrl,_tmpWrongAnswer1IsCorrect,_tmpWrongAnswer2IsCorrect,_tmpWrongAnswer3IsCorrect,_tmpDetailImageUrl,_tmpCreatedDate,_tmpTrainingQuestion,_tmpCertificateQuestion,_tmpSortOrder,_tmpLastModifiedDate,_tmpExplanationUrl,_tmpExplanationFileName,_tmpExplanationLastModifiedDateDate);
        _result.add(_item);
      }
      // An empty list, never null, when nothing matches.
      return _result;
    } finally {
      // Cursor closed and query released on every exit path.
      _cursor.close();
      _statement.release();
    }
  }

  // Same mapping as questionsForCourse but keeps only rows whose certificateQuestion is exactly 1.
  // A question can appear both here and in the training list when both columns hold 1.
  @Override
  public List<Question> getCertificateQuestionsForCourse(int courseId) {
    // The literal 1 is compared against the stored integer, so a stored 0, a NULL or any other
    // value leaves the row out.
    final String _sql = "SELECT * from question WHERE courseId = ? and certificateQuestion = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the course id to the single placeholder.
    _statement.bindLong(_argIndex, courseId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
      final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
      final int _cursorIndexOfCorrectAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "correctAnswer");
      final int _cursorIndexOfWrongAnswer1 = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer1");
      final int _cursorIndexOfWrongAnswer2 = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer2");
      final int _cursorIndexOfWrongAnswer3 = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer3");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfWrongAnswer1IsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer1IsCorrect");
      final int _cursorIndexOfWrongAnswer2IsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer2IsCorrect");
      final int _cursorIndexOfWrongAnswer3IsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer3IsCorrect");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfTrainingQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingQuestion");
      final int _cursorIndexOfCertificateQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateQuestion");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfExplanationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationUrl");
      final int _cursorIndexOfExplanationFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationFileName");
      final int _cursorIndexOfExplanationLastModifiedDateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationLastModifiedDateDate");
      // Pre-sized from the matching row count.
      final List<Question> _result = new ArrayList<Question>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Question _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpCourseId;
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
        }
        final Integer _tmpContentId;
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _tmpContentId = null;
        } else {
          _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
        }
        final String _tmpQuestion;
        _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        final String _tmpCorrectAnswer;
        _tmpCorrectAnswer = _cursor.getString(_cursorIndexOfCorrectAnswer);
        final String _tmpWrongAnswer1;
        _tmpWrongAnswer1 = _cursor.getString(_cursorIndexOfWrongAnswer1);
        final String _tmpWrongAnswer2;
        _tmpWrongAnswer2 = _cursor.getString(_cursorIndexOfWrongAnswer2);
        final String _tmpWrongAnswer3;
        _tmpWrongAnswer3 = _cursor.getString(_cursorIndexOfWrongAnswer3);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final boolean _tmpWrongAnswer1IsCorrect;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWrongAnswer1IsCorrect);
        _tmpWrongAnswer1IsCorrect = _tmp != 0;
        final boolean _tmpWrongAnswer2IsCorrect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfWrongAnswer2IsCorrect);
        _tmpWrongAnswer2IsCorrect = _tmp_1 != 0;
        final boolean _tmpWrongAnswer3IsCorrect;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfWrongAnswer3IsCorrect);
        _tmpWrongAnswer3IsCorrect = _tmp_2 != 0;
        final String _tmpDetailImageUrl;
        _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
        final Date _tmpCreatedDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = __dateConverter.longToDate(_tmp_3);
        final int _tmpTrainingQuestion;
        _tmpTrainingQuestion = _cursor.getInt(_cursorIndexOfTrainingQuestion);
        final int _tmpCertificateQuestion;
        // For rows returned here this value is 1, as the WHERE clause demanded.
        _tmpCertificateQuestion = _cursor.getInt(_cursorIndexOfCertificateQuestion);
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        final Date _tmpLastModifiedDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_4);
        final String _tmpExplanationUrl;
        _tmpExplanationUrl = _cursor.getString(_cursorIndexOfExplanationUrl);
        final String _tmpExplanationFileName;
        _tmpExplanationFileName = _cursor.getString(_cursorIndexOfExplanationFileName);
        final Date _tmpExplanationLastModifiedDateDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfExplanationLastModifiedDateDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfExplanationLastModifiedDateDate);
        }
        _tmpExplanationLastModifiedDateDate = __dateConverter.longToDate(_tmp_5);
        // Same argument order as every other mapping in this class.
        _item = new Question(_tmpId,_tmpCourseId,_tmpContentId,_tmpQuestion,_tmpCorrectAnswer,_tmpWrongAnswer1,_tmpWrongAnswer2,_tmpWrongAnswer3,_tmpThumbnailUrl,_tmpWrongAnswer1IsCorrect,_tmpWrongAnswer2IsCorrect,_tmpWrongAnswer3IsCorrect,_tmpDetailImageUrl,_tmpCreatedDate,_tmpTrainingQuestion,_tmpCertificateQuestion,_tmpSortOrder,_tmpLastModifiedDate,_tmpExplanationUrl,_tmpExplanationFileName,_tmpExplanationLastModifiedDateDate);
        _result.add(_item);
      }
      // An empty list when the course has no certificate questions.
      return _result;
    } finally {
      // Same finally cleanup as the other reads.
      _cursor.close();
      _statement.release();
    }
  }

  // Counts the rows for one course without mapping any of them. COUNT(*) always yields exactly one
  // row, so a course with 5 matching questions gives 5 and one with none gives 0.
  @Override
  public long countForCourse(int courseId) {
    // Rows with a NULL courseId are not counted, matching what questionsForCourse would return.
    final String _sql = "SELECT COUNT(*) from question WHERE courseId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the course id to the single placeholder.
    _statement.bindLong(_argIndex, courseId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      // The else branch only runs if the cursor has no rows at all, and it still yields 0.
      if(_cursor.moveToFirst()) {
        // Column 0 is the single COUNT(*) value; it is read by position because the result column
        // has no name used here.
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Closed and released in finally like the mapping queries.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every question in the table, unfiltered and in no set order, mapped exactly as in the
  // other list queries; an empty table gives an empty list.
  @Override
  public List<Question> getAll() {
    final String _sql = "SELECT * from question";
    // Acquired with room for zero arguments, as the SQL has no placeholders, so nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
      final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
      final int _cursorIndexOfCorrectAnswer = CursorUtil.getColumnIndexOrThrow(_cursor, "correctAnswer");
      final int _cursorIndexOfWrongAnswer1 = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer1");
      final int _cursorIndexOfWrongAnswer2 = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer2");
      final int _cursorIndexOfWrongAnswer3 = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer3");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfWrongAnswer1IsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer1IsCorrect");
      final int _cursorIndexOfWrongAnswer2IsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer2IsCorrect");
      final int _cursorIndexOfWrongAnswer3IsCorrect = CursorUtil.getColumnIndexOrThrow(_cursor, "wrongAnswer3IsCorrect");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfTrainingQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "trainingQuestion");
      final int _cursorIndexOfCertificateQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateQuestion");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfExplanationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationUrl");
      final int _cursorIndexOfExplanationFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationFileName");
      final int _cursorIndexOfExplanationLastModifiedDateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "explanationLastModifiedDateDate");
      // Pre-sized to the total row count of the table.
      final List<Question> _result = new ArrayList<Question>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Question _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpCourseId;
        if (_cursor.isNull(_cursorIndexOfCourseId)) {
          _tmpCourseId = null;
        } else {
          _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
        }
        final Integer _tmpContentId;
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _tmpContentId = null;
        } else {
          _tmpContentId = _cursor.getInt(_cursorIndexOfContentId);
        }
        final String _tmpQuestion;
        _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
        final String _tmpCorrectAnswer;
        _tmpCorrectAnswer = _cursor.getString(_cursorIndexOfCorrectAnswer);
        final String _tmpWrongAnswer1;
        _tmpWrongAnswer1 = _cursor.getString(_cursorIndexOfWrongAnswer1);
        final String _tmpWrongAnswer2;
        _tmpWrongAnswer2 = _cursor.getString(_cursorIndexOfWrongAnswer2);
        final String _tmpWrongAnswer3;
        _tmpWrongAnswer3 = _cursor.getString(_cursorIndexOfWrongAnswer3);
        final String _tmpThumbnailUrl;
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        final boolean _tmpWrongAnswer1IsCorrect;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWrongAnswer1IsCorrect);
        _tmpWrongAnswer1IsCorrect = _tmp != 0;
        final boolean _tmpWrongAnswer2IsCorrect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfWrongAnswer2IsCorrect);
        _tmpWrongAnswer2IsCorrect = _tmp_1 != 0;
        final boolean _tmpWrongAnswer3IsCorrect;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfWrongAnswer3IsCorrect);
        _tmpWrongAnswer3IsCorrect = _tmp_2 != 0;
        final String _tmpDetailImageUrl;
        _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
        final Date _tmpCreatedDate;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfCreatedDate);
        }
        _tmpCreatedDate = __dateConverter.longToDate(_tmp_3);
        final int _tmpTrainingQuestion;
        _tmpTrainingQuestion = _cursor.getInt(_cursorIndexOfTrainingQuestion);
        final int _tmpCertificateQuestion;
        _tmpCertificateQuestion = _cursor.getInt(_cursorIndexOfCertificateQuestion);
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        final Date _tmpLastModifiedDate;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_4);
        final String _tmpExplanationUrl;
        _tmpExplanationUrl = _cursor.getString(_cursorIndexOfExplanationUrl);
        final String _tmpExplanationFileName;
        _tmpExplanationFileName = _cursor.getString(_cursorIndexOfExplanationFileName);
        final Date _tmpExplanationLastModifiedDateDate;
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfExplanationLastModifiedDateDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfExplanationLastModifiedDateDate);
        }
        _tmpExplanationLastModifiedDateDate = __dateConverter.longToDate(_tmp_5);
        // Same constructor order as the filtered reads.
        _item = new Question(_tmpId,_tmpCourseId,_tmpContentId,_tmpQuestion,_tmpCorrectAnswer,_tmpWrongAnswer1,_tmpWrongAnswer2,_tmpWrongAnswer3,_tmpThumbnailUrl,_tmpWrongAnswer1IsCorrect,_tmpWrongAnswer2IsCorrect,_tmpWrongAnswer3IsCorrect,_tmpDetailImageUrl,_tmpCreatedDate,_tmpTrainingQuestion,_tmpCertificateQuestion,_tmpSortOrder,_tmpLastModifiedDate,_tmpExplanationUrl,_tmpExplanationFileName,_tmpExplanationLastModifiedDateDate);
        _result.add(_item);
      }
      // Holds one Question per stored row.
      return _result;
    } finally {
      // Cursor closed and query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Simply delegates to questionsForCourse, so for the same id both methods return lists of the
  // same rows from a single query.
  @Override
  public List<Question> getByCourseId(int courseId) {
    return questionsForCourse(courseId);
  }

  // Called by the generated LemonDatabase_Impl; this class makes its own converters.
  public static List<Class<?>> getRequiredConverters() {
    // Collections.emptyList is immutable, so a caller that tries to add to the returned list gets
    // an UnsupportedOperationException.
    return Collections.emptyList();
  }
}
