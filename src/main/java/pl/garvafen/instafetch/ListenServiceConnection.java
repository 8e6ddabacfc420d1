package pl.garvafen.instafetch;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import pl.garvafen.instafetch.services.ArticleTtsBinder;

/**
 * Hands the bound TTS service to ListenArticle and starts it with the activity's current intent.
 */
final class ListenServiceConnection implements ServiceConnection {
    final ListenArticle listenArticle;

    ListenServiceConnection(ListenArticle listenArticle) {
        this.listenArticle = listenArticle;
    }

    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The service has been created and we can interact with it.
        final Intent intent = listenArticle.getIntent();
        // ttsService has to be set before onServiceBound runs, since it uses it.
        listenArticle.ttsService = ((ArticleTtsBinder) service).getService();
        listenArticle.onServiceBound(intent);
    }

    public final void onServiceDisconnected(ComponentName className) {
        // This is called when the connection with the service has been
        // unexpectedly disconnected.
        listenArticle.ttsService.setSpeakerListener(null);
        listenArticle.ttsService = null;
    }
}
