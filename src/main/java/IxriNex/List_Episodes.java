/*
 * ArrayAdapter whose row text comes from Db_tasks arrays rather than from the list passed to
 * super. The constructor sizes four arrays from from_db_episodes_cnt for the series and season and
 * fills them with from_db_eps_list. getView inflates a fresh row and shows "number. name" in its
 * CheckedTextView.
 */
package IxriNex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

import gartaro.seriesdroid2.R;

public class List_Episodes extends ArrayAdapter<String> 
{
	Context context;
	int cnt_eps;
	
	String[] epnumber;
	String[] epname;
	String[] epid;
	String[] state;
	
	public List_Episodes(Context context, int textViewResourceId, List<String> episodes, String serid, String snum) 
	{
		super(context,textViewResourceId,episodes);
		this.context=context; 
		
		// This count, not the size of episodes, sets how many rows exist and how big the arrays
		// are.
		cnt_eps=Db_tasks.from_db_episodes_cnt(context,serid,snum);
		epnumber=new String[cnt_eps];
		epname=new String[cnt_eps];
		epid=new String[cnt_eps];
		state=new String[cnt_eps];
		
		Db_tasks.from_db_eps_list(context, serid, snum, epname, epnumber, epid, state);
	}
	
	/**
	 * Overriding getCount makes the database count define the row range. getItem is inherited, so
	 * it still reads from the episodes list.
	 */
	public int getCount() 
	{
		return cnt_eps;
	}

public long getItemId(int position) 
{    
	return position;
}

public View getView(int position, View convertView, ViewGroup parent) 
{   
	View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.eplistview_checkbox,null);
	
	ViewHolder viewHolder = new ViewHolder();

	viewHolder.cb=(CheckedTextView) view.findViewById(R.id.tsname);
	viewHolder.cb.setTextSize(14);
	// Making the checked text non-focusable leaves item clicks and focus to the list row.
	viewHolder.cb.setFocusable(false);
	viewHolder.cb.setFocusableInTouchMode(false);
	view.setTag(viewHolder);
	
// The default is written back into the array, so later calls for this position find it already
// set.
if(epname[position]==null) epname[position]="No Episode Name";
	
	// For example, epnumber "3" and epname "Pilot" show as "3. Pilot".
	viewHolder.cb.setText(epnumber[position]+". "+epname[position]);
	
	// The id lets code that gets the row view recover its position.
	view.setId(position);
	
	return view;
}

/**
 * Stored as the row's tag, although getView builds a new holder and a new view on every call.
 */
static class ViewHolder 
{
	CheckedTextView cb;
}
}
