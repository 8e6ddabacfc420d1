/*
 * Checked exception, with no message or state, meaning an Instapaper session is missing or the
 * credentials were refused.
 */
package pl.garvafen.instafetch.service;

public final class NotLoggedInException extends Exception {
}
