/*
 * Adapter for a grid of series tiles, each showing a name, a bitmap that the caller supplies and
 * an update badge. The constructor sizes names, paths and updates from Db_tasks.from_db's count
 * and fills them. getView inflates grid_elements and shows the badge when that row's update flag
 * reads "Yes".
 */
package IxriNex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gartaro.seriesdroid2.R;

public class Grid_Main extends BaseAdapter 
{
	private Context mContext;
	private int count;
	private String[] names;
	private String[] paths;
	private String[] updates;
	private Bitmap[] bitmaps;

	public Grid_Main(Context c, String[] serid, Bitmap[] bitmaps) 
	{
		mContext = c;
		// bitmaps is read with the same positions as names, so the caller's array needs at least
		// count entries in the same order.
		this.bitmaps=bitmaps;
		count = Db_tasks.from_db(mContext);
		names = new String[count];
		paths = new String[count];
		updates = new String[count];
		Db_tasks.from_db(mContext, names, paths);
		Db_tasks.from_db_2(mContext, serid, updates);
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
		// The cast means the Context given to the constructor has to be an Activity. The row is
		// inflated fresh each time with no parent.
		View v=((Activity)mContext).getLayoutInflater().inflate(R.layout.grid_elements, null);
		ImageView ivup=(ImageView)v.findViewById(R.id.iconups);
		TextView tv=(TextView)v.findViewById(R.id.icon_text);
		tv.setText(names[position]);
		// The padding values are in pixels, not dp.
		tv.setPadding(0,0,0,10);
		ImageView iv=(ImageView)v.findViewById(R.id.icon_image);
		iv.setAdjustViewBounds(true); 
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageBitmap(bitmaps[position]);
		// The match ignores case, so "yes" also shows the badge. Any other value leaves iconups as
		// the layout defines it.
		if(updates[position].equalsIgnoreCase("Yes"))
		ivup.setImageResource(R.drawable.update);
		iv.setPadding(5, 5, 5, 5);
		return v;
	}
}
