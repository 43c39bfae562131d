/*
 * Gives access to the device's registered network operator name and network country ISO code
 * through a shared instance that must first be handed an Android Context.
 */
package com.cyvevik.logncrashplugins;

import android.content.Context;
import android.telephony.TelephonyManager;

public class NeloPlugin {
	Context context;
	
	
	///----------------------------------
	/// @name define singleton
	///----------------------------------
	static NeloPlugin INSTANCE = null;
	// singleton
	
    public NeloPlugin() {
        // Any construction replaces the shared instance, so instance() returns the most recently
        // constructed object.
        INSTANCE = this;
    }
    
    public static NeloPlugin instance() {
    	if (null == INSTANCE) {
    		INSTANCE = new NeloPlugin();
    	}
        return INSTANCE;
    }
	
	public void setContext(Context context)
	{
		this.context = context;
	}
	
	/** Returns the name of the current registered network operator.
     */
    public String _getNetworkOperatorName () 
    {
    	// Needs setContext to have been called first; with no context this line throws a
    	// NullPointerException.
    	TelephonyManager tManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	String  networkOperator = tManager.getNetworkOperatorName();
    	return networkOperator.toString();
    }
    
    public String _getNetworkCountry(){
    	
    	TelephonyManager tManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	String networkOperator = tManager.getNetworkCountryIso();
    	return networkOperator.toString();
    }
}
