/*
 * Stores and reads one User table through a Room database, flattening each User and its six nested
 * groups (weight, liquid, check-up, diabetes, chelator and IRC info) into 36 columns. The
 * constructor builds one prepared-statement holder per write: insert, delete by id, update by id
 * and delete-all. Each write method wraps its statement in a transaction that commits only if the
 * statement finishes without throwing. getUser returns a lazy RxJava Single that reads the first
 * row back into a User. When a row is read back, a nested group is rebuilt only if at least one of
 * its columns is not NULL.
 */
package fr.quatano.reinbow.data.database;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import fr.quatano.reinbow.data.model.entity.CheckUp;
import fr.quatano.reinbow.data.model.entity.ChelatorInfo;
import fr.quatano.reinbow.data.model.entity.DiabetesInfo;
import fr.quatano.reinbow.data.model.entity.IrcInfo;
import fr.quatano.reinbow.data.model.entity.LiquidInfos;
import fr.quatano.reinbow.data.model.entity.User;
import fr.quatano.reinbow.data.model.entity.WeightInfos;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every SQL string and binder below lists the user table's columns by name and position. Adding or
 * renaming a User field means editing the insert and update SQL, both full binders and the reader
 * in getUser together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // Database that every adapter and statement below is tied to; it also supplies the transaction
  // calls that the DAO methods wrap around each write.
  private final RoomDatabase __db;

  // Created once in the constructor and reused by each insertUser call; it holds the INSERT
  // statement and binds a User into it.
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  // Deletes by user_id only; every other field of the User passed in is ignored.
  private final EntityDeletionOrUpdateAdapter<User> __deletionAdapterOfUser;

  // Rewrites all 36 columns of the row whose user_id equals the given User's own id.
  private final EntityDeletionOrUpdateAdapter<User> __updateAdapterOfUser;

  // Holds the compiled DELETE used by deleteAllUsers, which pairs each acquire with a release in
  // its finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUsers;

  // Only creates the four statement holders as anonymous subclasses; the SQL each returns from
  // createQuery is what the DAO methods run.
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that clashes on a key or unique constraint get removed and this
        // one inserted in its place, instead of the insert failing. The 36 placeholders are
        // numbered in the order shown, so bind must fill them in exactly this column order.
        return "INSERT OR REPLACE INTO `user` (`user_id`,`user_hash`,`email`,`password`,`last_name`,`first_name`,`sex`,`birth`,`height`,`is_diabetic`,`dry_weight`,`weight_one_month_ago`,`weight_six_months_ago`,`weight_one_year_ago`,`dialysis_date`,`urine_by_day`,`weight_on_week`,`weight_on_weekend`,`last_check_up_date`,`albuminemia`,`kalemia`,`phosphatemia`,`crp`,`diabete_type`,`months_since_last_visit`,`treatment`,`frequency`,`hba1c_rate`,`last_measure_date`,`has_phosphore_chelator`,`has_potassium_chelator`,`profile`,`urine_dfg`,`urine_urea`,`urine_sodium`,`protein_objective`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Nullable fields are tested first because bindLong takes a primitive, and unboxing a null
        // Long would throw NullPointerException; SQL NULL is bound instead. The same pattern
        // repeats for each column below.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUserId());
        }
        if (value.getUserHash() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserHash());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmail());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPassword());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastName());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFirstName());
        }
        if (value.getSex() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSex());
        }
        if (value.getBirth() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBirth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(9);
        } else {
          // Height goes into an integer column, and getUser reads it back with getInt into an
          // Integer.
          stmt.bindLong(9, value.getHeight());
        }
        final Integer _tmp;
        // SQLite has no boolean type, so the Boolean is stored as 1 or 0 and null stays null: true
        // becomes 1 and false becomes 0. getUser reverses this and reads any nonzero value as
        // true.
        _tmp = value.isDiabetic() == null ? null : (value.isDiabetic() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        // Embedded groups are flattened into the user row. When a group object is null, all five
        // of its columns (11 to 15) are bound as NULL. Because getUser rebuilds a group only if
        // one of its columns is not NULL, a WeightInfos whose fields are all null is read back as
        // null rather than as an empty object.
        final WeightInfos _tmpWeightInfos = value.getWeightInfos();
        if (_tmpWeightInfos != null) {
          if (_tmpWeightInfos.getDry_weight() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindDouble(11, _tmpWeightInfos.getDry_weight());
          }
          if (_tmpWeightInfos.getWeight_one_month_ago() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindDouble(12, _tmpWeightInfos.getWeight_one_month_ago());
          }
          if (_tmpWeightInfos.getWeight_six_months_ago() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindDouble(13, _tmpWeightInfos.getWeight_six_months_ago());
          }
          if (_tmpWeightInfos.getWeight_one_year_ago() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindDouble(14, _tmpWeightInfos.getWeight_one_year_ago());
          }
          if (_tmpWeightInfos.getDialysis_date() == null) {
            stmt.bindNull(15);
          } else {
            // The date is stored as whatever string the entity holds; no date parsing or
            // conversion happens here.
            stmt.bindString(15, _tmpWeightInfos.getDialysis_date());
          }
        } else {
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
        }
        // Liquid values take positions 16 to 18, directly after the five weight columns.
        final LiquidInfos _tmpLiquidInfos = value.getLiquidInfos();
        if (_tmpLiquidInfos != null) {
          if (_tmpLiquidInfos.getUrine_by_day() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindDouble(16, _tmpLiquidInfos.getUrine_by_day());
          }
          if (_tmpLiquidInfos.getWeight_on_week() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindDouble(17, _tmpLiquidInfos.getWeight_on_week());
          }
          if (_tmpLiquidInfos.getWeight_on_weekend() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindDouble(18, _tmpLiquidInfos.getWeight_on_weekend());
          }
        } else {
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
        }
        // Check-up data fills positions 19 to 23, and its date is bound as a string like the other
        // dates in this row.
        final CheckUp _tmpCheckUp = value.getCheckUp();
        if (_tmpCheckUp != null) {
          if (_tmpCheckUp.getLast_check_up_date() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpCheckUp.getLast_check_up_date());
          }
          if (_tmpCheckUp.getAlbuminemia() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindDouble(20, _tmpCheckUp.getAlbuminemia());
          }
          if (_tmpCheckUp.getKalemia() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindDouble(21, _tmpCheckUp.getKalemia());
          }
          if (_tmpCheckUp.getPhosphatemia() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindDouble(22, _tmpCheckUp.getPhosphatemia());
          }
          if (_tmpCheckUp.getCrp() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindDouble(23, _tmpCheckUp.getCrp());
          }
        } else {
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
        }
        // Diabetes data fills positions 24 to 29, mixing integer, text and real columns.
        final DiabetesInfo _tmpDiabetesInfo = value.getDiabetesInfo();
        if (_tmpDiabetesInfo != null) {
          if (_tmpDiabetesInfo.getDiabete_type() == null) {
            stmt.bindNull(24);
          } else {
            // The type is an integer column, and getUser reads it back with getInt.
            stmt.bindLong(24, _tmpDiabetesInfo.getDiabete_type());
          }
          if (_tmpDiabetesInfo.getMonths_since_last_visit() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindLong(25, _tmpDiabetesInfo.getMonths_since_last_visit());
          }
          if (_tmpDiabetesInfo.getTreatment() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpDiabetesInfo.getTreatment());
          }
          if (_tmpDiabetesInfo.getFrequency() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpDiabetesInfo.getFrequency());
          }
          if (_tmpDiabetesInfo.getHba1c_rate() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindDouble(28, _tmpDiabetesInfo.getHba1c_rate());
          }
          if (_tmpDiabetesInfo.getLast_measure_date() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmpDiabetesInfo.getLast_measure_date());
          }
        } else {
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
        }
        // The chelator flags at 30 and 31 use the same Boolean-to-1/0 mapping as is_diabetic, so
        // null stays distinct from false.
        final ChelatorInfo _tmpChelatorInfo = value.getChelatorInfo();
        if (_tmpChelatorInfo != null) {
          final Integer _tmp_1;
          _tmp_1 = _tmpChelatorInfo.getHas_phosphore_chelator() == null ? null : (_tmpChelatorInfo.getHas_phosphore_chelator() ? 1 : 0);
          if (_tmp_1 == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindLong(30, _tmp_1);
          }
          final Integer _tmp_2;
          _tmp_2 = _tmpChelatorInfo.getHas_potassium_chelator() == null ? null : (_tmpChelatorInfo.getHas_potassium_chelator() ? 1 : 0);
          if (_tmp_2 == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindLong(31, _tmp_2);
          }
        } else {
          stmt.bindNull(30);
          stmt.bindNull(31);
        }
        // IRC data fills the last five positions, 32 to 36, matching the end of the column list in
        // createQuery.
        final IrcInfo _tmpIrcInfo = value.getIrcInfo();
        if (_tmpIrcInfo != null) {
          if (_tmpIrcInfo.getProfile() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmpIrcInfo.getProfile());
          }
          if (_tmpIrcInfo.getUrine_dfg() == null) {
            stmt.bindNull(33);
          } else {
            stmt.bindDouble(33, _tmpIrcInfo.getUrine_dfg());
          }
          if (_tmpIrcInfo.getUrine_urea() == null) {
            stmt.bindNull(34);
          } else {
            stmt.bindDouble(34, _tmpIrcInfo.getUrine_urea());
          }
          if (_tmpIrcInfo.getUrine_sodium() == null) {
            stmt.bindNull(35);
          } else {
            stmt.bindDouble(35, _tmpIrcInfo.getUrine_sodium());
          }
          if (_tmpIrcInfo.getProtein_objective() == null) {
            stmt.bindNull(36);
          } else {
            stmt.bindDouble(36, _tmpIrcInfo.getProtein_objective());
          }
        } else {
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
        }
      }
    };
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so a row is deleted when its user_id equals the passed User's id.
        // A null id binds NULL, and user_id = NULL is never true in SQL, so nothing is removed in
        // that case.
        return "DELETE FROM `user` WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUserId());
        }
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // There are 37 placeholders: the first 36 set every column in the same order as the
        // insert, and the 37th, in the WHERE clause, selects the row. OR REPLACE makes a
        // unique-constraint clash delete the conflicting row instead of failing the update.
        return "UPDATE OR REPLACE `user` SET `user_id` = ?,`user_hash` = ?,`email` = ?,`password` = ?,`last_name` = ?,`first_name` = ?,`sex` = ?,`birth` = ?,`height` = ?,`is_diabetic` = ?,`dry_weight` = ?,`weight_one_month_ago` = ?,`weight_six_months_ago` = ?,`weight_one_year_ago` = ?,`dialysis_date` = ?,`urine_by_day` = ?,`weight_on_week` = ?,`weight_on_weekend` = ?,`last_check_up_date` = ?,`albuminemia` = ?,`kalemia` = ?,`phosphatemia` = ?,`crp` = ?,`diabete_type` = ?,`months_since_last_visit` = ?,`treatment` = ?,`frequency` = ?,`hba1c_rate` = ?,`last_measure_date` = ?,`has_phosphore_chelator` = ?,`has_potassium_chelator` = ?,`profile` = ?,`urine_dfg` = ?,`urine_urea` = ?,`urine_sodium` = ?,`protein_objective` = ? WHERE `user_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Positions 1 to 36 are bound exactly as in the insertion adapter, so a change to one
        // binder has to be mirrored in the other.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getUserId());
        }
        if (value.getUserHash() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserHash());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmail());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPassword());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastName());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFirstName());
        }
        if (value.getSex() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSex());
        }
        if (value.getBirth() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBirth());
        }
        if (value.getHeight() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getHeight());
        }
        final Integer _tmp;
        _tmp = value.isDiabetic() == null ? null : (value.isDiabetic() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        // As in the insert, a null group blanks its columns. Updating with a null WeightInfos
        // therefore clears the stored weight values instead of leaving them unchanged.
        final WeightInfos _tmpWeightInfos = value.getWeightInfos();
        if (_tmpWeightInfos != null) {
          if (_tmpWeightInfos.getDry_weight() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindDouble(11, _tmpWeightInfos.getDry_weight());
          }
          if (_tmpWeightInfos.getWeight_one_month_ago() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindDouble(12, _tmpWeightInfos.getWeight_one_month_ago());
          }
          if (_tmpWeightInfos.getWeight_six_months_ago() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindDouble(13, _tmpWeightInfos.getWeight_six_months_ago());
          }
          if (_tmpWeightInfos.getWeight_one_year_ago() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindDouble(14, _tmpWeightInfos.getWeight_one_year_ago());
          }
          if (_tmpWeightInfos.getDialysis_date() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpWeightInfos.getDialysis_date());
          }
        } else {
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
        }
        final LiquidInfos _tmpLiquidInfos = value.getLiquidInfos();
        if (_tmpLiquidInfos != null) {
          if (_tmpLiquidInfos.getUrine_by_day() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindDouble(16, _tmpLiquidInfos.getUrine_by_day());
          }
          if (_tmpLiquidInfos.getWeight_on_week() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindDouble(17, _tmpLiquidInfos.getWeight_on_week());
          }
          if (_tmpLiquidInfos.getWeight_on_weekend() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindDouble(18, _tmpLiquidInfos.getWeight_on_weekend());
          }
        } else {
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
        }
        // A null CheckUp likewise sets columns 19 to 23 to NULL in the stored row.
        final CheckUp _tmpCheckUp = value.getCheckUp();
        if (_tmpCheckUp != null) {
          if (_tmpCheckUp.getLast_check_up_date() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpCheckUp.getLast_check_up_date());
          }
          if (_tmpCheckUp.getAlbuminemia() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindDouble(20, _tmpCheckUp.getAlbuminemia());
          }
          if (_tmpCheckUp.getKalemia() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindDouble(21, _tmpCheckUp.getKalemia());
          }
          if (_tmpCheckUp.getPhosphatemia() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindDouble(22, _tmpCheckUp.getPhosphatemia());
          }
          if (_tmpCheckUp.getCrp() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindDouble(23, _tmpCheckUp.getCrp());
          }
        } else {
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
        }
        final DiabetesInfo _tmpDiabetesInfo = value.getDiabetesInfo();
        if (_tmpDiabetesInfo != null) {
          if (_tmpDiabetesInfo.getDiabete_type() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindLong(24, _tmpDiabetesInfo.getDiabete_type());
          }
          if (_tmpDiabetesInfo.getMonths_since_last_visit() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindLong(25, _tmpDiabetesInfo.getMonths_since_last_visit());
          }
          if (_tmpDiabetesInfo.getTreatment() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindString(26, _tmpDiabetesInfo.getTreatment());
          }
          if (_tmpDiabetesInfo.getFrequency() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindString(27, _tmpDiabetesInfo.getFrequency());
          }
          if (_tmpDiabetesInfo.getHba1c_rate() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindDouble(28, _tmpDiabetesInfo.getHba1c_rate());
          }
          if (_tmpDiabetesInfo.getLast_measure_date() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _tmpDiabetesInfo.getLast_measure_date());
          }
        } else {
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
        }
        // A null ChelatorInfo likewise stores NULL in both flag columns, which getUser reads back
        // as a null ChelatorInfo.
        final ChelatorInfo _tmpChelatorInfo = value.getChelatorInfo();
        if (_tmpChelatorInfo != null) {
          final Integer _tmp_1;
          _tmp_1 = _tmpChelatorInfo.getHas_phosphore_chelator() == null ? null : (_tmpChelatorInfo.getHas_phosphore_chelator() ? 1 : 0);
          if (_tmp_1 == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindLong(30, _tmp_1);
          }
          final Integer _tmp_2;
          _tmp_2 = _tmpChelatorInfo.getHas_potassium_chelator() == null ? null : (_tmpChelatorInfo.getHas_potassium_chelator() ? 1 : 0);
          if (_tmp_2 == null) {
            stmt.bindNull(31);
          } else {
            stmt.bindLong(31, _tmp_2);
          }
        } else {
          stmt.bindNull(30);
          stmt.bindNull(31);
        }
        final IrcInfo _tmpIrcInfo = value.getIrcInfo();
        if (_tmpIrcInfo != null) {
          if (_tmpIrcInfo.getProfile() == null) {
            stmt.bindNull(32);
          } else {
            stmt.bindString(32, _tmpIrcInfo.getProfile());
          }
          if (_tmpIrcInfo.getUrine_dfg() == null) {
            stmt.bindNull(33);
          } else {
            stmt.bindDouble(33, _tmpIrcInfo.getUrine_dfg());
          }
          if (_tmpIrcInfo.getUrine_urea() == null) {
            stmt.bindNull(34);
          } else {
            stmt.bindDouble(34, _tmpIrcInfo.getUrine_urea());
          }
          if (_tmpIrcInfo.getUrine_sodium() == null) {
            stmt.bindNull(35);
          } else {
            stmt.bindDouble(35, _tmpIrcInfo.getUrine_sodium());
          }
          if (_tmpIrcInfo.getProtein_objective() == null) {
            stmt.bindNull(36);
          } else {
            stmt.bindDouble(36, _tmpIrcInfo.getProtein_objective());
          }
        } else {
          stmt.bindNull(32);
          stmt.bindNull(33);
          stmt.bindNull(34);
          stmt.bindNull(35);
          stmt.bindNull(36);
        }
        // The id is bound a second time for the WHERE clause. Because position 1 sets user_id to
        // this same value, the row keeps its id. A null id matches no row, so the update then
        // changes nothing.
        if (value.getUserId() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindLong(37, value.getUserId());
        }
      }
    };
    // Statement with no parameters, so nothing needs binding before each execution.
    this.__preparedStmtOfDeleteAllUsers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of the table in a single statement.
        final String _query = "DELETE FROM user";
        return _query;
      }
    };
  }

  // Returns the SQLite row id of the newly inserted row, including when that row replaced an
  // existing one. The insert runs in its own transaction, which commits only if
  // setTransactionSuccessful is reached.
  @Override
  public long insertUser(final User user) {
    // Room check that this blocking call is not made from inside a suspending transaction; it
    // throws if it is.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfUser.insertAndReturnId(user);
      // Marks the transaction for commit. If insertAndReturnId throws, this line is skipped and
      // endTransaction in finally rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row that matches the User's id. The count of removed rows returned by handle is
  // discarded, so passing a User that has no stored row completes silently.
  @Override
  public void deleteUser(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the stored row with the same user_id using every field of the given User. As with
  // deleteUser, a missing row is not reported.
  @Override
  public void updateUser(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllUsers() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts and released in finally after it ends, so the shared
    // statement is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUsers.acquire();
    __db.beginTransaction();
    try {
      // The number of deleted rows is ignored, so an already empty table is not treated as an
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllUsers.release(_stmt);
    }
  }

  // Builds a lazy Single: the SELECT runs each time the Single is subscribed, not when getUser is
  // called. LIMIT 1 without ORDER BY leaves the choice of row to SQLite when the table holds
  // several users.
  @Override
  public Single<User> getUser() {
    final String _sql = "SELECT * from user LIMIT 1";
    // Taken from Room's statement pool with zero bind arguments; it is released only in the
    // Callable's finalize method below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<User>() {
      @Override
      public User call() throws Exception {
        // false asks for the cursor as returned, without an in-memory copy, and null passes no
        // cancellation signal, so the query cannot be cancelled midway.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name because the code does not rely on the column
          // order of SELECT *. A missing column throws here, before any row is read.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfUserHash = CursorUtil.getColumnIndexOrThrow(_cursor, "user_hash");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
          final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "last_name");
          final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "first_name");
          final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(_cursor, "sex");
          final int _cursorIndexOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "birth");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfIsDiabetic = CursorUtil.getColumnIndexOrThrow(_cursor, "is_diabetic");
          final int _cursorIndexOfDryWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "dry_weight");
          final int _cursorIndexOfWeightOneMonthAgo = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_one_month_ago");
          final int _cursorIndexOfWeightSixMonthsAgo = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_six_months_ago");
          final int _cursorIndexOfWeightOneYearAgo = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_one_year_ago");
          final int _cursorIndexOfDialysisDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dialysis_date");
          final int _cursorIndexOfUrineByDay = CursorUtil.getColumnIndexOrThrow(_cursor, "urine_by_day");
          final int _cursorIndexOfWeightOnWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_on_week");
          final int _cursorIndexOfWeightOnWeekend = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_on_weekend");
          final int _cursorIndexOfLastCheckUpDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_check_up_date");
          final int _cursorIndexOfAlbuminemia = CursorUtil.getColumnIndexOrThrow(_cursor, "albuminemia");
          final int _cursorIndexOfKalemia = CursorUtil.getColumnIndexOrThrow(_cursor, "kalemia");
          final int _cursorIndexOfPhosphatemia = CursorUtil.getColumnIndexOrThrow(_cursor, "phosphatemia");
          final int _cursorIndexOfCrp = CursorUtil.getColumnIndexOrThrow(_cursor, "crp");
          final int _cursorIndexOfDiabeteType = CursorUtil.getColumnIndexOrThrow(_cursor, "diabete_type");
          final int _cursorIndexOfMonthsSinceLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "months_since_last_visit");
          final int _cursorIndexOfTreatment = CursorUtil.getColumnIndexOrThrow(_cursor, "treatment");
          final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
          final int _cursorIndexOfHba1cRate = CursorUtil.getColumnIndexOrThrow(_cursor, "hba1c_rate");
          final int _cursorIndexOfLastMeasureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_measure_date");
          final int _cursorIndexOfHasPhosphoreChelator = CursorUtil.getColumnIndexOrThrow(_cursor, "has_phosphore_chelator");
          final int _cursorIndexOfHasPotassiumChelator = CursorUtil.getColumnIndexOrThrow(_cursor, "has_potassium_chelator");
          final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
          final int _cursorIndexOfUrineDfg = CursorUtil.getColumnIndexOrThrow(_cursor, "urine_dfg");
          final int _cursorIndexOfUrineUrea = CursorUtil.getColumnIndexOrThrow(_cursor, "urine_urea");
          final int _cursorIndexOfUrineSodium = CursorUtil.getColumnIndexOrThrow(_cursor, "urine_sodium");
          final int _cursorIndexOfProteinObjective = CursorUtil.getColumnIndexOrThrow(_cursor, "protein_objective");
          final User _result;
          // moveToFirst returns false on an empty table, which leads to the null result handled
          // below.
          if(_cursor.moveToFirst()) {
            final Long _tmpUserId;
            // Each column is checked with isNull before it is read, because a getter like getLong
            // would otherwise report NULL as 0 and turn a missing value into a real number.
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            }
            final String _tmpUser_hash;
            if (_cursor.isNull(_cursorIndexOfUserHash)) {
              _tmpUser_hash = null;
            } else {
              _tmpUser_hash = _cursor.getString(_cursorIndexOfUserHash);
            }
            final String _tmpEmail;
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _tmpEmail = null;
            } else {
              _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
            }
            final String _tmpPassword;
            if (_cursor.isNull(_cursorIndexOfPassword)) {
              _tmpPassword = null;
            } else {
              _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            }
            final String _tmpLast_name;
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _tmpLast_name = null;
            } else {
              _tmpLast_name = _cursor.getString(_cursorIndexOfLastName);
            }
            final String _tmpFirst_name;
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _tmpFirst_name = null;
            } else {
              _tmpFirst_name = _cursor.getString(_cursorIndexOfFirstName);
            }
            final String _tmpSex;
            if (_cursor.isNull(_cursorIndexOfSex)) {
              _tmpSex = null;
            } else {
              _tmpSex = _cursor.getString(_cursorIndexOfSex);
            }
            final String _tmpBirth;
            if (_cursor.isNull(_cursorIndexOfBirth)) {
              _tmpBirth = null;
            } else {
              _tmpBirth = _cursor.getString(_cursorIndexOfBirth);
            }
            final Integer _tmpHeight;
            if (_cursor.isNull(_cursorIndexOfHeight)) {
              _tmpHeight = null;
            } else {
              _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            }
            final Boolean _tmpIs_diabetic;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsDiabetic)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsDiabetic);
            }
            // Maps the stored integer back to a Boolean: 0 gives false, 1 or any other nonzero
            // value gives true, and NULL gives null.
            _tmpIs_diabetic = _tmp == null ? null : _tmp != 0;
            final WeightInfos _tmpWeight_infos;
            // The group is created only if at least one of its five columns is not NULL. For
            // example, dry_weight 70.5 with the other four NULL gives WeightInfos(70.5, null,
            // null, null, null), while five NULLs give a null WeightInfos.
            if (! (_cursor.isNull(_cursorIndexOfDryWeight) && _cursor.isNull(_cursorIndexOfWeightOneMonthAgo) && _cursor.isNull(_cursorIndexOfWeightSixMonthsAgo) && _cursor.isNull(_cursorIndexOfWeightOneYearAgo) && _cursor.isNull(_cursorIndexOfDialysisDate))) {
              final Double _tmpDry_weight;
              if (_cursor.isNull(_cursorIndexOfDryWeight)) {
                _tmpDry_weight = null;
              } else {
                _tmpDry_weight = _cursor.getDouble(_cursorIndexOfDryWeight);
              }
              final Double _tmpWeight_one_month_ago;
              if (_cursor.isNull(_cursorIndexOfWeightOneMonthAgo)) {
                _tmpWeight_one_month_ago = null;
              } else {
                _tmpWeight_one_month_ago = _cursor.getDouble(_cursorIndexOfWeightOneMonthAgo);
              }
              final Double _tmpWeight_six_months_ago;
              if (_cursor.isNull(_cursorIndexOfWeightSixMonthsAgo)) {
                _tmpWeight_six_months_ago = null;
              } else {
                _tmpWeight_six_months_ago = _cursor.getDouble(_cursorIndexOfWeightSixMonthsAgo);
              }
              final Double _tmpWeight_one_year_ago;
              if (_cursor.isNull(_cursorIndexOfWeightOneYearAgo)) {
                _tmpWeight_one_year_ago = null;
              } else {
                _tmpWeight_one_year_ago = _cursor.getDouble(_cursorIndexOfWeightOneYearAgo);
              }
              final String _tmpDialysis_date;
              if (_cursor.isNull(_cursorIndexOfDialysisDate)) {
                _tmpDialysis_date = null;
              } else {
                _tmpDialysis_date = _cursor.getString(_cursorIndexOfDialysisDate);
              }
              // Arguments are positional, so they must follow the constructor's parameter order;
              // swapping two of the Double values would still compile and silently mix them up.
              _tmpWeight_infos = new WeightInfos(_tmpDry_weight,_tmpWeight_one_month_ago,_tmpWeight_six_months_ago,_tmpWeight_one_year_ago,_tmpDialysis_date);
            }  else  {
              _tmpWeight_infos = null;
            }
            final LiquidInfos _tmpLiquid_infos;
            // The same all-NULL rule applies, checked over the three liquid columns.
            if (! (_cursor.isNull(_cursorIndexOfUrineByDay) && _cursor.isNull(_cursorIndexOfWeightOnWeek) && _cursor.isNull(_cursorIndexOfWeightOnWeekend))) {
              final Double _tmpUrine_by_day;
              if (_cursor.isNull(_cursorIndexOfUrineByDay)) {
                _tmpUrine_by_day = null;
              } else {
                _tmpUrine_by_day = _cursor.getDouble(_cursorIndexOfUrineByDay);
              }
              final Double _tmpWeight_on_week;
              if (_cursor.isNull(_cursorIndexOfWeightOnWeek)) {
                _tmpWeight_on_week = null;
              } else {
                _tmpWeight_on_week = _cursor.getDouble(_cursorIndexOfWeightOnWeek);
              }
              final Double _tmpWeight_on_weekend;
              if (_cursor.isNull(_cursorIndexOfWeightOnWeekend)) {
                _tmpWeight_on_weekend = null;
              } else {
                _tmpWeight_on_weekend = _cursor.getDouble(_cursorIndexOfWeightOnWeekend);
              }
              _tmpLiquid_infos = new LiquidInfos(_tmpUrine_by_day,_tmpWeight_on_week,_tmpWeight_on_weekend);
            }  else  {
              _tmpLiquid_infos = null;
            }
            final CheckUp _tmpCheck_up;
            // The check-up group needs at least one of its five columns, date or lab values, to be
            // set.
            if (! (_cursor.isNull(_cursorIndexOfLastCheckUpDate) && _cursor.isNull(_cursorIndexOfAlbuminemia) && _cursor.isNull(_cursorIndexOfKalemia) && _cursor.isNull(_cursorIndexOfPhosphatemia) && _cursor.isNull(_cursorIndexOfCrp))) {
              final String _tmpLast_check_up_date;
              if (_cursor.isNull(_cursorIndexOfLastCheckUpDate)) {
                _tmpLast_check_up_date = null;
              } else {
                _tmpLast_check_up_date = _cursor.getString(_cursorIndexOfLastCheckUpDate);
              }
              final Double _tmpAlbuminemia;
              if (_cursor.isNull(_cursorIndexOfAlbuminemia)) {
                _tmpAlbuminemia = null;
              } else {
                _tmpAlbuminemia = _cursor.getDouble(_cursorIndexOfAlbuminemia);
              }
              final Double _tmpKalemia;
              if (_cursor.isNull(_cursorIndexOfKalemia)) {
                _tmpKalemia = null;
              } else {
                _tmpKalemia = _cursor.getDouble(_cursorIndexOfKalemia);
              }
              final Double _tmpPhosphatemia;
              if (_cursor.isNull(_cursorIndexOfPhosphatemia)) {
                _tmpPhosphatemia = null;
              } else {
                _tmpPhosphatemia = _cursor.getDouble(_cursorIndexOfPhosphatemia);
              }
              final Double _tmpCrp;
              if (_cursor.isNull(_cursorIndexOfCrp)) {
                _tmpCrp = null;
              } else {
                _tmpCrp = _cursor.getDouble(_cursorIndexOfCrp);
              }
              _tmpCheck_up = new CheckUp(_tmpLast_check_up_date,_tmpAlbuminemia,_tmpKalemia,_tmpPhosphatemia,_tmpCrp);
            }  else  {
              _tmpCheck_up = null;
            }
            final DiabetesInfo _tmpDiabetes_info;
            // Six columns decide this group. A row with only treatment set still yields a
            // DiabetesInfo whose other five fields are null.
            if (! (_cursor.isNull(_cursorIndexOfDiabeteType) && _cursor.isNull(_cursorIndexOfMonthsSinceLastVisit) && _cursor.isNull(_cursorIndexOfTreatment) && _cursor.isNull(_cursorIndexOfFrequency) && _cursor.isNull(_cursorIndexOfHba1cRate) && _cursor.isNull(_cursorIndexOfLastMeasureDate))) {
              final Integer _tmpDiabete_type;
              if (_cursor.isNull(_cursorIndexOfDiabeteType)) {
                _tmpDiabete_type = null;
              } else {
                _tmpDiabete_type = _cursor.getInt(_cursorIndexOfDiabeteType);
              }
              final Integer _tmpMonths_since_last_visit;
              if (_cursor.isNull(_cursorIndexOfMonthsSinceLastVisit)) {
                _tmpMonths_since_last_visit = null;
              } else {
                _tmpMonths_since_last_visit = _cursor.getInt(_cursorIndexOfMonthsSinceLastVisit);
              }
              final String _tmpTreatment;
              if (_cursor.isNull(_cursorIndexOfTreatment)) {
                _tmpTreatment = null;
              } else {
                _tmpTreatment = _cursor.getString(_cursorIndexOfTreatment);
              }
              final String _tmpFrequency;
              if (_cursor.isNull(_cursorIndexOfFrequency)) {
                _tmpFrequency = null;
              } else {
                _tmpFrequency = _cursor.getString(_cursorIndexOfFrequency);
              }
              final Double _tmpHba1c_rate;
              if (_cursor.isNull(_cursorIndexOfHba1cRate)) {
                _tmpHba1c_rate = null;
              } else {
                _tmpHba1c_rate = _cursor.getDouble(_cursorIndexOfHba1cRate);
              }
              final String _tmpLast_measure_date;
              if (_cursor.isNull(_cursorIndexOfLastMeasureDate)) {
                _tmpLast_measure_date = null;
              } else {
                _tmpLast_measure_date = _cursor.getString(_cursorIndexOfLastMeasureDate);
              }
              _tmpDiabetes_info = new DiabetesInfo(_tmpDiabete_type,_tmpMonths_since_last_visit,_tmpTreatment,_tmpFrequency,_tmpHba1c_rate,_tmpLast_measure_date);
            }  else  {
              _tmpDiabetes_info = null;
            }
            final ChelatorInfo _tmpChelator_info;
            // A stored 0 counts as present. For example, has_phosphore_chelator 0 with
            // has_potassium_chelator NULL yields ChelatorInfo(false, null), not a null group.
            if (! (_cursor.isNull(_cursorIndexOfHasPhosphoreChelator) && _cursor.isNull(_cursorIndexOfHasPotassiumChelator))) {
              final Boolean _tmpHas_phosphore_chelator;
              final Integer _tmp_1;
              if (_cursor.isNull(_cursorIndexOfHasPhosphoreChelator)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getInt(_cursorIndexOfHasPhosphoreChelator);
              }
              _tmpHas_phosphore_chelator = _tmp_1 == null ? null : _tmp_1 != 0;
              final Boolean _tmpHas_potassium_chelator;
              final Integer _tmp_2;
              if (_cursor.isNull(_cursorIndexOfHasPotassiumChelator)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getInt(_cursorIndexOfHasPotassiumChelator);
              }
              _tmpHas_potassium_chelator = _tmp_2 == null ? null : _tmp_2 != 0;
              _tmpChelator_info = new ChelatorInfo(_tmpHas_phosphore_chelator,_tmpHas_potassium_chelator);
            }  else  {
              _tmpChelator_info = null;
            }
            final IrcInfo _tmpIrc_info;
            // The IRC group is rebuilt when any of its profile or urine columns or the protein
            // objective is not NULL.
            if (! (_cursor.isNull(_cursorIndexOfProfile) && _cursor.isNull(_cursorIndexOfUrineDfg) && _cursor.isNull(_cursorIndexOfUrineUrea) && _cursor.isNull(_cursorIndexOfUrineSodium) && _cursor.isNull(_cursorIndexOfProteinObjective))) {
              final String _tmpProfile;
              if (_cursor.isNull(_cursorIndexOfProfile)) {
                _tmpProfile = null;
              } else {
                _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
              }
              final Double _tmpUrine_dfg;
              if (_cursor.isNull(_cursorIndexOfUrineDfg)) {
                _tmpUrine_dfg = null;
              } else {
                _tmpUrine_dfg = _cursor.getDouble(_cursorIndexOfUrineDfg);
              }
              final Double _tmpUrine_urea;
              if (_cursor.isNull(_cursorIndexOfUrineUrea)) {
                _tmpUrine_urea = null;
              } else {
                _tmpUrine_urea = _cursor.getDouble(_cursorIndexOfUrineUrea);
              }
              final Double _tmpUrine_sodium;
              if (_cursor.isNull(_cursorIndexOfUrineSodium)) {
                _tmpUrine_sodium = null;
              } else {
                _tmpUrine_sodium = _cursor.getDouble(_cursorIndexOfUrineSodium);
              }
              final Double _tmpProtein_objective;
              if (_cursor.isNull(_cursorIndexOfProteinObjective)) {
                _tmpProtein_objective = null;
              } else {
                _tmpProtein_objective = _cursor.getDouble(_cursorIndexOfProteinObjective);
              }
              _tmpIrc_info = new IrcInfo(_tmpProfile,_tmpUrine_dfg,_tmpUrine_urea,_tmpUrine_sodium,_tmpProtein_objective);
            }  else  {
              _tmpIrc_info = null;
            }
            // All sixteen values are passed positionally: the ten plain columns first, then the
            // six groups, any of which may be null.
            _result = new User(_tmpUserId,_tmpUser_hash,_tmpEmail,_tmpPassword,_tmpLast_name,_tmpFirst_name,_tmpSex,_tmpBirth,_tmpHeight,_tmpIs_diabetic,_tmpWeight_infos,_tmpLiquid_infos,_tmpCheck_up,_tmpDiabetes_info,_tmpChelator_info,_tmpIrc_info);
          } else {
            _result = null;
          }
          // An empty table becomes an EmptyResultSetException, which reaches subscribers through
          // onError, since an RxJava Single cannot emit null.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including when a column lookup or the empty-result
          // exception throws.
          _cursor.close();
        }
      }

      // The pooled statement is handed back only when this Callable is garbage-collected. It
      // therefore stays held while the returned Single is reachable, and each subscription to that
      // Single reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because the only conversions this DAO needs, Boolean to integer and
  // back, are written inline in the binders and the reader.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
