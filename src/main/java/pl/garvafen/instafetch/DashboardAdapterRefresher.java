/*
 * Makes the dashboard's folder list redraw. If the adapter has rows, the data is reported as
 * changed; if it has none, as invalidated. If no adapter exists yet, nothing happens.
 */
package pl.garvafen.instafetch;

final class DashboardAdapterRefresher implements Runnable
{
    final Dashboard dashboard;

    DashboardAdapterRefresher( Dashboard dashboard )
    {
        this.dashboard = dashboard;
    }

    @Override
    public final void run()
    {
        FoldersAdapter foldersAdapter = this.dashboard.getFolderAdapter();
        if ( foldersAdapter != null )
        {
            if ( foldersAdapter.getCount() > 0 )
            {
                foldersAdapter.notifyDataSetChanged();
            } else
            {
                foldersAdapter.notifyDataSetInvalidated();
            }
        }
    }
}
