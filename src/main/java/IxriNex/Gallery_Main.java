/*
 * Adapter that feeds a Gallery with one cover image per series row. The constructor asks
 * Db_tasks.from_db for the row count, sizes its arrays to it, and then has Db_tasks fill names and
 * paths and fill updates together with the caller's serlist and sername arrays. getView loads each
 * image from the storage directory plus the stored path and sizes it by screen dpi.
 */
package IxriNex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;

import gartaro.seriesdroid2.R;

public class Gallery_Main extends BaseAdapter 
{
	private Context mContext;
	private int itemBackground;
	private int count;
	private String[] names;
	private String[] paths;
	private String[] updates;
	private String mPath;

	public Gallery_Main(Context c, File path, String[] serlist, String[] sername) 
	{
		mContext = c;
		mPath = path.toString();
		// This count drives both getCount and the array sizes, so every position from 0 to count-1
		// indexes names, paths and updates.
		count = Db_tasks.from_db(mContext);
		names = new String[count];
		paths = new String[count];
		updates = new String[count];
		
		Db_tasks.from_db(mContext, names, paths);
		Db_tasks.from_db_2(mContext, serlist, sername, updates);
		
		// Reads the Gallery styleable. Index 0 is its first attribute, and 0 is returned when the
		// theme leaves it unset.
		TypedArray a = mContext.obtainStyledAttributes(R.styleable.Gallery);
		itemBackground = a.getResourceId(0, 0);
		a.recycle();
	}

	public int getCount() 
	{
		return count;
	}

	public Object getItem(int position) 
	{
		return position;
	}

	public long getItemId(int position) 
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A new ImageView is built and the bitmap is decoded from storage on every call, because
		// convertView is never reused.
		ImageView imageView = new ImageView(mContext);
		// No separator is inserted between the directory and the stored path, so the path has to
		// supply its own. A missing or unreadable file yields the resized noimage placeholder.
		Bitmap bp = ImageFunctions.get_bitmap_from_sd(mPath+paths[position], mContext);
		imageView.setImageBitmap(bp);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		// Scales a 100 by 132 size by xdpi/160, because DENSITY_DEFAULT is 160. For example, xdpi
		// 320 gives 200 by 264 px.
		int px = Math.round(100* (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		int py = Math.round(132*(displayMetrics.xdpi/DisplayMetrics.DENSITY_DEFAULT));
		
		imageView.setLayoutParams(new Gallery.LayoutParams(px, py));
		imageView.setBackgroundResource(itemBackground);
		// Using the position as the view id lets click handlers recover the index from the clicked
		// view.
		imageView.setId(position);
		return imageView;
	}
}
