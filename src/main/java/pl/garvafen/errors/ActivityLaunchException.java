/*
 * Turns an ActivityNotFoundException into a checked exception that keeps its message and cause.
 */
package pl.garvafen.errors;

import android.content.ActivityNotFoundException;

/**
 * Represents an activity launch error.
 */
public final class ActivityLaunchException extends Exception
{
	public ActivityLaunchException(ActivityNotFoundException e)
	{
		super(e.getMessage(), e);
	}
}
