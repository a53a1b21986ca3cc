package app.net.base;

/**
 * Marker interface; declares no members.
 */
public interface ApiMarker {
}
