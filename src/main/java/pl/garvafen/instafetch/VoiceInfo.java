/*
 * Describes one selectable text-to-speech voice with fixed fields, plus a mutable flag for whether
 * its sample may be played. The constructor rejects any null or empty string argument before
 * storing anything, so every getter returns a non-empty value. getPropertyResolver hands the
 * Entity base a cached PropertyAccessor for this class.
 */
package pl.garvafen.instafetch;

import pl.garvafen.instafetch.domain.Entity;
import pl.garvafen.util.PropertyAccessor;
import pl.garvafen.util.PropertyAccessorCache;

public final class VoiceInfo extends Entity
{
	private final String _packageName;
	private final String _language;
	private final String _name;
	private final String _gender;
	private final String _sampleMp3Url;
	/**
	 * Defaults to false, so playing is allowed until setPlayingDisabled(true) is called.
	 */
	private boolean _isPlayingDisabled;

	public VoiceInfo(
		final long id,
		final String packageName,
		final String language,
		final String name,
		final String gender,
		final String sampleMp3Url)
	{
		// Checks run in parameter order and stop at the first failure, so a call with both
		// packageName and language empty reports only packageName.
		if (packageName == null || packageName.length() == 0)
		{
			throw new IllegalArgumentException("Argument packageName can't be null nor empty.");
		}
		else if (language == null || language.length() == 0)
		{
			throw new IllegalArgumentException("Argument language can't be null nor empty.");
		}
		else if (name == null || name.length() == 0)
		{
			throw new IllegalArgumentException("Argument name can't be null nor empty.");
		}
		else if (gender == null || gender.length() == 0)
		{
			throw new IllegalArgumentException("Argument gender can't be null nor empty.");
		}
		else if (sampleMp3Url == null || sampleMp3Url.length() == 0)
		{
			throw new IllegalArgumentException("Argument sampleMp3Url can't be null nor empty.");
		}

		setId(id);
		this._language = language;
		this._name = name;
		this._gender = gender;
		this._sampleMp3Url = sampleMp3Url;
		this._packageName = packageName;
	}

	@Override
	protected final PropertyAccessor getPropertyResolver()
	{
		return PropertyAccessorCache.forClass(VoiceInfo.class);
	}

	public final String getPackageName()
	{
		return this._packageName;
	}

	public final String getLanguage()
	{
		return this._language;
	}

	public final String getName()
	{
		return this._name;
	}

	/**
	 * Joins the two fields for list display: name "Amy" with gender "female" gives "Amy (female)".
	 */
	public final String getNameAndGender()
	{
		return this._name + " (" + this._gender + ")";
	}

	public final String getSampleMp3Url()
	{
		return this._sampleMp3Url;
	}

	public final boolean isPlayingDisabled()
	{
		return this._isPlayingDisabled;
	}

	public final void setPlayingDisabled(final boolean disabled)
	{
		this._isPlayingDisabled = disabled;
	}
}
