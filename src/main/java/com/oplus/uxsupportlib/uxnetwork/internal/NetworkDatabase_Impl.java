package com.oplus.uxsupportlib.uxnetwork.internal;

import androidx.appcompat.app.i_2;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.oplus.uxsupportlib.uxnetwork.internal.download.DownloadDao;
import com.oplus.uxsupportlib.uxnetwork.internal.download.DownloadDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database with the single table DownloadInfo, at schema version 1.
 */
public final class NetworkDatabase_Impl extends NetworkDatabase {
  public volatile DownloadDao _downloadDao;

  @Override
  public SupportSQLiteOpenHelper f(final DatabaseConfiguration config) {
    // The version and the identity hash must change together with the schema. Room compares this
    // hash with the one stored in room_master_table when the database is opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void a(final SupportSQLiteDatabase _db) {
        // These columns must match the TableInfo built in g, or validation fails when the database
        // is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `status` INTEGER NOT NULL, `url` TEXT NOT NULL, `localPath` TEXT NOT NULL, `fileName` TEXT NOT NULL, `downloadedByte` INTEGER NOT NULL, `totalByte` INTEGER NOT NULL, `lastModifyTime` INTEGER NOT NULL, `enablePartialDownload` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in the single master row, and replaces it on re-creation.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4f47a5ef7da35018c3a909c10acd6fc5')");
      }

      @Override
      public void b(final SupportSQLiteDatabase _db) {
        // Drops the table so that the create step can rebuild it from scratch.
        _db.execSQL("DROP TABLE IF EXISTS `DownloadInfo`");
        // Fails as soon as a callback is registered.
        if (mCallbacks != null && mCallbacks.size() > 0) {
          i_2.a(mCallbacks.get(0));
          throw null;
        }
      }

      @Override
      public void c(final SupportSQLiteDatabase _db) {
        // throw null raises a NullPointerException, so this step also fails whenever a callback is
        // registered.
        if (mCallbacks != null && mCallbacks.size() > 0) {
          i_2.a(mCallbacks.get(0));
          throw null;
        }
      }

      @Override
      public void d(final SupportSQLiteDatabase _db) {
        // The database and the invalidation tracker are set up before the callback check, so they
        // are ready even when that check throws.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null && mCallbacks.size() > 0) {
          i_2.a(mCallbacks.get(0));
          throw null;
        }
      }

      @Override
      public void e(final SupportSQLiteDatabase _db) {
      }

      @Override
      public void f(final SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult g(final SupportSQLiteDatabase _db) {
        // The expected schema: every column is NOT NULL, and _id is the only primary-key column,
        // at position 1.
        final HashMap<String, TableInfo.Column> _columnsDownloadInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsDownloadInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsDownloadInfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsDownloadInfo.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        _columnsDownloadInfo.put("localPath", new TableInfo.Column("localPath", "TEXT", true, 0, null, 1));
        _columnsDownloadInfo.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, 1));
        _columnsDownloadInfo.put("downloadedByte", new TableInfo.Column("downloadedByte", "INTEGER", true, 0, null, 1));
        _columnsDownloadInfo.put("totalByte", new TableInfo.Column("totalByte", "INTEGER", true, 0, null, 1));
        _columnsDownloadInfo.put("lastModifyTime", new TableInfo.Column("lastModifyTime", "INTEGER", true, 0, null, 1));
        _columnsDownloadInfo.put("enablePartialDownload", new TableInfo.Column("enablePartialDownload", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadInfo = new TableInfo("DownloadInfo", _columnsDownloadInfo, _foreignKeysDownloadInfo, _indicesDownloadInfo);
        // Compares against the table as it exists on disk. On a mismatch the result carries both
        // descriptions, and Room refuses to open the database.
        final TableInfo _existingDownloadInfo = TableInfo.read(_db, "DownloadInfo");
        if (! _infoDownloadInfo.equals(_existingDownloadInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "DownloadInfo(com.oplus.uxsupportlib.uxnetwork.internal.download.DownloadInfo).\n"
                  + " Expected:\n" + _infoDownloadInfo + "\n"
                  + " Found:\n" + _existingDownloadInfo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4f47a5ef7da35018c3a909c10acd6fc5", "c3f9ce3d3de668d42d2969543e8ca565");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // Uses the factory from the configuration, so the way the database is opened is decided by
    // whoever built that configuration.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Tracks only DownloadInfo; there are no shadow tables or views.
    final InvalidationTracker _infoDownloadInfo = new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DownloadInfo");
    return _infoDownloadInfo;
  }

  @Override
  public DownloadDao getDownloadInfoDao() {
    // Double-checked locking. The volatile field lets other threads see the finished DAO, and only
    // one DAO is created per database instance.
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new DownloadDao_Impl(this);
        }
        return _downloadDao;
      }
    }
  }
}
