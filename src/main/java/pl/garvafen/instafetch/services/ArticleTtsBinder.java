/*
 * Returned from the service's onBind, so a client bound in the same process can reach the
 * ArticleTtsService instance directly.
 */
package pl.garvafen.instafetch.services;

import android.os.Binder;

public final class ArticleTtsBinder extends Binder {

    final ArticleTtsService service;

    public ArticleTtsBinder(ArticleTtsService service) {
        this.service = service;
    }

    public final ArticleTtsService getService() {
        return this.service;
    }
}
