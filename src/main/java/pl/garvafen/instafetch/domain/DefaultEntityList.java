/*
 * Raw, non-generic entity list that keeps the base list's id index and add checks.
 */
package pl.garvafen.instafetch.domain;

public final class DefaultEntityList extends EntityList {}
