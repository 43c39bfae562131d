// Stand-in for Google Play Games' GameRequest (com.google.android.gms.games.request).
package com.google.android.gms.games.request;

/** A gift or wish request received from another player. */
public interface GameRequest {
}
