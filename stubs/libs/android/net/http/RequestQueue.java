/*
 * Stands in for android.net.http.RequestQueue of the old Apache HTTP part of Android, which no
 * registry serves and android-all 15 no longer holds: the food list adapters only declare an
 * unused field of this type.
 */
package android.net.http;

public class RequestQueue {
}
