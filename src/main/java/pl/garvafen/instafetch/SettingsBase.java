/*
 * Supplies the shared lifecycle and list handling for the settings screens. Subclasses pass a name
 * used in log messages, a screen id and a load flag, fill the rows in createItems and react to
 * taps in handleItemClick. loadItems wraps the rows in a SettingsListAdapter and installs it,
 * either once in onCreate or on every onStart. Item selection refreshes description colors through
 * the adapter, and onDestroy dismisses dialogs registered under the screen id.
 */
package pl.garvafen.instafetch;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.DialogManager;

/**
 * ListActivity-based InstaFetch settings.
 */
public abstract class SettingsBase extends ListActivity implements AdapterView.OnItemSelectedListener
{
	//-- Private fields ------------------------------------------------

	private String activityName;
	/**
	 * Key under which DialogManager groups this screen's dialogs; onDestroy dismisses them by it.
	 */
	private int screenId;
	/**
	 * True rebuilds the list on every onStart, picking up preference changes made on other
	 * screens; false builds it once in onCreate.
	 */
	private boolean loadOnStart;
	private ListView listView;

	//-- Ctor ----------------------------------------------------------

	/**
	 * Ctor.
	 * 
	 * @param activityName
	 *  Name of the class inheriting. This value is used only for logging.
	 * @param screenId
	 *  ID of the screen, used to dismiss its dialogs.
	 * @param loadOnStart
	 *  Should this activity load list items in onStart() method (true) or in onCreate() - false) ?
	 */
	public SettingsBase(final String activityName, final int screenId, final boolean loadOnStart)
	{
		// Only the name is validated; any screenId is accepted.
		if (activityName == null || activityName.length() == 0)
		{
			throw new IllegalArgumentException("Argument activityName can't be null nor empty.");
		}

		//-- Store arguments passed to ctor.
		this.activityName = activityName;
		this.screenId = screenId;
		this.loadOnStart = loadOnStart;
	}

	//-- Overridden methods --------------------------------------------

	/**
	 * Called when the activity is starting.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		// The theme is applied before super.onCreate and setContentView so the inflated views use
		// it.
		InstaFetchApplication.applyTheme(this);
		super.onCreate(savedInstanceState);
		final String message = "LC --- " + activityName + " activity created.";
		AppLog.reset();
		setContentView(R.layout.settings);

		//-- Register for listening for item selection.
		this.listView = (ListView)findViewById(android.R.id.list);
		// The layout must contain a ListView with android.R.id.list, as ListActivity requires;
		// selection events from it drive the description coloring in onItemSelected.
		listView.setOnItemSelectedListener(this);

		//-- Maybe load items.
		if (loadOnStart == false)
		{
			loadItems();
		}
	}

	/**
	 * Called when the activity is re-launched while at the top of
	 * the activity stack instead of a new instance of the activity
	 * being started.
	 * 
	 * @param intent
	 *  The new intent that was started for the activity.
	 */
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		final String message = "LC --- " + activityName + " activity onNewIntent.";
		AppLog.reset();
	}

	/**
	 * Overiddes Activity.onDestroy().
	 */
	public void onDestroy()
	{
		// Dialogs are dismissed before super.onDestroy, while the activity is still alive.
		DialogManager.dismissActivityDialogs(this, this.screenId);
		super.onDestroy();
		final String message = "LC --- " + this.activityName + " activity destroyed.";
		AppLog.reset();
	}

	/**
	 * Called just before the activity becomes visible to the user.
	 */
	public void onStart()
	{
		super.onStart();
		final String message = "LC --- " + this.activityName + " activity started.";
		AppLog.reset();

		//-- Maybe load items.
		if (loadOnStart)
		{
			loadItems();
		}
	}

	/**
	 * Called just before the activity is stopped, to perform any
	 * final cleanup before closing this activity.
	 */
	public void onStop()
	{
		super.onStop();
		final String message = "LC --- " + this.activityName + " activity stopped.";
		AppLog.reset();
	}

	/**
	 * Called as part of the activity lifecycle when an activity
	 * is going into the background, but has not (yet) been killed.
	 * The counterpart to onResume().
	 */
	public void onPause()
	{
		super.onPause();
		final String message = "LC --- " + this.activityName + " activity paused.";
		AppLog.reset();
	}

	/**
	 * Called when the activity's UI is re-initialised.  Implementations should call super.onResume().
	 */
	public void onResume()
	{
		super.onResume();
		final String message = "LC --- " + this.activityName + " activity resumed.";
		AppLog.reset();
	}

	/**
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	public void onItemSelected(final AdapterView parent, final View view, int position, long id)
	{
		// All description colors are reset first and then the selected row's color is set by its
		// position, so no earlier selection keeps its highlight.
		SettingsListAdapter adapter = (SettingsListAdapter)listView.getAdapter();
		adapter.refreshDescrColors();

		SettingsListAdapter.setDescrColorForPosition(view, position, listView);
	}

	/**
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	public void onNothingSelected(final AdapterView parent)
	{
		// With nothing selected, only the reset runs.
		SettingsListAdapter adapter = (SettingsListAdapter)listView.getAdapter();
		adapter.refreshDescrColors();
	}

	/**
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(final ListView l, final View v, final int position, final long id)
	{
		BaseAdapter adapter = (BaseAdapter)l.getAdapter();
		// The adapter's items are the SettingsListItem objects from createItems; the adapter is
		// passed on so subclasses can call notifyDataSetChanged after changing an item.
		SettingsListItem item = (SettingsListItem)adapter.getItem(position);

		//-- Delegate to sub-class.
		handleItemClick(item, adapter);
	}

	//-- Abstract methods ----------------------------------------------

	/**
	 * @param outList
	 */
	protected abstract void createItems(final List<SettingsListItem> outList);

	/**
	 * @param item
	 */
	protected abstract void handleItemClick(final SettingsListItem item, final BaseAdapter adapter);

	//-- Private methods -----------------------------------------------

	/**
	 * Creates the list items and sets the adapter showing them.
	 */
	private void loadItems()
	{
		// A new list and a new adapter are built on every call, so with loadOnStart each onStart
		// replaces the old adapter and shows current preferences.
		final ArrayList items = new ArrayList(10);
		createItems(items);

		// The keys are property names that SettingsListItem answers through its Map lookups,
		// paired by index with the label and description view ids.
		final SettingsListAdapter adapter = new SettingsListAdapter(
			this,
			items,
			new String[] { "label", "description" },
			new int[] { R.id.settings_list_item_label, R.id.settings_list_item_descr });

		listView.setAdapter(adapter);
	}
}
