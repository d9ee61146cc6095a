/*
 * Defines the schema of the app's SQLite database and keeps older installs in step with it.
 * onCreate runs the eight CREATE TABLE IF NOT EXISTS strings when the database file is first made.
 * onUpgrade, which SQLiteOpenHelper calls when the stored version is below DATABASE_VERSION, runs
 * a fixed list of ALTER TABLE ADD COLUMN statements whatever the old and new versions are.
 * onManualUpgrade runs the same list on demand through its own writable database and then closes
 * it.
 */
package IxriNex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Db_handler extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "SeriesDroid_DB";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that hold a lower
	 * version. A new column has to go into its CREATE string and into both upgrade lists, so that
	 * fresh installs and upgraded ones end up with the same columns.
	 */
	private static final int DATABASE_VERSION = 10;

	//Main table
	private static final String Main_Table_Create =
		    "CREATE TABLE IF NOT EXISTS " + "SeriesDroid_Main (" +
		    "ser_name TEXT," +
		    "ser_id INTEGER PRIMARY KEY," +
		    "img_path TEXT," +
		    "rating TEXT," +
		    "info TEXT," +
		    "first_air_date TEXT," +
		    "imdb_id," +
		    "zap2it_id TEXT," +
		    "genre TEXT," +
		    "updated_time TEXT," +
		    "air_day TEXT," +
		    "air_time TEXT," +
		    "updates TEXT," +
		    "lviewed TEXT);";

	//episodes table
	private static final String episodes_table_Create =
		    "CREATE TABLE IF NOT EXISTS " + "SeriesDroid_episodes (" +
		    "ser_id INTEGER," +
		    "img_path TEXT," +
		    "rating TEXT," +
		    "info TEXT," +
		    "epnum TEXT," +
		    "snum TEXT," +
		    "sesid TEXT," +
		    "air_time TEXT," +
		    "gstars TEXT," +
		    "epname TEXT," +
		    "director TEXT," +
		    "writer TEXT," +
		    "filename TEXT," +
		    "watched TEXT," +
		    "epid TEXT," +
		    "imdb_id TEXT);";

	/**
	 * No primary key is declared here, so nothing in the schema stops two rows for the same ser_id
	 * and snum.
	 */
	private static final String seasons_table_Create =
		    "CREATE TABLE IF NOT EXISTS " + "SeriesDroid_seasons (" +
		    "ser_id INTEGER," +
		    "img_path TEXT," +
		    "snum TEXT," +
		    "info TEXT," +
		    "snum2 INTEGER);";

	//Queue for image downloading
	private static final String img__download_queue_table_main =
		    "CREATE TABLE IF NOT EXISTS " + "SeriesDroid_imgq (" +
		    "link TEXT," +
		    "ser_id TEXT," +
		    "snum TEXT);";

	/**
	 * Every column after wifi is also added by the upgrade lists, so older databases gain these
	 * columns and keep their existing rows.
	 */
	private static final String settings_table =
		    "CREATE TABLE IF NOT EXISTS " + "SeriesDroid_settings (" +
		    "auto TEXT," +
		    "wifi TEXT," +
		    "fbatoken TEXT," +
		    "fbatexpiry TEXT," +
		    "tatoken TEXT," +
		    "tatokensecret TEXT," +
		    "intorext TEXT," +
		    "lastopenedshow INTEGER," +
		    "oldornew TEXT);";
	
	/**
	 * Holds only a ser_id per row, unlike SeriesDroid_imgq, which also stores a link and a season
	 * number.
	 */
	private static final String img__download_queue_table_seasons =
		    "CREATE TABLE IF NOT EXISTS " + "SeriesDroid_imgqs (" +
		    "ser_id TEXT);";

	private static final String news_table =
		    "CREATE TABLE IF NOT EXISTS " + "SeriesDroid_news (" +
		    "title TEXT," +
		    "pdate TEXT," +
		    "link TEXT);";
	
	/**
	 * cnt2 is also added by the upgrade lists for databases whose widget table predates it.
	 */
	private static final String app_widget =
		    "CREATE TABLE IF NOT EXISTS " + "SeriesDroid_widget (" +
		    "cnt INTEGER," +
		    "cnt2 INTEGER);";
	
	
	
    public Db_handler(Context context) 
    {
        // A null cursor factory makes SQLiteOpenHelper use its default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) 
    {
    	// Runs only when no database file exists yet. The order of the statements does not matter
    	// because no table refers to another.
    	db.execSQL(Main_Table_Create);
    	db.execSQL(episodes_table_Create);
    	db.execSQL(seasons_table_Create);
    	db.execSQL(img__download_queue_table_main);
    	db.execSQL(img__download_queue_table_seasons);
    	db.execSQL(settings_table);
    	db.execSQL(news_table);
    	db.execSQL(app_widget);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {      
    	// IF NOT EXISTS makes this a no-op when the widget table is already present, and creates
    	// it in databases that never had it.
    	try { db.execSQL(app_widget); } catch (Exception e) { }
    	
    	// Each statement has its own try block. SQLite rejects adding a column that already
    	// exists, and the empty catch lets the remaining steps still run, so the whole list is
    	// safe to repeat on any version.
    	try { db.execSQL("ALTER TABLE SeriesDroid_Main ADD COLUMN lviewed TEXT"); } catch (Exception e) { }
    	
    	try { db.execSQL("ALTER TABLE SeriesDroid_episodes ADD COLUMN epid TEXT"); } catch (Exception e) { }
    	try { db.execSQL("ALTER TABLE SeriesDroid_seasons ADD COLUMN snum2 INTEGER"); } catch (Exception e) { }
    	
    	try { db.execSQL("ALTER TABLE SeriesDroid_settings ADD COLUMN fbatoken TEXT"); } catch (Exception e) { }
    	try { db.execSQL("ALTER TABLE SeriesDroid_settings ADD COLUMN fbatexpiry TEXT"); } catch (Exception e) { }
    	try { db.execSQL("ALTER TABLE SeriesDroid_settings ADD COLUMN tatoken TEXT"); } catch (Exception e) { }
    	try { db.execSQL("ALTER TABLE SeriesDroid_settings ADD COLUMN tatokensecret TEXT"); } catch (Exception e) { }
    	try { db.execSQL("ALTER TABLE SeriesDroid_settings ADD COLUMN intorext TEXT"); } catch (Exception e) { }
    	try { db.execSQL("ALTER TABLE SeriesDroid_widget ADD COLUMN cnt2 INTEGER"); } catch (Exception e) { }
    	try { db.execSQL("ALTER TABLE SeriesDroid_settings ADD COLUMN lastopenedshow INTEGER"); } catch (Exception e) { }
    	try { db.execSQL("ALTER TABLE SeriesDroid_settings ADD COLUMN oldornew TEXT"); } catch (Exception e) { }
    	// The catch blocks discard every error, so a statement that fails for any other reason
    	// also goes unreported and its column stays missing.
    	try { db.execSQL("ALTER TABLE SeriesDroid_episodes ADD COLUMN imdb_id TEXT"); } catch (Exception e) { }	
    }
    
    //Re-applies the upgrade statements on a writable database
    public void onManualUpgrade(Context ctx)
    {
    	// getWritableDatabase on this new helper may itself run onCreate or onUpgrade first. In
    	// that case the statements below then fail on existing columns and are ignored.
    	Db_handler dbh = new Db_handler(ctx);
    	SQLiteDatabase db = dbh.getWritableDatabase();
    	try { db.execSQL(app_widget); } catch (Exception e) { }
    	
    	try { db.execSQL("ALTER TABLE SeriesDroid_Main ADD COLUMN lviewed TEXT"); } catch (Exception e) { }
    	
    	try { db.execSQL("ALTER TABLE SeriesDroid_episodes ADD COLUMN epid TEXT"); } catch (Exception e) { }
    	try { db.execSQL("ALTER TABLE SeriesDroid_seasons ADD COLUMN snum2 INTEGER"); } catch (Exception e) { }
    	
    	try { db.execSQL("ALTER TABLE SeriesDroid_settings ADD COLUMN fbatoken TEXT"); } catch (Exception e) { }
    	try { db.execSQL("ALTER TABLE SeriesDroid_settings ADD COLUMN fbatexpiry TEXT"); } catch (Exception e) { }
    	try { db.execSQL("ALTER TABLE SeriesDroid_settings ADD COLUMN tatoken TEXT"); } catch (Exception e) { }
    	try { db.execSQL("ALTER TABLE SeriesDroid_settings ADD COLUMN tatokensecret TEXT"); } catch (Exception e) { }
    	try { db.execSQL("ALTER TABLE SeriesDroid_settings ADD COLUMN intorext TEXT"); } catch (Exception e) { }
    	try { db.execSQL("ALTER TABLE SeriesDroid_widget ADD COLUMN cnt2 INTEGER"); } catch (Exception e) { }
    	try { db.execSQL("ALTER TABLE SeriesDroid_settings ADD COLUMN lastopenedshow INTEGER"); } catch (Exception e) { }
    	try { db.execSQL("ALTER TABLE SeriesDroid_settings ADD COLUMN oldornew TEXT"); } catch (Exception e) { }
    	try { db.execSQL("ALTER TABLE SeriesDroid_episodes ADD COLUMN imdb_id TEXT"); } catch (Exception e) { }	
    	// Both the database and the helper created above are closed, so the instance this method
    	// is called on is not affected.
    	db.close();
    	dbh.close();
    }
}
