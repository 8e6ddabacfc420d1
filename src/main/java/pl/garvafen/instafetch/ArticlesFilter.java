/*
 * Filters ArticlesAdapter's rows by a prefix: a row stays when any word in any of its bound fields
 * starts with the prefix, ignoring case, and publishResults installs the result as the adapter's
 * items. Filter runs performFiltering off the UI thread and publishResults on it.
 */
package pl.garvafen.instafetch;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ArticlesFilter extends Filter
{
  final ArticlesAdapter adapter;

  ArticlesFilter(ArticlesAdapter adapter)
  {
    this.adapter = adapter;
  }

  protected final FilterResults performFiltering(CharSequence prefix)
  {
    FilterResults results = new FilterResults();

    // The first pass snapshots the adapter's current items and every later pass filters that
    // snapshot, so an earlier filter never narrows a later one.
    if (adapter.allItems == null)
    {
      adapter.allItems = new ArrayList(adapter.items);
    }

    // A null or empty prefix restores the full snapshot.
    if ((prefix == null) || (prefix.length() == 0))
    {
      ArrayList list = adapter.allItems;
      results.values = list;
      results.count = list.size();
    }
    else
    {
      prefix = prefix.toString().toLowerCase();

      ArrayList allItems = adapter.allItems;
      int count = allItems.size();
      ArrayList newItems = new ArrayList(count);

      for (int i = 0; i < count; i++)
      {
        Map item = (Map)allItems.get(i);
        if (item != null)
        {
          int num = adapter.toIds.length;
          fields:
          for (int j = 0; j < num; j++)
          {
            String entryText = (String)item.get(adapter.fromKeys[j]);
            // Words are split on single spaces; with prefix "ne", the field "Daily News" yields
            // "news", which matches.
            String[] words = entryText.split(" ");

            for (int k = 0; k < words.length; k++)
            {
              String word = words[k];
              if (word.toLowerCase().startsWith((String)prefix))
              {
                // The row is added once, even when it matches in more than one field.
                newItems.add(item);
                break fields;
              }
            }
          }
        }
      }

      results.values = newItems;
      results.count = newItems.size();
    }

    return results;
  }

  protected final void publishResults(CharSequence constraint, FilterResults results)
  {
    adapter.items = ((List)results.values);

    // An empty result invalidates the data set instead of only reporting a change.
    if (results.count > 0)
    {
      adapter.notifyDataSetChanged();
    }
    else
    {
      adapter.notifyDataSetInvalidated();
    }
  }
}
