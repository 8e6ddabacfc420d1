/*
 * The entry activity: it sends a user who is already signed in straight to the dashboard, and
 * otherwise shows the log-in and create-account screen. On that screen, onCreate also does
 * one-time start-up work against the FetchState repository: recording the install date, sending an
 * install ping, switching off paged reading without pro access, showing feature highlights and
 * running the article format upgrade. It registers as a preference listener, so that a user name
 * stored later moves the user to the dashboard, and onDestroy unregisters it.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.util.Date;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.database.FetchState;
import pl.garvafen.instafetch.preferences.PreferenceListener;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DeviceInfo;
import pl.garvafen.instafetch.util.DialogManager;
import pl.garvafen.instafetch.util.InputViewUtils;
import pl.garvafen.instafetch.util.NetworkChecker;
import pl.garvafen.instafetch.util.ServiceLocator;
import pl.garvafen.instafetch.util.TaskExecutor;

public class WelcomeScreen extends Activity implements PreferenceListener
{
	/**
	 * The ${versionCode} placeholder stays literal text here, and the publisher parameter is empty
	 * when Constants.publisher is null. The value is computed once, when the class is initialized.
	 */
	static final String INSTALL_PING_URL =
		"http://www.app-site.example/install_ping?vc=${versionCode}&isPro=false&publisher=" +
		(Constants.publisher != null ? Constants.publisher : "");
	
	private TaskExecutor taskRunner;
	FetchState metadataRepository;

	// Hides the keyboard, shows a progress dialog and logs in on a background task.
	static void logIn(final WelcomeScreen screen, final String userName, final String password, final IBinder windowToken)
	{
		// Only the user name is validated; a null or empty password is passed on to LoginRunnable
		// unchanged.
		if (userName == null || userName.length() == 0)
		{
			throw new IllegalArgumentException("Argument userName can't be null nor empty.");
		}

		InputViewUtils.hideKeyboard(screen, windowToken);

		final ProgressDialog progressDialog = new ProgressDialog(screen);
		// Not cancelable, so the user cannot dismiss it while the background login runs; the
		// dialog is handed to LoginRunnable.
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(screen.getString(R.string.dialog_message_logging_in));
		DialogManager.showDialog(screen, Constants.PROGRESS_DIALOG_ID, progressDialog);

		ServiceLocator.getTaskExecutor().execute(new LoginRunnable(screen, screen, userName, password, progressDialog));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		// The theme is applied before super.onCreate so that the activity's views are created with
		// it.
		InstaFetchApplication.applyTheme(this);
		super.onCreate(savedInstanceState);
		
		AppLog.reset();
		AppLog.reset();

		// requestWindowFeature must come before setContentView, because the platform rejects
		// window features once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (!DeviceInfo.hasNookFeatures(this))
		{
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// With a stored user name the screen finishes at once, and none of the start-up work below
		// runs, including adding the preference listener.
		if (UserPreferences.hasUserName(this))
		{
			this.finish();
			ActivityLauncher.openDashboard(this);
		}
		else
		{
			if (this.metadataRepository == null)
			{
				this.metadataRepository = ServiceLocator.getSyncStore(this);
			}
			
			if (this.taskRunner == null)
			{
				this.taskRunner = ServiceLocator.getTaskExecutor();
			}
			
			// A user name stored while this screen is open (a created account) leaves it for the
			// dashboard through onPreferenceChanged.
			UserPreferences.addListener(this);
			
			this.setContentView(R.layout.welcome_screen);
			final Button logInButton = (Button) this.findViewById(R.id.btn_welcome_screen_log_in);			
			logInButton.setOnClickListener(new SubmitCredentialsOnClickListener(this, this));

			final Button registerButton = (Button) this.findViewById(R.id.btn_welcome_screen_create_account);
			registerButton.setOnClickListener(new CreateAccountClickListener(this, this));
			InputViewUtils.setEnterKeyAction(this, (EditText) this.findViewById(R.id.password_text_box), logInButton);

			try
			{
				// A null date means nothing has been recorded yet, so the current time is stored
				// as the install date on this screen's first launch.
				final Date dateInstalled = this.metadataRepository.getLastUpdated();

				if (dateInstalled == null)
				{
					final Date newDateInstalled = new Date();
					this.metadataRepository.setLastUpdated(newDateInstalled);					
				}				
			}
			catch(DatabaseException error)
			{
				AppLog.logError(this, "Error while getting/setting date installed.", error);
			}

			try
			{
				final Date dateChecked = this.metadataRepository.getDateInstallPingSent();
				
				// The ping is attempted only while no send date is stored and the network is
				// available. Without a network nothing is recorded, and a later onCreate checks
				// again.
				if (dateChecked == null)
				{
				    AppLog.release();
					
					if (NetworkChecker.isAvailable(this))
					{
						UserPreferences.isWifiOnlyModeEnabled();
						this.taskRunner.execute(new SendInstallPingTask(this, this));
					}	
				}
			} 
			catch (DatabaseException error)
			{
				AppLog.logError(this, "Repository error while sending install ping.", error);
			}

			if (UserPreferences.isPagedReadingEnabled(this))
			{
                if (!DeviceInfo.hasProAccess(this))
                {
                	AppLog.reset();
                    UserPreferences.setPagedReadingEnabled(this, false);
                }
			}
			
			// The boolean result is ignored here.
			this.showFeatureHighlights();

			try
			{
				if (!this.metadataRepository.areArticlesUpgraded())
				{
					final String username = UserPreferences.getUserName(this);
					
					// With no stored user name, the upgraded flag is set directly and
					// UpgradeArticlesRunnable is not run.
					if (username == null || username.length() == 0)
					{
						this.markArticlesUpgraded();						
					}
					else
					{
						final ProgressDialog progressDialog = new ProgressDialog(this);
						progressDialog.setTitle("Please wait");
						progressDialog.setMessage("Upgrading articles format. This may take a while but it only has to be run once.");
						progressDialog.setCancelable(false);
						progressDialog.setIndeterminate(true);
						DialogManager.showDialog(this, Constants.PROGRESS_DIALOG_ID, progressDialog);
						
						this.taskRunner.execute(new UpgradeArticlesRunnable(this, this, progressDialog));
					}
				}
			}
			catch (DatabaseException error)
			{
				AppLog.logError(this, "Couldn't get articles upgraded to NReadability 1.3.9 flag in the app metadata repository.", error);
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Called even when onCreate finished early and never added the listener.
		UserPreferences.removeListener(this);
		AppLog.reset();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		
		AppLog.reset();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		AppLog.reset();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		AppLog.reset();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		AppLog.reset();
	}

	@Override
	public final void onPreferenceChanged(final String key)
	{
		// Only the user-name key triggers navigation, and only once a user name is actually
		// stored. runOnUiThread posts the navigation so that it runs on the UI thread whichever
		// thread reported the change.
		if (key.equals("InstapaperUserName") &&
			UserPreferences.hasUserName(this))
		{
			this.runOnUiThread(new OpenMainScreenTask(this, this));
		}
	}
	
	private boolean showFeatureHighlights()
	{	    
	    try
	    {
	    	if (!this.metadataRepository.areFeatureHighlightsShown())
	    	{
		        // The flag is written before the highlights open, so they appear at most once even
		        // if opening them fails. A repository error skips them and returns false.
		        this.metadataRepository.markFeatureHighlightsShown();
		        ActivityLauncher.openFeatureHighlights(this);
		        return true;
	    	}
	    }
	    catch (DatabaseException error)
	    {
	    	AppLog.logError(this, "Couldn't display feature highlights.", error);
	    }
	    
	    return false;
	}
	
	final void markArticlesUpgraded()
	{
		try
		{
			this.metadataRepository.markArticlesUpgraded();
		}
		catch (DatabaseException error)
		{
			AppLog.logError(this, "Couldn't set articles upgraded to NReadability 1.3.9 flag in the app metadata repository.", error);
		}
	}
}
