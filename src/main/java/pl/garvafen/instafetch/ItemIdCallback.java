package pl.garvafen.instafetch;

/**
 * Gets the id of the selected item.
 */
interface ItemIdCallback
{
    void onItemSelected( long itemId );
}
