package IxriNex;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class storage 
{
	/**
	 * Returns "full", "readonly" or "none", or the exception text if reading the state throws.
	 */
	public static String check_external_storage()
	{
		String ok = "none";
		try
		{
			String state = Environment.getExternalStorageState();

			if (Environment.MEDIA_MOUNTED.equals(state))
			// We can read and write the media
			ok = "full";
			else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
				// We can only read the media
				ok = "readonly";
			else 
				// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
				ok = "none";
		}
		catch(Exception ex)
		{ ok=ex.toString(); }

		return ok;
	}
	
	/**
	 * A setting of "int" gives the app's internal files directory, and "ext" gives a fixed path on
	 * external storage. Any other value, a null setting, or an exception returns null.
	 */
	public static File get_storage_path(Context c)
	{
		String storagetype=Db_tasks.from_db_settings_storage(c);
		File file=null;
		
		try 
		{
			if(storagetype.equalsIgnoreCase("int"))
			{
				file=c.getFilesDir();
			}
			else if(storagetype.equalsIgnoreCase("ext"))
			{
				String path = Environment.getExternalStorageDirectory().toString()+"/Android/data/gartaro.seriesdroid/files/";
				file = new File(path);	
			}
			
		} 
		catch (Exception e) { }
		
		return file;
	}
}
