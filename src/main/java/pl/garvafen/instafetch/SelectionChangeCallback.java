package pl.garvafen.instafetch;

/**
 * Told when the set of checked articles changes.
 */
public interface SelectionChangeCallback
{
    void onSelectionChanged();
}
