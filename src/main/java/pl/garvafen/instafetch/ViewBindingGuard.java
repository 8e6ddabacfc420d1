/*
 * Lets ArticlesAdapter skip binding row values while isBindingLocked returns true.
 */
package pl.garvafen.instafetch;

public abstract interface ViewBindingGuard
{
  public abstract boolean isBindingLocked();
}
