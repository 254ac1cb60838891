/*
 * Backs the app's Room database: it creates, drops and checks nine tables, tracks changes to them,
 * empties them on request and hands out one DAO object per getter. The TABLES array is the list
 * that dropping, validation, change tracking and clearing all walk, so a table left out of it is
 * skipped by each of them. The open helper's delegate holds the callbacks Room runs while opening
 * the file. onOpen stores the connection and starts change tracking before any registered
 * callbacks run.
 */
package edu.ralritor.mobile.data.local.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import edu.ralritor.mobile.data.local.dao.CredentialDao;
import edu.ralritor.mobile.data.local.dao.CredentialDaoImpl;
import edu.ralritor.mobile.data.local.dao.FavoriteListDao;
import edu.ralritor.mobile.data.local.dao.FavoriteListDaoImpl;
import edu.ralritor.mobile.data.local.dao.FavoriteMenuDao;
import edu.ralritor.mobile.data.local.dao.FavoriteMenuDaoImpl;
import edu.ralritor.mobile.data.local.dao.FoodOptionsCategoryDao;
import edu.ralritor.mobile.data.local.dao.FoodOptionsCategoryDaoImpl;
import edu.ralritor.mobile.data.local.dao.GuestDao;
import edu.ralritor.mobile.data.local.dao.GuestDaoImpl;
import edu.ralritor.mobile.data.local.dao.ItemDao;
import edu.ralritor.mobile.data.local.dao.ItemDaoImpl;
import edu.ralritor.mobile.data.local.dao.MenuDao;
import edu.ralritor.mobile.data.local.dao.MenuDaoImpl;
import edu.ralritor.mobile.data.local.dao.NewsDao;
import edu.ralritor.mobile.data.local.dao.NewsDaoImpl;
import edu.ralritor.mobile.data.local.dao.StateDao;
import edu.ralritor.mobile.data.local.dao.StateDaoImpl;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Room implementation of RushDatabase (schema version 14), over the hand-written *DaoImpl
 * classes. Each DAO is created once, on first use.
 */
public final class RushDatabase_Impl extends RushDatabase {
  /**
   * Also passed to the InvalidationTracker as the observed tables; a new entity's table has to be
   * listed here as well as created in createAllTables.
   */
  private static final String[] TABLES = {"guest", "fav_list", "credentials", "favorite_menu", "menus", "state", "news", "locations", "foodoptionscategories"};

  /**
   * Marked volatile so a thread taking a getter's unlocked fast path sees a fully constructed DAO,
   * not a partly published one.
   */
  private volatile GuestDao _guestDao;

  private volatile FavoriteListDao _favoriteListDao;

  private volatile CredentialDao _credentialDao;

  private volatile FavoriteMenuDao _favoriteMenuDao;

  private volatile MenuDao _menuDao;

  private volatile StateDao _stateDao;

  private volatile NewsDao _newsDao;

  private volatile ItemDao _itemDao;

  private volatile FoodOptionsCategoryDao _foodOptionsCategoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Room compares version 14 with the version stored in the file; a mismatch sends it to
    // migrations or, where allowed, to dropAllTables and a fresh create.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(14) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // The guest, menus and news tables use AUTOINCREMENT keys. fav_list, locations and
        // foodoptionscategories take the integer id the caller supplies, and credentials,
        // favorite_menu and state are keyed by a text column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `guest` (`firstName` TEXT NOT NULL, `lastName` TEXT NOT NULL, `emailId` TEXT NOT NULL, `phone` TEXT NOT NULL, `gender` TEXT NOT NULL, `isTermsAccepted` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `fav_list` (`favoriteDocNPI` TEXT NOT NULL, `userID` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `credentials` (`accountId` TEXT NOT NULL, `userName` TEXT NOT NULL, `pass` TEXT NOT NULL, PRIMARY KEY(`accountId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `favorite_menu` (`menuId` TEXT NOT NULL, `userId` TEXT, `action` INTEGER NOT NULL, `label` TEXT NOT NULL, PRIMARY KEY(`menuId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `menus` (`isUpdated` INTEGER NOT NULL, `appMenusJson` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `state` (`apiKey` TEXT NOT NULL, `version` TEXT NOT NULL, PRIMARY KEY(`version`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `news` (`newFromRushType` TEXT NOT NULL, `newRushTitle` TEXT NOT NULL, `newRushDate` TEXT NOT NULL, `newRushImageUrl` TEXT, `newRushOrder` TEXT NOT NULL, `newRushShortDesc` TEXT NOT NULL, `newRushFullDesc` TEXT, `newRushWebUrl` TEXT, `newRushAction` INTEGER, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `locations` (`json` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `foodoptionscategories` (`json` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room keeps the schema identity hash in room_master_table under its fixed row id 42, and
        // RoomOpenHelper checks it against the hash given to it below when the file is opened.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ralritor-rush-db-v14')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Used on Room's destructive path: each listed table is dropped, then every registered
        // callback's onDestructiveMigration runs so app code can react.
        for (String table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The connection is stored first, so the database is usable by the time the registered
        // onOpen callbacks run; change tracking is set up on that same connection.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // A table passes as soon as TableInfo finds any column for it; names, types and
        // nullability are not compared. The first missing table ends the check with a message
        // naming it.
        for (String table : TABLES) {
          final TableInfo _existing = TableInfo.read(db, table);
          if (_existing.columns.isEmpty()) {
            return new RoomOpenHelper.ValidationResult(false, table + ": table is missing");
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ralritor-rush-db-v14", "ralritor-rush-db-v14");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema created above has no FTS shadow tables and no views;
    // observers are registered against the plain names in TABLES.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes, checkpoint and vacuum below all
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All the DELETEs share one transaction, so either every table is emptied or, if one fails,
      // none is.
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the changes back into the main
      // file and VACUUM then rebuilds it to drop the freed pages. SQLite refuses VACUUM inside a
      // transaction, so if clearAllTables was called within an outer transaction the VACUUM is
      // skipped and only the rows are removed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converters its implementation needs; ItemDaoImpl,
    // NewsDaoImpl and StateDaoImpl each report an empty list.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(GuestDao.class, GuestDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FavoriteListDao.class, FavoriteListDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CredentialDao.class, CredentialDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FavoriteMenuDao.class, FavoriteMenuDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MenuDao.class, MenuDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(StateDao.class, StateDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(NewsDao.class, NewsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ItemDao.class, ItemDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(FoodOptionsCategoryDao.class, FoodOptionsCategoryDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations are declared here.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public GuestDao guestInfoDao() {
    // The unlocked read serves every call once the DAO exists. The second null check inside the
    // lock stops two threads that both saw null from creating two instances, and the other getters
    // follow the same pattern.
    if (_guestDao != null) {
      return _guestDao;
    }
    synchronized (this) {
      if (_guestDao == null) {
        _guestDao = new GuestDaoImpl(this);
      }
      return _guestDao;
    }
  }

  @Override
  public FavoriteListDao favoriteInfoDao() {
    if (_favoriteListDao != null) {
      return _favoriteListDao;
    }
    synchronized (this) {
      if (_favoriteListDao == null) {
        _favoriteListDao = new FavoriteListDaoImpl(this);
      }
      return _favoriteListDao;
    }
  }

  @Override
  public CredentialDao credentialsDao() {
    if (_credentialDao != null) {
      return _credentialDao;
    }
    synchronized (this) {
      if (_credentialDao == null) {
        _credentialDao = new CredentialDaoImpl(this);
      }
      return _credentialDao;
    }
  }

  @Override
  public FavoriteMenuDao favoriteMenuDao() {
    if (_favoriteMenuDao != null) {
      return _favoriteMenuDao;
    }
    synchronized (this) {
      if (_favoriteMenuDao == null) {
        _favoriteMenuDao = new FavoriteMenuDaoImpl(this);
      }
      return _favoriteMenuDao;
    }
  }

  @Override
  public MenuDao appMenusDao() {
    if (_menuDao != null) {
      return _menuDao;
    }
    synchronized (this) {
      if (_menuDao == null) {
        _menuDao = new MenuDaoImpl(this);
      }
      return _menuDao;
    }
  }

  @Override
  public StateDao stateDao() {
    if (_stateDao != null) {
      return _stateDao;
    }
    synchronized (this) {
      if (_stateDao == null) {
        _stateDao = new StateDaoImpl(this);
      }
      return _stateDao;
    }
  }

  @Override
  public NewsDao newsDao() {
    if (_newsDao != null) {
      return _newsDao;
    }
    synchronized (this) {
      if (_newsDao == null) {
        _newsDao = new NewsDaoImpl(this);
      }
      return _newsDao;
    }
  }

  @Override
  public ItemDao locationsDao() {
    // Returns ItemDaoImpl, which reads and writes the locations table.
    if (_itemDao != null) {
      return _itemDao;
    }
    synchronized (this) {
      if (_itemDao == null) {
        _itemDao = new ItemDaoImpl(this);
      }
      return _itemDao;
    }
  }

  @Override
  public FoodOptionsCategoryDao foodOptionsDao() {
    if (_foodOptionsCategoryDao != null) {
      return _foodOptionsCategoryDao;
    }
    synchronized (this) {
      if (_foodOptionsCategoryDao == null) {
        _foodOptionsCategoryDao = new FoodOptionsCategoryDaoImpl(this);
      }
      return _foodOptionsCategoryDao;
    }
  }
}
