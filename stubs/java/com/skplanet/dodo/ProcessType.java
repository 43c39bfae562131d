// Stand-in for the T store IAP SDK's ProcessType (com.skplanet.dodo).
package com.skplanet.dodo;

/** How a command may show UI. */
public enum ProcessType {
	FOREGROUND_IF_NEEDED
}
