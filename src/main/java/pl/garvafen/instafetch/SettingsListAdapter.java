/*
 * List adapter for settings rows that are either section headers or items: headers come from their
 * own layout and cannot be selected, while items are bound by SimpleAdapter and then get their
 * check box, more icon and description colour. Each item view it hands out is remembered in a weak
 * map so refreshDescrColors can reset the description colour of all of them.
 */
package pl.garvafen.instafetch;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.WeakHashMap;

final class SettingsListAdapter extends SimpleAdapter
{
	private Context context;
	private int headerLayout;
	/**
	 * Used as a weak set of item views, so views no longer referenced elsewhere drop out once
	 * collected; the values are empty strings.
	 */
	private final WeakHashMap itemViews;
	
	/**
	 * Static and filled by the constructor, so they are shared by all instances and stay 0 until
	 * an adapter is built.
	 */
	private static int descrNormalColor;
	private static int descrSelectedColor;

	public SettingsListAdapter(Context context, List data, String[] from, int[] to)
	{
		super(context, data, R.layout.settings_list_item, from, to);

		if (context == null)
		{
			throw new IllegalArgumentException("context");
		}

		this.context = context;
		headerLayout = R.layout.settings_list_header;
		itemViews = new WeakHashMap();
		
		Resources res = this.context.getResources(); 
		descrNormalColor = res.getColor(R.color.settings_list_item_descr_normal);
		descrSelectedColor = res.getColor(R.color.settings_list_item_descr_selected);
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// Every element of data has to be a SettingsListItem.
		SettingsListItem data = (SettingsListItem) getItem(position);

		if (data.getIsSectionHeader())
		{
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Reusing convertView here holds because the two view types keep header views away
				// from item rows.
				convertView = inflater.inflate(headerLayout, null);
			}

			TextView labelView = (TextView) convertView.findViewById(R.id.settings_list_section_header_label);
			labelView.setText(data.getLabel());
		}
		else
		{
			convertView = super.getView(position, convertView, parent);		
						
			if (!itemViews.containsKey(convertView))
			{
				itemViews.put(convertView, "");
			}
			
			// The cast requires the adapter to be attached to a ListView.
			setDescrColorForPosition(convertView, position, (ListView)parent);
						
			CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.settings_list_item_check_box);
			if (data.getIsCheckBoxVisible())
			{
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setChecked(data.getIsChecked());
			}
			else
			{
				checkBox.setVisibility(View.GONE);
			}
			
			ImageView iconMore = (ImageView)convertView.findViewById(R.id.settings_list_item_icon_more);
			if (data.getIsIconMoreVisible())
			{
				iconMore.setVisibility(View.VISIBLE);
			}
			else
			{
				iconMore.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	public final int getItemViewType(int position)
	{
		SettingsListItem data = (SettingsListItem) getItem(position);

		return data.getIsSectionHeader() ? 1 : 0;
	}

	public final int getViewTypeCount()
	{
		return 2;
	}

	public final boolean areAllItemsEnabled()
	{
		return false;
	}

	public final boolean isEnabled(int position)
	{
		SettingsListItem data = (SettingsListItem) getItem(position);

		return !data.getIsSectionHeader();
	}
	
	public static void setDescrColorForPosition(View view, int position, ListView parent)
	{
		TextView descrView = (TextView)view.findViewById(R.id.settings_list_item_descr);
		// The description takes the selected colour only for the row at the list's selected
		// position.
		if (position == parent.getSelectedItemPosition())
		{
			descrView.setTextColor(descrSelectedColor);
		}
		else
		{
			descrView.setTextColor(descrNormalColor);
		}
	}
	
	public final void refreshDescrColors()
	{
		// Every remembered item view gets the normal colour, whichever row is selected.
		for (Object value : itemViews.keySet())
		{
			View view = (View)value;
			TextView descrView = (TextView)view.findViewById(R.id.settings_list_item_descr);
			descrView.setTextColor(descrNormalColor);
		}
	}
}
