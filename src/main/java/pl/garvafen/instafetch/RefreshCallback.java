package pl.garvafen.instafetch;

/**
 * Called when a refresh is requested.
 */
public interface RefreshCallback
{
    void onRefresh();
}
