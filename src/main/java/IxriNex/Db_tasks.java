/*
 * Stores and reads a TV-show tracker's data in SQLite: shows, seasons, episodes with watched
 * state, news items, image queues, one settings row and one widget row. Every static method builds
 * its own Db_handler, opens a database from it, runs one task and closes both before returning, so
 * no connection or cursor lives between calls. Readers that fill caller arrays return nothing or a
 * row count, and they expect the arrays to be sized first by the matching count method. Many
 * writers return "ok" or the text of the exception they caught. Rows are read by column position,
 * so any change to a table's column order changes what every reader returns.
 */
package IxriNex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Db_tasks {

	/**
	 * Copies columns 0, 1 and 2 of each news row into title, pdate and link at the same index, in
	 * whatever order SQLite returns them. It returns the number of rows read. Each array needs
	 * room for at least from_db_news_cnt entries. An array that is too short throws inside the
	 * try, so the method returns -1, the same as any database failure, and the entries written
	 * before that stay in place.
	 */
	public static int from_db_news(Context c,String[] title,String[] pdate,String[] link){
		int cnt=0;
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getReadableDatabase();
			Cursor cu=db1.query("SeriesDroid_news", null, null, null, null, null, null);
			// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and 0 is returned.
			cu.moveToFirst();
			while (cu.isAfterLast()==false){
				title[cnt]=cu.getString(0);
				pdate[cnt]=cu.getString(1);
				link[cnt]=cu.getString(2);
				cnt++;
				cu.moveToNext();
			}
		    cu.close();
		    db1.close();
		    cdh.close();
		}catch (Exception e){cnt=-1;}
		return cnt;
	}
	
	/**
	 * Reads shows sorted by ser_name and puts column 1 in serid and column 12 in updates at the
	 * same index, so the two arrays stay paired. Nothing is returned, so the caller sizes the
	 * arrays, for example with from_db(Context). Exceptions are swallowed, which can leave the
	 * arrays only partly filled.
	 */
	public static void from_db_2(Context c,String[] serid,String[] updates){
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getReadableDatabase();
		Cursor cu=null;
		try{
			cu=db1.query("SeriesDroid_Main", null, null, null, null, null, "ser_name");
			cu.moveToFirst();
			int cnt=0;
			while (cu.isAfterLast()==false){
				serid[cnt]=cu.getString(1);
				updates[cnt]=cu.getString(12);
				cnt++;
				cu.moveToNext();
			}
		}catch (Exception e){
		}finally{
			cu.close();
		    db1.close();
		    cdh.close();
		}
	}
	
	/**
	 * Counts news rows so the arrays for from_db_news can be sized; -1 means the query failed.
	 */
	public static int from_db_news_cnt(Context c){
		int cnt=0;
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getReadableDatabase();
			Cursor cu=db1.query("SeriesDroid_news", null, null, null, null, null, null);
			cnt=cu.getCount();
			cu.close();
			db1.close();
			cdh.close();
		}catch (Exception e){cnt=-1;}
		return cnt;
	}
	
	/**
	 * Deletes every news row; the result is "ok" or the caught exception's text.
	 */
	public static String remove_from_news(Context c){
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getWritableDatabase();
			db1.execSQL("delete from SeriesDroid_news");
			db1.close();
		    cdh.close();
		    return "ok";
	    }catch (Exception e){e.printStackTrace();return e.toString();}
	}
	
	/**
	 * Appends one news row without looking for an existing one, so calling again with the same
	 * values stores a second copy. Failures are only printed, so the caller cannot tell whether
	 * the row was written.
	 */
	public static void to_db_news(Context c,String title,String pdate,String link){
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put("title",title);
			cv.put("pdate",pdate);
			cv.put("link",link);
			db1.insert("SeriesDroid_news",null,cv);
			db1.close();
		    cdh.close();
	    }catch (Exception e){e.printStackTrace();}
		
	}
	
	/**
	 * Sets watched to state on the matching episode rows. The key follows the same rule as
	 * from_db_to_check_watched, from_db_get_ep_cnt and from_db_get_ep_id: a non-empty epid is
	 * used, otherwise epname is used. Every other key is bound as a string.
	 */
	public static String update_db_watched(Context c,String serid,String snum,String epnum,String state,String epname,String epid){
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put("watched",state);
			if(epid!=null && !epid.equalsIgnoreCase("")){
				db1.update("SeriesDroid_episodes", cv, "ser_id=? and snum=? and epnum=? and epid=?;", new String[]{serid,snum,epnum,epid});
			}else{
				// String.valueOf turns a null epname into the text "null", so no bind argument is
				// null; such a call matches only rows whose epname is that text.
				db1.update("SeriesDroid_episodes", cv, "ser_id=? and snum=? and epnum=? and epname=?;", new String[]{serid,snum,epnum,String.valueOf(epname)});
			}
			db1.close();
		    cdh.close();
		    return "ok";
	    }catch (Exception e){e.printStackTrace();return e.toString();}
	}

	/**
	 * Marks every episode of the show "Yes", season 0 included. It returns "ok" even when no row
	 * matched.
	 */
	public static String update_db_watched_all_episodes_show(Context c,String serid){
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put("watched","Yes");
			db1.update("SeriesDroid_episodes", cv, "ser_id=?;", new String[]{serid});
			db1.close();
		    cdh.close();
		    return "ok";
	    }catch (Exception e){e.printStackTrace();return e.toString();}
	}
	
	/**
	 * Marks every episode of one season "Yes". snum is bound as text and has to match the stored
	 * value.
	 */
	public static String update_db_watched_all_episodes_season(Context c,String serid,String snum){
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put("watched","Yes");
			db1.update("SeriesDroid_episodes", cv, "ser_id=? and snum=?;", new String[]{serid,snum});
			db1.close();
		    cdh.close();
		    return "ok";
	    }catch (Exception e){e.printStackTrace();return e.toString();}
	}
	
	/**
	 * Returns column 13 of the first matching episode row. The result is "No" when no row matches,
	 * when that column is null and when anything throws, so a caller cannot tell a missing episode
	 * from an unwatched one.
	 */
	public static String from_db_to_check_watched(Context c,String serid,String snum,String epnum,String epname,String epid){
		Cursor cu2;
		String fin="No";
		try {
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db2=cdh.getReadableDatabase();
			if(epid!=null && !epid.equalsIgnoreCase("")){
				cu2=db2.query("SeriesDroid_episodes", null, "ser_id=? and snum=? and epnum=? and epid=?;", new String[]{serid,snum,epnum,epid}, null, null, null);
			}else{
				cu2=db2.query("SeriesDroid_episodes", null, "ser_id=? and snum=? and epnum=? and epname=?;", new String[]{serid,snum,epnum,String.valueOf(epname)}, null, null, null);
			}
			cu2.moveToFirst();
			
			// When several rows match, only the first one is read.
			if (cu2.isAfterLast()==false){
				fin=cu2.getString(13);
			}
		    cu2.close();
		    db2.close();
		    cdh.close();
		    if(fin==null){fin="No";}
		} catch (Exception e) {fin="No";}
		return fin;
		
	}

	/**
	 * Sets the show's updates flag to "Yes". That moves the show from the set counted by
	 * from_db_to_check_for_update_cnt to the set counted by from_db_to_check_to_update_cnt. to_db
	 * sets the flag back to "No".
	 */
	public static String update_db_ups(Context c,String serid){
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put("updates","Yes");
			db1.update("SeriesDroid_Main", cv, "ser_id=?", new String[]{serid});
			db1.close();
		    cdh.close();
		    return "ok";
	    }catch (Exception e){e.printStackTrace();return e.toString();}
	}
	
	/**
	 * Asks xml_decoders.get_server_time for a timestamp and writes it to updated_time only when
	 * the reply is not "error". "ok" is returned either way, so "ok" does not mean the time was
	 * stored. The writable database stays open while that lookup runs.
	 */
	public static String update_db_ups_time(Context c,String serid){
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getWritableDatabase();
			ContentValues cv=new ContentValues();
			String cmp=xml_decoders.get_server_time(c);
			if(!cmp.equalsIgnoreCase("error")){
				cv.put("updated_time",cmp);
				db1.update("SeriesDroid_Main", cv, "ser_id=?", new String[]{serid});
			}
			db1.close();
		    cdh.close();
		    return "ok";
	    }catch (Exception e){e.printStackTrace();return e.toString();}
	}
	
	/**
	 * Counts shows whose updates flag is "No"; -1 on failure.
	 */
	public static int from_db_to_check_for_update_cnt(Context c){
		int fin=0;
		try {
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db2=cdh.getReadableDatabase();
			// SQLite reads a double-quoted token as a string literal only when it does not name a
			// column, which is what this filter depends on.
			Cursor cu2=db2.query("SeriesDroid_Main", null, "updates=\"No\"", null, null, null, null);
			fin=cu2.getCount();
		    cu2.close();
		    db2.close();
		    cdh.close();
		} catch (Exception e) {fin=-1;}
		return fin;
	}
	
	/**
	 * Counts shows whose updates flag is "Yes"; -1 on failure.
	 */
	public static int from_db_to_check_to_update_cnt(Context c){
		int fin=0;
		try {
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db2=cdh.getReadableDatabase();
			Cursor cu2=db2.query("SeriesDroid_Main", null, "updates=\"Yes\"", null, null, null, null);
			fin=cu2.getCount();
		    cu2.close();
		    db2.close();
		    cdh.close();
		} catch (Exception e) {fin=-1;}
		return fin;
	}
	
	/**
	 * For shows flagged "No", copies column 1 into serid and column 9 into updated_time and
	 * returns how many were read. On failure it returns 0, not -1 like the count methods, so an
	 * array that is too short looks the same as an empty result.
	 */
	public static int from_db_to_check_for_update(Context c,String[] serid,String[] updated_time){
		Cursor cu2;
		int cnt=0;
		try {
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db2=cdh.getReadableDatabase();
			cu2=db2.query("SeriesDroid_Main", null, "updates=\"No\"", null, null, null, null);
			cu2.moveToFirst();
			
			while (cu2.isAfterLast()==false){
				serid[cnt]=cu2.getString(1);
				updated_time[cnt]=cu2.getString(9);
				cnt++;
				cu2.moveToNext();
			}
		    cu2.close();
		    db2.close();
		    cdh.close();
		} catch (Exception e) {cnt=0;}
		return cnt;
	}
	
	/**
	 * Copies column 1 of each show flagged "Yes" into serid and returns the count, with 0 on any
	 * failure.
	 */
	public static int from_db_to_check_to_update(Context c,String[] serid){
		Cursor cu2;
		int cnt=0;
		try {
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db2=cdh.getReadableDatabase();
			cu2=db2.query("SeriesDroid_Main", null, "updates=\"Yes\"", null, null, null, null);
			cu2.moveToFirst();
			
			while (cu2.isAfterLast()==false){
				serid[cnt]=cu2.getString(1);
				cnt++;
				cu2.moveToNext();
			}
		    cu2.close();
		    db2.close();
		    cdh.close();
		} catch (Exception e) {cnt=0;}
		return cnt;
	}
	
	/**
	 * Writes one show from t, which needs at least 11 entries (indexes 0–10). Index 8 goes to
	 * air_day, 9 to air_time and 10 to updated_time. img_path is built from the id: t[1]="1234"
	 * gives "/1234_low.jpg". Both the insert and the update reset updates to "No".
	 */
	public static void to_db(Context c,String[] t,int is_show_in_db, String lastviewed){
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put("ser_name",t[0]);
			cv.put("ser_id",t[1]);
			cv.put("img_path","/"+t[1]+"_low.jpg");
			cv.put("rating",t[2]);
			cv.put("info",t[3]);
			cv.put("first_air_date",t[4]);
			cv.put("imdb_id",t[5]);
			cv.put("zap2it_id",t[6]);
			cv.put("genre",t[7]);
			cv.put("updated_time",t[10]);
			cv.put("air_day",t[8]);
			cv.put("air_time",t[9]);
			cv.put("updates","No");
			cv.put("lviewed",lastviewed);
			// A count of 0 or less, such as from is_show_in_db, inserts a new row. Any higher
			// value rewrites the existing row selected by ser_id.
			if(is_show_in_db <= 0){db1.insert("SeriesDroid_Main",null,cv);}else{db1.update("SeriesDroid_Main", cv, "ser_id=?;", new String[]{t[1]});}
			db1.close();
		    cdh.close();
	    }catch (Exception e){e.printStackTrace();}
	}
	
	/**
	 * Deletes a show's episodes, seasons and main row, then its imgq rows only when delete_imgq is
	 * true; imgqs rows are always deleted. The statements run one by one with no transaction, so
	 * if one throws, the earlier deletes stay done and the exception text is returned.
	 */
	public static String remove_from_db(Context c,String id,boolean delete_imgq){
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getWritableDatabase();
			db1.execSQL("delete from SeriesDroid_episodes where ser_id=?", new Object[]{id});
			db1.execSQL("delete from SeriesDroid_seasons where ser_id=?", new Object[]{id});
			db1.execSQL("delete from SeriesDroid_Main where ser_id=?", new Object[]{id});
			if(delete_imgq){db1.execSQL("delete from SeriesDroid_imgq where ser_id=?", new Object[]{id});}
			db1.execSQL("delete from SeriesDroid_imgqs where ser_id=?", new Object[]{id});
			db1.close();
		    cdh.close();
		    return "ok";
	    }catch (Exception e){e.printStackTrace();return e.toString();}
	}
	
	/**
	 * to_db_seasons never replaces rows, so this delete is how a show's season list gets cleared.
	 */
	public static String remove_from_db_seasons(Context c,String id){
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getWritableDatabase();
			db1.execSQL("delete from SeriesDroid_seasons where ser_id=?", new Object[]{id});
			db1.close();
		    cdh.close();
		    return "ok";
	    }catch (Exception e){e.printStackTrace();return e.toString();}
	}
	
	/**
	 * Removes the queued image rows for one season of one show.
	 */
	public static String remove_from_imgq(Context c,String id,String snum){
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getWritableDatabase();
			db1.execSQL("delete from SeriesDroid_imgq where ser_id=? and snum=?;", new Object[]{id,snum});
			db1.close();
		    cdh.close();
		    return "ok";
	    }catch (Exception e){e.printStackTrace();return e.toString();}
	}
	
	/**
	 * Removes every imgqs row for the show.
	 */
	public static String remove_from_imgqs(Context c,String id){
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getWritableDatabase();
			db1.execSQL("delete from SeriesDroid_imgqs where ser_id=?;", new Object[]{id});
			db1.close();
		    cdh.close();
		    return "ok";
	    }catch (Exception e){e.printStackTrace();return e.toString();}
	}
	
	/**
	 * Inserts or updates one episode row. ov is stored in info and airdate in air_time. Each
	 * helper called below opens its own Db_handler while db1 is still open.
	 */
	public static void to_db_episodes(Context c,
									  String ov,
									  int epnum,
									  String rating,
									  int snum,
									  String sesid,
									  String serid,
									  String airdate,
									  String gstars,
									  String epname,
									  String director,
									  String writer,
									  String filename,
									  String epid, 
									  String imdbid){
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put("ser_id",serid);
			cv.put("rating",rating);
			cv.put("info",ov);
			cv.put("epnum",epnum);
			cv.put("snum",snum);
			cv.put("sesid",sesid);
			cv.put("air_time",airdate);
			cv.put("gstars",gstars);
			cv.put("epname",epname);
			cv.put("director",director);
			cv.put("writer",writer);
			cv.put("filename",filename);
			cv.put("imdb_id",imdbid);
			// This must run before epid is put into cv. It looks up the row by the incoming epid,
			// or by name when that is empty, and returns the epid stored on that row. It returns
			// null when no row matches.
			String old_ep_id = from_db_get_ep_id(c,serid,String.valueOf(snum),String.valueOf(epnum),epname,epid); //read the old ep_id
			cv.put("epid",epid); //put new ep id
			
			// Trace: incoming epid "77" is not stored, so old_ep_id is null and the count falls
			// back to the name. If a row with that name exists under another or empty epid, the
			// count is 1 and that row is updated by name, taking "77" as its epid, instead of a
			// duplicate being inserted.
			if(from_db_get_ep_cnt(c,serid,String.valueOf(snum),String.valueOf(epnum),epname,old_ep_id) <= 0){ //no matching episode in the db so insert it
				// Only new rows get watched="No". An update leaves watched alone because cv
				// carries no watched key.
				cv.put("watched","No");
				db1.insert("SeriesDroid_episodes",null,cv);
			}else{ //else update it, by the old ep id if there is one, otherwise by name
				if(old_ep_id!=null && !old_ep_id.equalsIgnoreCase("")){
					// snum and epnum are ints joined into the clause text; only ser_id and the
					// epid or name are bound.
					db1.update("SeriesDroid_episodes", cv, "ser_id=? and snum="+snum+" and epnum="+epnum+" and epid=?;", new String[]{serid,old_ep_id});
				}else{
					db1.update("SeriesDroid_episodes", cv, "ser_id=? and snum="+snum+" and epnum="+epnum+" and epname=?;", new String[]{serid,String.valueOf(epname)});
				}
			}
			db1.close();
		    cdh.close();
	    }catch (Exception e){e.printStackTrace();}
	}
	
	/**
	 * Counts episode rows matching the epid, or the name when epid is null or empty. It also
	 * returns 0 on failure, and to_db_episodes takes 0 as the signal to insert.
	 */
	public static int from_db_get_ep_cnt(Context c,String serid,String snum,String epnum,String epname,String epid){
		Cursor cu;
		try {
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db2=cdh.getReadableDatabase();
			if(epid!=null && !epid.equalsIgnoreCase("")){
				cu=db2.query("SeriesDroid_episodes", null, "ser_id=? and snum=? and epnum=? and epid=?;", new String[]{serid,snum,epnum,epid}, null, null, null);
			}else{
				cu=db2.query("SeriesDroid_episodes", null, "ser_id=? and snum=? and epnum=? and epname=?;", new String[]{serid,snum,epnum,String.valueOf(epname)}, null, null, null);
			}
		    cu.moveToFirst();
			int cnt=cu.getCount();
			cu.close();
			db2.close();
			cdh.close();
			return cnt;
		} catch (Exception e) {return 0;}
	}
	
	/**
	 * Returns column 14 of the first episode row that matches, using the same epid-or-name key as
	 * from_db_get_ep_cnt; null on failure.
	 */
	public static String from_db_get_ep_id(Context c,String serid,String snum,String epnum,String epname,String epid){
		Cursor cu;
		try {
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db2=cdh.getReadableDatabase();
			if(epid!=null && !epid.equalsIgnoreCase("")){
				cu=db2.query("SeriesDroid_episodes", null, "ser_id=? and snum=? and epnum=? and epid=?;", new String[]{serid,snum,epnum,epid}, null, null, null);
			}else{
				cu=db2.query("SeriesDroid_episodes", null, "ser_id=? and snum=? and epnum=? and epname=?;", new String[]{serid,snum,epnum,String.valueOf(epname)}, null, null, null);
			}
			// With no matching row the result is null.
			String data=cu.moveToFirst()?cu.getString(14):null;
			cu.close();
			db2.close();
			cdh.close();
			return data;
		} catch (Exception e) {e.printStackTrace();return null;}
	}
	
	/**
	 * Inserts one seasons row for each of the first cnt2 entries of ses, with no check for
	 * existing rows. img_path is not read.
	 */
	public static void to_db_seasons(Context c,String id,String[] ses,String[] img_path,int cnt2){
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getWritableDatabase();
			for(int i=0;i<cnt2;i++){
				ContentValues cv=new ContentValues();
				cv.put("ser_id",id);
				cv.put("snum",ses[i]);
				// snum2 keeps a numeric copy so readers can order seasons numerically. A
				// non-numeric entry throws NumberFormatException, which ends the loop; the rows
				// inserted before it stay.
				cv.put("snum2",Integer.parseInt(ses[i]));
				db1.insert("SeriesDroid_seasons",null,cv);
			}
			db1.close();
		    cdh.close();
	    }catch (Exception e){e.printStackTrace();}
		
	}
	
	/**
	 * Queues one image link for a show season; the same link can be queued more than once.
	 */
	public static void to_db_imgq(Context c,String link,String snum,String serid){
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put("link",link);
			cv.put("snum",snum);
			cv.put("ser_id",serid);
			db1.insert("SeriesDroid_imgq",null,cv);
			db1.close();
		    cdh.close();
	    }catch (Exception e){e.printStackTrace();}
		
	}
	
	/**
	 * Adds one imgqs row for the show; the result is "ok" or the exception text.
	 */
	public static String to_db_imgqs(Context c,String serid){
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put("ser_id",serid);
			db1.insert("SeriesDroid_imgqs",null,cv);
			db1.close();
		    cdh.close();
		    return "ok";
	    }catch (Exception e){e.printStackTrace();return e.toString();}
	}
	
	/**
	 * Counts imgq rows for sizing from_db_img arrays. A failure also gives 0, the same as an empty
	 * queue.
	 */
	public static int from_db_imgq_cnt(Context c){
		int fin=0;
		try {
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db2=cdh.getReadableDatabase();
			Cursor cu2=db2.query("SeriesDroid_imgq", null, null, null, null, null, null);
			fin=cu2.getCount();
		    cu2.close();
		    db2.close();
		    cdh.close();
		} catch (Exception e) {fin=0;}
		return fin;
	}
	
	/**
	 * Counts imgqs rows for sizing the from_db_imgqs array; 0 on failure.
	 */
	public static int from_db_imgqs_cnt(Context c){
		int fin=0;
		try {
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db2=cdh.getReadableDatabase();
			Cursor cu2=db2.query("SeriesDroid_imgqs", null, null, null, null, null, null);
			fin=cu2.getCount();
		    cu2.close();
		    db2.close();
		    cdh.close();
		} catch (Exception e) {fin=0;}
		return fin;
	}
	
	/**
	 * Copies imgq columns 0, 1 and 2 into link, serid and snum in storage order. The arrays need
	 * from_db_imgq_cnt entries, and errors are swallowed.
	 */
	public static void from_db_img(Context c,String[] link,String[] serid,String[] snum){
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getReadableDatabase();
		Cursor cu=null;
		try{
			cu=db1.query("SeriesDroid_imgq", null, null, null, null, null, null);
			cu.moveToFirst();
			int cnt=0;
			while (cu.isAfterLast()==false){
				link[cnt]=cu.getString(0);
				serid[cnt]=cu.getString(1);
				snum[cnt]=cu.getString(2);
				cnt++;
				cu.moveToNext();
			}
		}catch (Exception e){
		}finally{
			cu.close();
		    db1.close();
		    cdh.close();
		}
	}
	
	/**
	 * Copies column 0 of each imgqs row into serid; size it with from_db_imgqs_cnt.
	 */
	public static void from_db_imgqs(Context c,String[] serid){
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getReadableDatabase();
		Cursor cu=null;
		try{
			cu=db1.query("SeriesDroid_imgqs", null, null, null, null, null, null);
			cu.moveToFirst();
			int cnt=0;
			while (cu.isAfterLast()==false){
				serid[cnt]=cu.getString(0);
				cnt++;
				cu.moveToNext();
			}
		}catch (Exception e){
		}finally{
			cu.close();
		    db1.close();
		    cdh.close();
		}
	}
	
	/**
	 * Fills names from column 0 and paths from column 2, sorted by ser_name, the same order the
	 * from_db_2 variants use. Indexes therefore line up across these calls while the table is
	 * unchanged.
	 */
	public static void from_db(Context c,String[] names,String[] paths){
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getReadableDatabase();
		Cursor cu=null;
		try{
			cu=db1.query("SeriesDroid_Main", null, null, null, null, null, "ser_name");
			cu.moveToFirst();
			int cnt=0;
			while (cu.isAfterLast()==false){
				names[cnt]=cu.getString(0);
				paths[cnt]=cu.getString(2);
				cnt++;
				cu.moveToNext();
			}
		}catch (Exception e){
		}finally{
			cu.close();
		    db1.close();
		    cdh.close();
		}
	}
	
	/**
	 * Same ordering as the two-array form, with column 0 added as sername.
	 */
	public static void from_db_2(Context c,String[] serid,String[] sername,String[] updates){
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getReadableDatabase();
		Cursor cu=null;
		try{
			cu=db1.query("SeriesDroid_Main", null, null, null, null, null, "ser_name");
			cu.moveToFirst();
			int cnt=0;
			while (cu.isAfterLast()==false){
				serid[cnt]=cu.getString(1);
				sername[cnt]=cu.getString(0);
				updates[cnt]=cu.getString(12);
				cnt++;
				cu.moveToNext();
			}
		}catch (Exception e){
		}finally{
			cu.close();
		    db1.close();
		    cdh.close();
		}
	}
	
	/**
	 * Returns the number of shows, or 0 if the query throws.
	 */
	public static int from_db(Context c){
		int cnt=0;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getReadableDatabase();
		Cursor cu=null;
		try{
			cu=db1.query("SeriesDroid_Main", null, null, null, null, null, null);
			cnt=cu.getCount();
		}catch (Exception e){cnt=0;
		}finally{
			cu.close();
		    db1.close();
		    cdh.close();
		}
		return cnt;
	}
	
	/**
	 * Counts the show's rows in the seasons table; 0 on failure.
	 */
	public static int from_db_seasons_cnt(Context c,String serid){
		int cnt=0;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db2=cdh.getReadableDatabase();
		try {
			Cursor cu2=db2.query("SeriesDroid_seasons", null, "ser_id=?", new String[]{serid}, null, null, null);
			cnt=cu2.getCount();
			cu2.close();
		    db2.close();
		    cdh.close();
		} catch (Exception e) {cnt=0;}
		return cnt;
	}
	
	/**
	 * Builds a season summary from the seasons table in snum2 order. It returns "" when the show
	 * has no seasons or a failure occurs.
	 */
	public static String from_db_seasons_cnt_newhome(Context c,String serid){
		String fin="";
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db2=cdh.getReadableDatabase();
		try {
			Cursor cu2=db2.query("SeriesDroid_seasons", null, "ser_id=?", new String[]{serid}, null, null, "snum2");
			int cnt=cu2.getCount();
			if(cnt>0){
				int cnt2=0;
				cu2.moveToFirst();
				while (cu2.isAfterLast()==false){
					// cnt2 is set to 1, not incremented, so at most one row is taken off as extras
					// however many rows match "0".
					if(cu2.getString(2).equalsIgnoreCase("0")){cnt2=1;}
					cu2.moveToNext();
				}
			    if(cnt2>0){
			    	// Examples: 4 rows including a "0" give "3 Seasons(+Extras)"; 2 rows including
			    	// a "0" give "1 Season(+Extras)"; 1 row with no "0" gives "1 Season".
			    	if(cnt-cnt2 > 1){fin=String.valueOf(cnt-cnt2)+" Seasons(+Extras)";}else{fin=String.valueOf(cnt-cnt2)+" Season(+Extras)";}
			    }else{
			    	if(cnt > 1){fin=String.valueOf(cnt)+" Seasons";}else{fin=String.valueOf(cnt)+" Season";}
			    }
			}
			cu2.close();
			db2.close();
			cdh.close();
		} catch (Exception e) {fin="";}
		return fin;
	}
	
	/**
	 * Builds an episode summary for a show from the episodes table; "" when there are none or on
	 * failure.
	 */
	public static String from_db_episodes_cnt_newhome(Context c,String serid){
		String fin="";
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db2=cdh.getReadableDatabase();
		try {
			Cursor cu2=db2.query("SeriesDroid_episodes", null, "ser_id=?", new String[]{serid}, null, null, null);
			int cnt=cu2.getCount();
			
			if(cnt>0){
				int cnt2=0;
				cu2.moveToFirst();
				while (cu2.isAfterLast()==false){
					// Every row whose column 5 is "0" is counted as a bonus. For example, 10 rows
					// with 2 of them give "8 Episodes(+2 Bonus/Extras)".
					if(cu2.getString(5).equalsIgnoreCase("0")){cnt2++;}
					cu2.moveToNext();
				}
				if(cnt2 > 0){
					if(cnt-cnt2 > 1){fin=String.valueOf(cnt-cnt2)+" Episodes(+"+String.valueOf(cnt2)+" Bonus/Extras)";}else{fin=String.valueOf(cnt-cnt2)+" Episode(+"+String.valueOf(cnt2)+" Bonus/Extras)";}
				}else{
					if(cnt > 1){fin=String.valueOf(cnt)+" Episodes";}else{fin=String.valueOf(cnt)+" Episode";}
				}
			}
			cu2.close();
			db2.close();
			cdh.close();
		} catch (Exception e) {fin="";}
		return fin;
	}
	
	/**
	 * Counts the show's episode rows in one season; snum is bound as text; 0 on failure.
	 */
	public static int from_db_episodes_cnt(Context c,String serid,String snum){
		int cnt=0;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db2=cdh.getReadableDatabase();
		try {
			Cursor cu2=db2.query("SeriesDroid_episodes", null, "ser_id=? and snum=?", new String[]{serid,snum}, null, null, null);
			cnt=cu2.getCount();
			cu2.close();
		    db2.close();
		    cdh.close();
		} catch (Exception e) {cnt=0;}
		return cnt;
	}
	
	/**
	 * Copies column 2 of the show's season rows into both arrays, ordered by the numeric snum2, so
	 * "10" comes after "2". There is no try, so errors reach the caller. Size the arrays with
	 * from_db_seasons_cnt.
	 */
	public static void from_db_seasons(Context c,String serid,String[] snum_in,String[] snum){
		Cursor cu2;
		int cnt=0;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db2=cdh.getReadableDatabase();
		cu2=db2.query("SeriesDroid_seasons", null, "ser_id=?", new String[]{serid}, null, null, "snum2");
		cu2.moveToFirst();
		
		while (cu2.isAfterLast()==false){
			snum_in[cnt]=cu2.getString(2);
			snum[cnt]=cu2.getString(2);
			cnt++;
			cu2.moveToNext();
		}
	    cu2.close();
	    db2.close();
	    cdh.close();
	}
	
	/**
	 * Puts column 0 of the show row in fin[0] and the air day and time in fin[1]. A null day is
	 * dropped together with its separating space: day "Monday" and time "20:00" give "Monday
	 * 20:00", and a null day gives just "20:00". When no row matches, fin is left unchanged.
	 */
	public static void from_db_main_overview_episodes(Context c,String[] fin,String serid){
		Cursor cu2;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db2=cdh.getReadableDatabase();
		cu2=db2.query("SeriesDroid_Main", null, "ser_id=?", new String[]{serid}, null, null, null);
		cu2.moveToFirst();
		
		while (cu2.isAfterLast()==false){
			fin[0]=cu2.getString(0);
			String sday=cu2.getString(10);
			String stime=cu2.getString(11);
			if(sday!=null){sday=sday+" ";}else{sday="";}
			if(stime==null){stime="";}

			fin[1]=sday+stime;		
			cu2.moveToNext();
		}
	    cu2.close();
	    db2.close();
	    cdh.close();
	}
	
	/**
	 * Copies columns 0, 3, 4, 8 and 12 of the show row into ov[0..4], so ov needs 5 slots. When no
	 * row matches, ov is unchanged.
	 */
	public static void from_db_main_overview_series(Context c,String[] ov,String serid){
		Cursor cu2;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db2=cdh.getReadableDatabase();
		cu2=db2.query("SeriesDroid_Main", null, "ser_id=?", new String[]{serid}, null, null, null);
		cu2.moveToFirst();
		
		while (cu2.isAfterLast()==false){
			ov[0]=cu2.getString(0);
			ov[1]=cu2.getString(3);
			ov[2]=cu2.getString(4);
			ov[3]=cu2.getString(8);
			ov[4]=cu2.getString(12);
			cu2.moveToNext();
		}
	    cu2.close();
	    db2.close();
	    cdh.close();
	}
	
	/**
	 * Fills the four arrays from one season's episode rows (columns 9, 4, 14 and 13) with no ORDER
	 * BY. The arrays need from_db_episodes_cnt entries.
	 */
	public static void from_db_eps_list(Context c,String serid,String snum,String[] ep_name,String[] ep_num,String[] ep_id,String[] watched){
		Cursor cu2;
		int cnt=0;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db2=cdh.getReadableDatabase();
		cu2=db2.query("SeriesDroid_episodes", null, "ser_id=? and snum=?", new String[]{serid,snum}, null, null, null);
		cu2.moveToFirst();
		
		while (cu2.isAfterLast()==false){
			ep_name[cnt]=cu2.getString(9);
			ep_num[cnt]=cu2.getString(4);
			ep_id[cnt]=cu2.getString(14);
			watched[cnt]=cu2.getString(13);
			cnt++;
			cu2.moveToNext();
		}
	    cu2.close();
	    db2.close();
	    cdh.close();
	}
	
	public static void from_db_eps_overview(Context c,String serid,String snum,
			String[] rating,
			String[] info,
			String[] air_time,
			String[] gstars,
			String[] epname,
			String[] director,
			String[] writer,
			String[] watched,
			String[] epnum,
			String[] epid){
		Cursor cu2;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db2=cdh.getReadableDatabase();
		// Ordering by length and then by value gives numeric order for text numbers: "2","10","9"
		// come out as 2, 9, 10.
		cu2=db2.query("SeriesDroid_episodes", null, "ser_id=? and snum=?", new String[]{serid,snum}, null, null, "length(epnum),epnum");
		cu2.moveToFirst();
		int cnt=0;
		
		while (cu2.isAfterLast()==false){
			rating[cnt]=cu2.getString(2);
			info[cnt]=cu2.getString(3);
			air_time[cnt]=cu2.getString(7);
			gstars[cnt]=cu2.getString(8);
			epname[cnt]=cu2.getString(9);
			director[cnt]=cu2.getString(10);
			writer[cnt]=cu2.getString(11);
			watched[cnt]=cu2.getString(13);
			epnum[cnt]=cu2.getString(4);
			epid[cnt]=cu2.getString(14);
			cnt++;
			cu2.moveToNext();
		}
	    cu2.close();
	    db2.close();
	    cdh.close();
	}
	
	/**
	 * Counts the distinct season values found among the show's episodes. This can differ from the
	 * seasons table that from_db_seasons_cnt reads.
	 */
	public static int from_db_sermain(Context c,String serid){
		int cnt=0;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db2=cdh.getReadableDatabase();
		Cursor cu2=db2.rawQuery("select distinct(snum) from SeriesDroid_episodes where ser_id=?", new String[]{serid});
		cnt=cu2.getCount();
		cu2.close();
		db2.close();
		cdh.close();
		return cnt;
	}
	
	/**
	 * Fills snum with those distinct season values, in no set order; size it with the count
	 * overload above.
	 */
	public static void from_db_sermain(Context c,String serid,String[] snum){
		Cursor cu2;
		int cnt=0;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db2=cdh.getReadableDatabase();
		cu2=db2.rawQuery("select distinct(snum) from SeriesDroid_episodes where ser_id=?", new String[]{serid});
		cu2.moveToFirst();
		
		while (cu2.isAfterLast()==false){
			snum[cnt]=cu2.getString(0);
			cnt++;
			cu2.moveToNext();
		}
	    cu2.close();
	    db2.close();
	    cdh.close();
	}
	
	/**
	 * Counts episodes airing today or later; -1 on failure. It is used to size the from_db_ep_next
	 * arrays.
	 */
	public static int from_db_ep_next_cnt(Context c){
		int cnt=0;
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getReadableDatabase();
			// current_date is SQLite's UTC date as YYYY-MM-DD. The comparison is on text, so it
			// holds only when air_time is stored in that same form.
			Cursor cu=db1.query("SeriesDroid_episodes", null, "air_time is not null and air_time >= current_date", null, null, null, "air_time");
			cnt=cu.getCount();
		    cu.close();
		    db1.close();
		    cdh.close();
		}catch (Exception e){cnt=-1;}
		return cnt;
	}
	
	/**
	 * Counts episodes aired before today that are unwatched (watched "No" or null), leaving out
	 * season "0"; -1 on failure.
	 */
	public static int from_db_ep_unwatched_cnt(Context c){
		int cnt=0;
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getReadableDatabase();
			Cursor cu=db1.query("SeriesDroid_episodes", null, "air_time is not null and ( watched='No' OR watched is null ) and snum != '0' and air_time < current_date", null, null, null, "air_time");
			cnt=cu.getCount();
		    cu.close();
		    db1.close();
		    cdh.close();
		}catch (Exception e){cnt=-1;}
		return cnt;
	}
	
	/**
	 * Fills the four arrays with upcoming episodes sorted by air date and returns their count.
	 * ep_num is formatted from columns 5 and 4, for example "Season 2 Episode 5".
	 */
	public static int from_db_ep_next(Context c,String[] ser_id,String[] air_time,String[] ep_name,String[] ep_num){
		Cursor cu;
		int cnt=0;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getReadableDatabase();
		cu=db1.query("SeriesDroid_episodes", null, "air_time is not null and air_time >= current_date", null, null, null, "air_time");
		cu.moveToFirst();
		while (cu.isAfterLast()==false){
			ser_id[cnt]=cu.getString(0);
			air_time[cnt]=cu.getString(7);
			ep_name[cnt]=cu.getString(9);
			ep_num[cnt]="Season "+cu.getString(5)+" Episode "+cu.getString(4);
			cnt++;
			cu.moveToNext();
		}
	    cu.close();
	    db1.close();
	    cdh.close();
	    return cnt;
	}
	
	/**
	 * Same fill as from_db_ep_next, but for episodes already aired and still unwatched, oldest
	 * first; size the arrays with from_db_ep_unwatched_cnt.
	 */
	public static int from_db_ep_unwatched(Context c,String[] ser_id,String[] air_time,String[] ep_name,String[] ep_num){
		Cursor cu;
		int cnt=0;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getReadableDatabase();
		cu=db1.query("SeriesDroid_episodes", null, "air_time is not null and ( watched='No' OR watched is null ) and snum != '0' and air_time < current_date", null, null, null, "air_time");
		cu.moveToFirst();
		while (cu.isAfterLast()==false){
			ser_id[cnt]=cu.getString(0);
			air_time[cnt]=cu.getString(7);
			ep_name[cnt]=cu.getString(9);
			ep_num[cnt]="Season "+cu.getString(5)+" Episode "+cu.getString(4);
			cnt++;
			cu.moveToNext();
		}
	    cu.close();
	    db1.close();
	    cdh.close();
	    return cnt;
	}
	
	/**
	 * Describes the earliest unwatched aired episode of a show. If there is none, it describes the
	 * next unwatched upcoming one. If neither exists, it returns "Completely Watched", which
	 * includes a show with no dated episodes. The result is "" on failure.
	 */
	public static String from_db_ep_unwatched_newhome(Context c,String serid){
		String fin="";
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getReadableDatabase();
		Cursor cu = null;
		try{
			cu=db1.query("SeriesDroid_episodes", null, "ser_id=? and air_time is not null and ( watched='No' OR watched is null ) and snum != '0' and air_time < current_date", new String[]{serid}, null, null, "air_time");
			if(cu.getCount() > 0){
				cu.moveToFirst();
				fin="Next Unwatched Episode: Season "+cu.getString(5)+" Episode "+cu.getString(4)+" Aired On "+cu.getString(7);
			}else{
				// The first cursor is closed here; this second one is closed in finally. An
				// episode airing today counts as still to come.
				cu.close();
				cu=db1.query("SeriesDroid_episodes", null, "ser_id=? and air_time is not null and ( watched='No' OR watched is null ) and snum != '0' and air_time >= current_date", new String[]{serid}, null, null, "air_time");
				if(cu.getCount() > 0){
					cu.moveToFirst();
					fin="Next Unwatched Episode: Season "+cu.getString(5)+" Episode "+cu.getString(4)+" Airs On "+cu.getString(7);
				}else{
					fin="Completely Watched";
				}
			}
		}catch (Exception e){}finally{
			cu.close();
			db1.close();
			cdh.close();
		}
		return fin;
	}
	
	/**
	 * Returns column 0 of the show row. It needs that row to exist: with no match, getString on
	 * the empty cursor throws to the caller.
	 */
	public static String from_db_get_name(Context c,String serid){
		String info;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getReadableDatabase();
		Cursor cu=db1.query("SeriesDroid_Main", null, "ser_id=?", new String[]{serid}, null, null, null);
		cu.moveToFirst();
		info=cu.getString(0);
		cu.close();
		db1.close();
		cdh.close();
		return info;
	}
	
	/**
	 * Returns the show's stored lviewed value adjusted against its season count. A null stored
	 * value is treated as "1". A value that is not a number makes parseInt throw, and the result
	 * is null.
	 */
	public static String from_db_get_last_viewed(Context c,String serid){
		String info;
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getReadableDatabase();
			Cursor cu=db1.query("SeriesDroid_Main", null, "ser_id=?", new String[]{serid}, null, null, null);
			cu.moveToFirst();
			info=cu.getString(13);
			
			if(info==null){info="1";}
			// Example: with 3 seasons and stored "3" the result is "2"; with 3 seasons and "1" it
			// stays "1". The subtraction runs once, so stored "5" with 3 seasons gives "4".
			if(from_db_seasons_cnt(c,serid)<=Integer.parseInt(info)){info=String.valueOf(Integer.parseInt(info)-1);}
			// A show with exactly one season always gets "0", overriding the step above.
			if(from_db_seasons_cnt(c,serid)==1){info="0";}
			
			cu.close();
			db1.close();
			cdh.close();
		}catch(Exception e){info=null;}
		return info;
	}
	
	/**
	 * Returns column 6 of the show row, or null when there is no row or a failure occurs.
	 */
	public static String from_db_get_imdb_id(Context c,String serid){
		String info;
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getReadableDatabase();
			Cursor cu=db1.query("SeriesDroid_Main", null, "ser_id=?", new String[]{serid}, null, null, null);
			cu.moveToFirst();
			info=null;
			if (cu.isAfterLast()==false){
				info=cu.getString(6);
			}
	    	cu.close();
	    	db1.close();
	    	cdh.close();
			
		}catch(Exception e){info=null;}
		return info;
	}
	
	/**
	 * Returns column 15 of the episode matched by show and epid. The result is "" rather than null
	 * when there is no row or a failure occurs.
	 */
	public static String from_db_get_imdb_id_episode(Context c,String serid,String epid){
		String info;
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getReadableDatabase();
			Cursor cu=db1.query("SeriesDroid_episodes", null, "ser_id=? and epid=?;", new String[]{serid,epid}, null, null, null);
			cu.moveToFirst();
			info="";
			if (cu.isAfterLast()==false){
				info=cu.getString(15);
			}
	    	cu.close();
	    	db1.close();
	    	cdh.close();
		}catch(Exception e){info="";}
		return info;
	}
	
	/**
	 * Returns column 12 of the episode row matching all four keys, or null when there is no row or
	 * a failure occurs.
	 */
	public static String from_db_get_episode_image_link(Context c,String serid,String snum,String epid,String epnum){
		String info;
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getReadableDatabase();
			Cursor cu=db1.query("SeriesDroid_episodes", null, "ser_id=? and snum=? and epnum=? and epid=?;", new String[]{serid,snum,epnum,epid}, null, null, null);
			cu.moveToFirst();
			info=null;
			if (cu.isAfterLast()==false){
				info=cu.getString(12);
			}
	    	cu.close();
	    	db1.close();
	    	cdh.close();
		}catch(Exception e){info=null;}
		return info;
	}
	
	/**
	 * Stores the lviewed value for one show; the result is "ok" or the exception text.
	 */
	public static String change_db_last_viewed(Context c,String serid,String lviewed){
		try{
			Db_handler cdh=new Db_handler(c);
			SQLiteDatabase db1=cdh.getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put("lviewed",lviewed);
			db1.update("SeriesDroid_Main", cv, "ser_id=?", new String[]{serid});
			db1.close();
		    cdh.close();
		    return "ok";
		}catch(Exception ex){return ex.toString();}
	}
	
	/**
	 * Updates auto and wifi on every settings row. With no row yet, nothing is written until
	 * from_db_settings or to_db_settings_storage creates one.
	 */
	public static void change_db_settings(Context c,String wifi,String auto){
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("auto",auto);
		cv.put("wifi",wifi);
		db1.update("SeriesDroid_settings", cv, null, null);	
		db1.close();
	    cdh.close();
	}
	
	/**
	 * Creates the settings row with auto and wifi set to "N" if the table is empty, then reads the
	 * columns named in t. Only column 0 of the projection is read, from the last row. For example,
	 * t={"wifi"} on a fresh table returns "N".
	 */
	public static String from_db_settings(Context c,String[] t){
		String info=null;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getWritableDatabase();
		Cursor cu=db1.query("SeriesDroid_settings", null, null, null, null, null, null);
		if(cu.getCount()==0){
			ContentValues cv=new ContentValues();
			cv.put("auto","N");
			cv.put("wifi","N");
			db1.insert("SeriesDroid_settings", null, cv);
		}
		cu.close();
		cu=db1.query("SeriesDroid_settings", t, null, null, null, null, null);
		cu.moveToFirst();
		try{
			while (cu.isAfterLast()==false){
				info=cu.getString(0);
				cu.moveToNext();
			}
		}catch(Exception ex){info=ex.toString();
		}finally{
	    	cu.close();
	    	db1.close();
	    	cdh.close();
		}
		return info;
	}
	
	/**
	 * Returns column 6 of the last settings row, or null when there is no row or the read fails.
	 */
	public static String from_db_settings_storage(Context c){
		String info=null;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getWritableDatabase();
		Cursor cu=db1.query("SeriesDroid_settings", null, null, null, null, null, null);
		cu.moveToFirst();
		try{
			while (cu.isAfterLast()==false){
				info=cu.getString(6);
				cu.moveToNext();
			}
		}catch(Exception ex){return null;
		}finally{
	    	cu.close();
	    	db1.close();
	    	cdh.close();
		}
		return info;
	}
	
	/**
	 * Inserts the settings row with this type and auto/wifi defaults when the table is empty;
	 * otherwise sets intorext on every row.
	 */
	public static void to_db_settings_storage(Context c,String type){
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getWritableDatabase();
		try{
			Cursor cu=db1.query("SeriesDroid_settings", null, null, null, null, null, null);
			if(cu.getCount()==0){
				ContentValues cv=new ContentValues();
				cv.put("intorext",type);
				cv.put("auto","N");
				cv.put("wifi","N");
				db1.insert("SeriesDroid_settings", null, cv);
			}else{
				ContentValues cv=new ContentValues();
				cv.put("intorext",type);
				db1.update("SeriesDroid_settings", cv, null, null);
			}
			cu.close();
		}catch(Exception ex){
		}finally{
	    	db1.close();
	    	cdh.close();
		}
	}
	
	/**
	 * Returns column 8 of the last settings row, or null when there is none.
	 */
	public static String from_db_settings_oldornew(Context c){
		String info=null;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getWritableDatabase();
		Cursor cu=db1.query("SeriesDroid_settings", null, null, null, null, null, null);
		cu.moveToFirst();
		try{
			while (cu.isAfterLast()==false){
				info=cu.getString(8);
				cu.moveToNext();
			}
		}catch(Exception ex){return null;
		}finally{
	    	cu.close();
	    	db1.close();
	    	cdh.close();
		}
		return info;
	}
	
	/**
	 * Sets oldornew on every settings row. With no row yet, nothing is stored.
	 */
	public static void to_db_settings_oldornew(Context c,String oldnew){
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getWritableDatabase();
		try{
			ContentValues cv=new ContentValues();
			cv.put("oldornew",oldnew);
			db1.update("SeriesDroid_settings", cv, null, null);
		}catch(Exception ex){			
		}finally{
	    	db1.close();
	    	cdh.close();
		}
	}
	
	/**
	 * Returns column 7 of the last settings row as an int, or 0 when there is no row or the read
	 * fails.
	 */
	public static int from_db_settings_lastviewedseries(Context c){
		int info=0;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getWritableDatabase();
		Cursor cu=db1.query("SeriesDroid_settings", null, null, null, null, null, null);
		cu.moveToFirst();
		try{
			while (cu.isAfterLast()==false){
				info=cu.getInt(7);
				cu.moveToNext();
			}
		}catch(Exception ex){return 0;
		}finally{
	    	cu.close();
	    	db1.close();
	    	cdh.close();
		}
		return info;
	}
	
	/**
	 * Stores the position on every settings row. With no row yet, nothing is stored.
	 */
	public static void to_db_settings_lastviewedseries(Context c,int position){
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getWritableDatabase();
		try{
			ContentValues cv=new ContentValues();
			cv.put("lastopenedshow",position);
			db1.update("SeriesDroid_settings", cv, null, null);
		}catch(Exception ex){
		}finally{
	    	db1.close();
	    	cdh.close();
		}
	}
	
	/**
	 * Creates the widget row with cnt=0 if the table is empty, then returns column 0 of the last
	 * row, or -1 if reading throws.
	 */
	public static int from_db_widget_counter(Context c){
		int info=0;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getWritableDatabase();
		Cursor cu=db1.query("SeriesDroid_widget", null, null, null, null, null, null);
		if(cu.getCount()==0){
			ContentValues cv=new ContentValues();
			cv.put("cnt",0);
			db1.insert("SeriesDroid_widget", null, cv);
		}
		cu.close();
		cu=db1.query("SeriesDroid_widget", null, null, null, null, null, null);
		cu.moveToFirst();
		try{
			while (cu.isAfterLast()==false){
				info=cu.getInt(0);
				cu.moveToNext();
			}
		}catch(Exception ex){return -1;}
		cu.close();
    	db1.close();
    	cdh.close();
		return info;
	}
	
	/**
	 * Same as from_db_widget_counter, but the new row sets only cnt2, and column 1 is returned.
	 */
	public static int from_db_widget2_counter(Context c){
		int info=0;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getWritableDatabase();
		Cursor cu=db1.query("SeriesDroid_widget", null, null, null, null, null, null);
		if(cu.getCount()==0){
			ContentValues cv=new ContentValues();
			cv.put("cnt2",0);
			db1.insert("SeriesDroid_widget", null, cv);
		}
		cu.close();
		cu=db1.query("SeriesDroid_widget", null, null, null, null, null, null);
		cu.moveToFirst();
		try{
			while (cu.isAfterLast()==false){
				info=cu.getInt(1);
				cu.moveToNext();
			}
		}catch(Exception ex){return -1;}
		cu.close();
    	db1.close();
    	cdh.close();
		return info;
	}
	
	/**
	 * Sets cnt on every widget row. With no row yet, nothing is stored until a counter read
	 * creates the row.
	 */
	public static void change_db_widget_counter(Context c,int newcnt){
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("cnt",newcnt);
		db1.update("SeriesDroid_widget", cv, null, null);
    	db1.close();
    	cdh.close();
	}
	
	/**
	 * Sets cnt2 on every widget row; nothing is stored if the row does not exist yet.
	 */
	public static void change_db_widget2_counter(Context c,int newcnt){
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("cnt2",newcnt);
		db1.update("SeriesDroid_widget", cv, null, null);
    	db1.close();
    	cdh.close();
	}
	
	/**
	 * Returns how many show rows have this ser_id: 0 when the show is not stored, which makes
	 * to_db insert rather than update.
	 */
	public static int is_show_in_db(Context c,String serid){
		int cnt=0;
		Db_handler cdh=new Db_handler(c);
		SQLiteDatabase db1=cdh.getReadableDatabase();
		Cursor cu=db1.query("SeriesDroid_Main", null, "ser_id=?", new String[]{serid}, null, null, null);
		cnt=cu.getCount();
		cu.close();
    	db1.close();
    	cdh.close();
		return cnt;
	}
}
