/*
 * Pauses the TTS service when a call rings or is answered, and resumes it when the line goes idle,
 * but only if this listener did the pausing.
 */
package pl.garvafen.instafetch.services;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class PhoneCallListener extends PhoneStateListener {

    final ArticleTtsService service;

    /**
     * Set only when a call paused active playback, so an article the user had already paused is
     * not started when the call ends.
     */
    private boolean pausedByCall;

    PhoneCallListener(ArticleTtsService service) {
        this.service = service;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
        case TelephonyManager.CALL_STATE_IDLE:
            if (this.pausedByCall) {
            	this.pausedByCall = false;
                if (!this.service.isPlaying()) {
                	this.service.playArticle();
                }
            }
            break;

        case TelephonyManager.CALL_STATE_RINGING:
        case TelephonyManager.CALL_STATE_OFFHOOK:
            if (this.service.isPlaying()) {
            	this.service.pauseArticle();
            	this.pausedByCall = true;
            }
            break;

        default:
            break;
        }
    }
}
