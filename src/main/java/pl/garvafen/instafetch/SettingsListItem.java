/*
 * Holds the data of one settings row and exposes it as a read-only Map, so an adapter can look up
 * row values by property name. The private constructor requires a non-negative id and a non-empty
 * label, and the static factories set the check-box, checked and more-icon flags for regular rows
 * or build section headers. get and containsKey resolve keys through one PropertyAccessor shared
 * by the class, while every Map method that would list or change entries throws. Only the
 * check-box, checked and more-icon flags can change after construction.
 */
package pl.garvafen.instafetch;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import pl.garvafen.errors.InternalRuntimeException;
import pl.garvafen.util.PropertyAccessor;
import pl.garvafen.util.PropertyAccessorCache;

/**
 * Represents one item in InstaFetch settings.
 */
public class SettingsListItem implements Map
{
	//-- Private fields ------------------------------------------------

	private static final PropertyAccessor _propertyResolver = PropertyAccessorCache.forClass(SettingsListItem.class);

	/**
	 * The -1 default is always replaced, since the constructor accepts only ids of 0 or more.
	 */
	private int _id = -1;
	private boolean _isSectionHeader;
	private String _label;
	private String _description;
	private boolean _isCheckBoxVisible;
	private boolean _isChecked;
	private boolean _isIconMoreVisible;

	//-- Ctor ----------------------------------------------------------

	/**
	 * Ctor.
	 * 
	 * @param id
	 *  ID of the item.
	 * @param label
	 *  Label of the item.
	 * @param description
	 *  Description of the menu item.
	 * @param isCheckBoxVisible
	 *  Is check box visible for this list item?
	 * @param isChecked
	 *  If check box is visibile (see prev arg), is it also checked or not?
	 * @param isIconMoreVisible
	 *  Is icon more visible?
	 */
	private SettingsListItem(final int id, final boolean isSectionHeader, final String label, final String description, final boolean isCheckBoxVisible, final boolean isChecked, final boolean isIconMoreVisible)
	{
		// Screens compare these ids in their handleItemClick switches, so ids must be unique among
		// the rows of one screen; 0 is allowed.
		if (id < 0)
		{
			throw new IllegalArgumentException("Argument id must be non-negative.");
		}
		if (label == null || label.length() == 0)
		{
			throw new IllegalArgumentException("Argument label can't be null nor empty.");
		}

		//-- Init fields.
		this._id = id;
		this._isSectionHeader = isSectionHeader;
		this._label = label;
		// The description is not checked and may be null.
		this._description = description;
		this._isCheckBoxVisible = isCheckBoxVisible;
		this._isChecked = isChecked;
		this._isIconMoreVisible = isIconMoreVisible;
	}
	
	//-- Public methods ------------------------------------------------
	
	/**
	 * Handy method to create a list item.
	 * 
	 * @param id
	 *  ID of the item.
	 * @param label
	 *  Label of the item.
	 * @param isCheckBoxVisible
	 *  Is check box visible for this list item?
	 * @param isChecked
	 *  If check box is visibile (see prev arg), is it also checked or not?
	 * @param isIconMoreVisible
	 *  Is icon more visible?
	 */
	public static SettingsListItem createRegularItem(final int id, final String label, final String description, final boolean isCheckBoxVisible, final boolean isChecked, final boolean isIconMoreVisible)
	{
		// Regular row whose check-box state the caller supplies.
		return new SettingsListItem(id, false, label, description, isCheckBoxVisible, isChecked, isIconMoreVisible);
	}

	/**
	 * Handy method to create a list item.
	 * 
	 * @param id
	 *  ID of the item.
	 * @param label
	 *  Label of the item.
	 * @param isCheckBoxVisible
	 *  Is check box visible for this list item?
	 * @param isIconMoreVisible
	 *  Is icon more visible?
	 */
	public static SettingsListItem createRegularItem(final int id, final String label, final String description, final boolean isCheckBoxVisible, final boolean isIconMoreVisible)
	{
		// As above, but the check box always starts unchecked.
		return new SettingsListItem(id, false, label, description, isCheckBoxVisible, false, isIconMoreVisible);
	}

	/**
	 * Handy method to create a list item for settings that doesn't have a check box.
	 * 
	 * @param id
	 *  ID of the item.
	 * @param label
	 *  Label of the item.
	 * @param isIconMoreVisible
	 *  Is icon more visible?
	 */
	public static SettingsListItem createRegularItem(final int id, final String label, final String description, final boolean isIconMoreVisible)
	{
		// Row with no check box at all; every Settings row and the two font rows in
		// ReadingSettings use this form.
		return new SettingsListItem(id, false, label, description, false, false, isIconMoreVisible);
	}

	/**
	 * Handy method to create a section header list item.
	 * 
	 * @param id
	 *  ID of the item.
	 * @param label
	 *  Label of the item.
	 */
	public static SettingsListItem createSectionHeader(final int id, final String label)
	{
		// Headers get an empty description and no check box or more icon.
		return new SettingsListItem(id, true, label, "", false, false, false);
	}

	/**
	 * @return int
	 */
	public int getId()
	{
		return _id;
	}

	/**
	 * @return boolean
	 */
	public boolean getIsSectionHeader()
	{
		return _isSectionHeader;
	}

	/**
	 * @return String
	 */
	public String getLabel()
	{
		return _label;
	}

	/**
	 * @return String
	 */
	public String getDescription()
	{
		return _description;
	}

	/**
	 * @return boolean
	 */
	public boolean getIsCheckBoxVisible()
	{
		return _isCheckBoxVisible;
	}
	
	/**
	 * @param value
	 */
	public void setIsCheckBoxVisible(final boolean value)
	{
		this._isCheckBoxVisible = value;
	}

	/**
	 * @return boolean
	 */
	public boolean getIsChecked()
	{
		return _isChecked;
	}
	
	/**
	 * @param value
	 */
	public void setIsChecked(final boolean value)
	{
		// Changes only this object; callers store the preference and refresh the adapter
		// themselves, as ReadingSettings does.
		this._isChecked = value;
	}

	/**
	 * @return boolean
	 */
	public boolean getIsIconMoreVisible()
	{
		return _isIconMoreVisible;
	}

	/**
	 * @param value
	 */
	public void setIsIconMoreVisible(final boolean value)
	{
		this._isIconMoreVisible = value;
	}
	
	//-- Overridden functions ------------------------------------------

	/**
	 * @see java.util.Map#containsKey(java.lang.Object)
	 */
	public boolean containsKey(final Object key)
	{
		if (key == null)
		{
			throw new IllegalArgumentException("Argument key can't be null.");
		}
		// Keys are turned into strings and matched against the class's public properties, so any
		// object whose toString names a property is accepted.
		return _propertyResolver.hasPublicProperty(key.toString());
	}
	
	/**
	 * @see java.util.Map#get(java.lang.Object)
	 */
	public Object get(final Object key)
	{
		if (key == null)
		{
			throw new IllegalArgumentException("Argument key can't be null.");
		}
		// The value is read from this instance through the shared accessor, using the same key
		// name.
		return _propertyResolver.getProperty(SettingsListItem.this, key.toString());
	}

	/**
	 * @see java.util.Map#isEmpty()
	 */
	public boolean isEmpty()
	{
		// Always false, since every item has its properties whatever their values.
		return false;	
	}

	//-- Unsupported methods -------------------------------------------

	/**
	 * @see java.util.Map#containsValue(java.lang.Object)
	 */
	public boolean containsValue(final Object value)
	{
		// Methods that enumerate entries are unsupported; lookups must go through get with a known
		// key.
		throw new UnsupportedOperationException();
	}

	/**
	 * @see java.util.Map#entrySet()
	 */
	public Set entrySet()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see java.util.Map#size()
	 */
	public int size()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see java.util.Map#keySet()
	 */
	public Set keySet()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see java.util.Map#values()
	 */
	public Collection values()
	{
		throw new UnsupportedOperationException();
	}
	
	//-- Internal methods ----------------------------------------------

	/**
	 * @see java.util.Map#clear()
	 */
	public void clear()
	{
		// Write methods throw InternalRuntimeException, keeping the item read-only through its Map
		// view.
		throw new InternalRuntimeException();
	}

	/**
	 * @see java.util.Map#remove(java.lang.Object)
	 */
	public Object remove(final Object key)
	{
		throw new InternalRuntimeException();
	}

	/**
	 * @see java.util.Map#put(java.lang.Object, java.lang.Object)
	 */
	public Object put(final Object key, final Object value)
	{
		// A non-String key fails the cast with ClassCastException before reaching the overload,
		// which throws for String keys.
		return put((String)key, value);
	}

	/**
	 * @see java.util.Map#put(java.lang.Object, java.lang.Object)
	 */
	public Object put(final String key, final Object value)
	{
		throw new InternalRuntimeException();
	}

	/**
	 * @see java.util.Map#putAll(java.util.Map)
	 */
	public void putAll(final Map t)
	{
		throw new InternalRuntimeException();
	}
}
