/*
 * Binds each row's Map to a row layout: for every index i, the view with id toIds[i] receives the
 * value stored under fromKeys[i] as a check state, text or image. The shown rows are in items;
 * ArticlesFilter, created lazily by getFilter, copies them into allItems on its first run and
 * later swaps items for a filtered list. An optional ViewBindingGuard can hold back value binding
 * while it reports a lock.
 */
package pl.garvafen.instafetch;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArticlesAdapter extends BaseAdapter implements Filterable
{
  private ArticlesFilter filter;
  /**
   * Null until the first filtering pass; from then on it holds every row, while items may hold
   * only a subset.
   */
  ArrayList allItems;
  List items;
  
  /**
   * Parallel to toIds; the loops use toIds' indices, so it needs at least toIds.length entries.
   */
  String[] fromKeys;
  int[] toIds;
  private LayoutInflater inflater;

  private int dropDownLayout;
  private int readLayout;
  private int unreadLayout;

  private ViewBindingGuard lockGuard;

  public ArticlesAdapter(Context context, List items, String[] from, int[] to)
  {
    this.items = items;
    this.dropDownLayout = R.layout.articles_list_item_read;
    this.readLayout = R.layout.articles_list_item_read;
    this.unreadLayout = R.layout.articles_list_item_unread;
    this.fromKeys = from;
    this.toIds = to;
    inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public int getCount()
  {
    return items.size();
  }

  public Object getItem(int position)
  {
    return items.get(position);
  }

  public long getItemId(int position)
  {
    // The id is the position in the current, possibly filtered, list, so a row's id changes after
    // filtering.
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Type 0 picks readLayout; any other type picks unreadLayout.
    int currentItemType = getItemViewType(position);
    return this.bindView(position, convertView, parent,
      currentItemType == 0 ? readLayout : unreadLayout);
  }

  private View bindView(int position, View view, ViewGroup parent, int layout)
  {
    // A recycled view is reused as passed in; only a null one is inflated from layout.
    if (view == null)
    {
      view = inflater.inflate(layout, parent, false);
    }

    Map dataSet = (Map)items.get(position);
    // A null row map leaves the view as it was.
    if (dataSet != null)
    {
      ViewBindingGuard guard = lockGuard;
      String[] fromKeys = this.fromKeys;
      int[] toIds = this.toIds;
      int count = toIds.length;
      String text;
      for (int i = 0; i < count; i++)
      {
        View v = view.findViewById(toIds[i]);
        if (v != null)
        {
          Object data = dataSet.get(fromKeys[i]);

          text = "";
          if (data == null)
          {
            text = "";
          }
          else
          {
            text = data.toString();
            if (text == null)
            {
              text = "";
            }
          }

          boolean locked = false;
          if (guard != null)
          {
            locked = guard.isBindingLocked();
          }
          // While the guard is locked, no value is written and the view keeps its previous
          // content.
          if (locked)
          {
            continue;
          }

          // Checkable is tested before TextView because a view such as a check box is both; a
          // Boolean sets its check state, anything else is shown as text.
          if (v instanceof Checkable)
          {
            if (data instanceof Boolean)
            {
              ((Checkable)v).setChecked(((Boolean)data).booleanValue());
            }
            else
            {
              if (!(v instanceof TextView))
              {
                throw new IllegalStateException(v.getClass().getName() + " should be bound to a Boolean, not a " + ((data == null) ? "<unknown type>" : data.getClass()));
              }
              ((TextView)v).setText(text);
            }
          }
          else if (v instanceof TextView)
          {
            ((TextView)v).setText(text);
          }
          else if (v instanceof ImageView)
          {
            if (data instanceof Integer)
            {
              ((ImageView)v).setImageResource(((Integer)data).intValue());
            }
            else
            {
              // Non-Integer data is tried as a resource id first, so the text "17" calls
              // setImageResource(17); text that does not parse as an int, empty text included,
              // goes to setImageURI instead.
              ImageView iv = (ImageView)v;
              try
              {
                iv.setImageResource(Integer.parseInt(text));
              }
              catch (NumberFormatException nfe)
              {
                iv.setImageURI(Uri.parse(text));
              }
            }
          }
          else
          {
            // A view that is neither Checkable, TextView nor ImageView stops binding with an
            // exception.
            throw new IllegalStateException(v.getClass().getName() + " is not a view that can be bounds by this SimpleAdapter");
          }
        }
      }
    }
    return view;
  }

  public View getDropDownView(int position, View convertView, ViewGroup parent)
  {
    return this.bindView(position, convertView, parent, this.dropDownLayout);
  }

  public Filter getFilter()
  {
    // One filter is created and reused for the adapter's lifetime.
    if (this.filter == null)
    {
      this.filter = new ArticlesFilter(this);
    }
    return this.filter;
  }

}
