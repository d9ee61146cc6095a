/*
 * Adapter that feeds a Gallery with one image per season of a single series. The constructor gets
 * the season count for serid from Db_tasks, sizes snumin to it, and has from_db_seasons fill
 * snumin together with the caller's snum array. getView loads the low-resolution file that
 * save_bitmap_to_sd names as serid_season_low.jpg.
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

public class Gallery_Seasons extends BaseAdapter 
{
	private Context mContext;
	private int itemBackground;
	private int count;
	private String[] snumin;
	private String mPath;
	private String serid;

	public Gallery_Seasons(Context c, File path, String ser, String[] snum) 
	{
		mContext = c;
		mPath = path.toString();
		serid=ser;
		// The count sets getCount and the size of snumin, so positions 0 to count-1 are valid
		// indexes into snumin.
		count = Db_tasks.from_db_seasons_cnt(mContext, serid);
		snumin = new String[count];
		Db_tasks.from_db_seasons(mContext, serid, snumin, snum);
		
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
		ImageView imageView = new ImageView(mContext);
		// For serid "123" and snumin "2", this opens dir/123_2_low.jpg. A missing file falls back
		// to the noimage placeholder.
		Bitmap bp = ImageFunctions.get_bitmap_from_sd(mPath+"/"+serid+"_"+snumin[position]+"_low.jpg",mContext);
		imageView.setImageBitmap(bp);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		// Scales 99 by 128 by xdpi/160. At xdpi 240 that is 148.5 rounded to 149, and 192.
		int px = Math.round(99* (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		int py = Math.round(128*(displayMetrics.xdpi/DisplayMetrics.DENSITY_DEFAULT));
		
		imageView.setLayoutParams(new Gallery.LayoutParams(px, py));
		imageView.setBackgroundResource(itemBackground);
		// Unlike Gallery_Main, no view id is set here, so click handlers have to rely on the
		// position they receive.
		return imageView;
	}
}
