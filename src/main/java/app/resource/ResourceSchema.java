/*
 * Defines the one table that holds resource entries and creates it on a SQLCipher database handle.
 * The column constants let callers name the same columns without retyping the strings.
 */
package app.resource;

import net.sqlcipher.database.SQLiteDatabase;

public final class ResourceSchema {
   public static final String TABLE_NAME = "ResourceInfo";
   public static final String RESOURCE_DIRECTORY = "resourceDirectory";
   public static final String PACKAGE_NAME = "packageName";
   public static final String MODULE = "module";
   public static final String DOWNLOAD_CONFIG = "download_config";
   public static final String DOWNLOAD_DIR = "download_dir";
   public static final String AUTO_CHECK_ENTITY = "auto_check_entity";
   public static final ResourceSchema INSTANCE = new ResourceSchema();

   /**
    * Does nothing when db is null. A plain CREATE TABLE fails if the table already exists, so call
    * this only when the database is first built.
    */
   public final void createTable(SQLiteDatabase db) {
      if (db != null) {
         // The column names are written out here and must stay in step with the constants above.
         // resourceDirectory is the primary key, so no two rows can share a directory.
         db.execSQL("CREATE TABLE ResourceInfo (resourceDirectory TEXT PRIMARY KEY, packageName TEXT, module TEXT, download_config TEXT, download_dir TEXT, auto_check_entity TEXT)");
      }

   }
}
