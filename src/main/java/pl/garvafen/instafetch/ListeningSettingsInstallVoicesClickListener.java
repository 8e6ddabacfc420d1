/*
 * Opens the InstallVoicesSettings screen with an explicit intent started from the stored activity.
 * No extras are added to the intent, and the clicked view is ignored.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * A simple onClickListener that starts the InstallVoicesSettings activity.
 *
 */
final class ListeningSettingsInstallVoicesClickListener implements View.OnClickListener {

	final ListeningSettings owner;
	final Activity activity;

	ListeningSettingsInstallVoicesClickListener(ListeningSettings owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		
		Intent intent = new Intent(this.activity, InstallVoicesSettings.class);
		this.activity.startActivity(intent);
	}
}
