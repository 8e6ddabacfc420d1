/*
 * Decides when to look for a newer app version and runs the check. shouldCheckForUpdates allows a
 * check at most once a day, or at once when an important update is pending; checkForUpdates
 * queries an update service through the web client, records the check date, remembers a mandatory
 * newer version in FetchState and posts UpdateDialogTask to the UI thread. Errors are logged, not
 * thrown.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.database.FetchState;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.NetworkChecker;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.net.WebClient;

final class UpdateChecker
{
	public static boolean shouldCheckForUpdates(Context context)
	{
		boolean shouldCheck = false;

		// Only when Constants.publisher is null can this return true.
		if (Constants.publisher == null)
		{
			try
			{
				FetchState fetchState = ServiceLocator.getSyncStore(context);

				if (hasPendingImportantUpdate(context, fetchState))
				{
					shouldCheck = true;
				}
				else
				{
					Date lastUpdateCheck = fetchState.getDateOfLastUpdateCheck();

					if (lastUpdateCheck == null)
					{
						// The first call only records the current time and returns false, so the
						// daily clock starts then.
						fetchState.setDateOfLastUpdateCheck(new Date());
					}
					else
					{
						// Difference in seconds; a check 25 hours ago gives 90000, which passes
						// the 86400 limit.
						long diff = (new Date().getTime() - lastUpdateCheck.getTime()) / 1000;

						// At most one check per day (in seconds).
						if (diff >= 86400L)
						{
							shouldCheck = true;
						}
					}
				}
			}
			catch (DatabaseException exc)
			{
				AppLog.logError(context, "Error while checking if we should check for updates.", exc);
			}
		}

		return shouldCheck;
	}

	public static void checkForUpdates(Activity activity)
	{
		try
		{
			if (NetworkChecker.isOnline(activity))
			{
				UserPreferences.isWifiOnlyModeEnabled();

				FetchState fetchState = ServiceLocator.getSyncStore(activity);

				boolean isUpdateOptional = false;
				int latestVersion = -1;

				// A pending important update shows the mandatory dialog without any network
				// request.
				if (hasPendingImportantUpdate(activity, fetchState))
				{
					showUpdateDialog(activity, false);
				}
				else
				{
					WebClient client = ServiceLocator.getWebClient(activity);
					int currentVersion = ActivityHelper.getAppVersionCode(activity);

					String url = "http://www.app-updates.example/update_check?vc=${versionCode}&isPro=false".replace("${versionCode}", "" + currentVersion);

					String updRsp = client.get(url);

					if ((updRsp != null) && (updRsp.length() > 0))
					{
						String logMessage = "Response from update check: " + updRsp;

						AppLog.reset();

						Map rspParams = parseUpdateResponse(updRsp);

						// A missing or non-numeric LatestVersionCode makes parseInt throw; the
						// outer catch logs it and no check date is saved.
						latestVersion = Integer.parseInt((String)rspParams.get("LatestVersionCode"));
						// A missing IsUpdateOptional parses as false, so the update is treated as
						// mandatory.
						isUpdateOptional = Boolean.parseBoolean((String)rspParams.get("IsUpdateOptional"));

						Date date = new Date();
						fetchState.setDateOfLastUpdateCheck(date);

						if (latestVersion > currentVersion)
						{
							// Storing a mandatory newer version lets later checks show the dialog
							// from hasPendingImportantUpdate alone; with
							// LatestVersionCode=42&IsUpdateOptional=true and current version 40,
							// only the optional dialog appears.
							if ((!isUpdateOptional) && (latestVersion != -1))
							{
								fetchState.setPendingImportantUpdateVersionCodeValue(Integer.valueOf(latestVersion));
							}

							showUpdateDialog(activity, isUpdateOptional);
						}
					}
				}
			}
		}
		catch (Exception exc)
		{
			AppLog.logError(activity, "Error while checking for updates.", exc);
		}
	}

	private static void showUpdateDialog(Activity activity, boolean optional)
	{
		// runOnUiThread builds the dialog on the UI thread whichever thread calls in.
		activity.runOnUiThread(new UpdateDialogTask(activity, optional));
	}

	private static Map parseUpdateResponse(String responseText)
	{
		if ((responseText == null) || (responseText.length() == 0))
		{
			throw new IllegalArgumentException("Argument responseText can't be null nor empty.");
		}

		HashMap results = new HashMap();
		String[] params = responseText.split("&");

		for (String param : params)
		{
			String[] keyAndValue = param.split("=");
			// Only pairs that split into exactly two parts count: "a=b=c" is dropped, and so is
			// "LatestVersionCode=", since split drops the trailing empty string and leaves one
			// part.
			if (keyAndValue.length == 2)
			{
				String key = keyAndValue[0];

				if (key != null)
				{
					String value = keyAndValue[1];

					if ((value != null) && (value.length() != 0))
					{
						// Other keys are ignored; a repeated key keeps its last value.
						if (key.equals("LatestVersionCode"))
						{
							results.put("LatestVersionCode", value);
						}
						else if (key.equals("IsUpdateOptional"))
						{
							results.put("IsUpdateOptional", value);
						}
					}
				}
			}
		}

		return results;
	}

	private static boolean hasPendingImportantUpdate(Context context, FetchState fetchState)
	{
		boolean isImportantUpdate = false;
		
		try
		{
			Integer versionCode = fetchState.getPendingImportantUpdateVersionCode();

			if (versionCode != null)
			{
				try
				{
					int currentVersion = ActivityHelper.getAppVersionCode(context);

					// Once the installed version reaches the pending one, the stored value is
					// cleared so later calls stop forcing the dialog.
					if (versionCode.intValue() > currentVersion)
					{
						isImportantUpdate = true;
					}
					else
					{
						fetchState.setPendingImportantUpdateVersionCodeValue((Integer)null);
					}
				}
				catch (PackageManager.NameNotFoundException nnfe)
				{
					AppLog.logError(context, "Error while checking if pending important update version is present. Couldn't obtain current version code from package manager.", nnfe);
				}
			}
		}
		catch (DatabaseException exc)
		{
			AppLog.logError(context, "Error while checking if pending important update version is present. RepositoryException has been thrown.", exc);
		}
		
		return isImportantUpdate;
	}
}
