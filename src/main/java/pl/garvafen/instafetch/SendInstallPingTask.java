package pl.garvafen.instafetch;

import java.util.Date;

import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.ServiceLocator;

/**
 * Sends the install ping once: the ping date is stored only after the request went through, so a
 * failed ping is sent again on a later launch.
 */
final class SendInstallPingTask implements Runnable {
	final WelcomeScreen screen;
	final WelcomeScreen context;

	SendInstallPingTask(WelcomeScreen screen, WelcomeScreen context) {
		this.screen = screen;
		this.context = context;
	}

	@Override
	public final void run() {
		try {
			final String url = WelcomeScreen.INSTALL_PING_URL.replace("${versionCode}",
					String.valueOf(ActivityHelper.getAppVersionCode(context)));
			ServiceLocator.getWebClient(context).get(url);
			screen.metadataRepository.setDateInstallPingSent(new Date());
		} catch (Exception ex) {
			AppLog.logError(context, "Error while sending install ping.", ex);
		}
	}
}
