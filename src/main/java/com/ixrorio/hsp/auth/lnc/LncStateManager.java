/*
 * Decides from the service launching state whether to show a status alert, builds that alert and
 * reports whether login may go ahead. checkLncState reads the launching state and the loginable
 * flag. It then asks isShowUi whether the configuration, and for a newer client a saved date
 * stamp, allow an alert. If so, it posts the builder from getLncStateDialog to the UI thread and
 * calls lock() on the shared MutexLock. Every button handler calls unlock() on that same lock, and
 * the update buttons clear mLoginable, so the value returned can reflect the user's choice.
 */
package com.ixrorio.hsp.auth.lnc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPServiceProperties.HSPLaunchingState;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.CalendarUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.TimestampUtil;

public final class LncStateManager {

    public static final String TAG = "LncStateManager";
    /**
     * The same string serves as both the preferences file name and the single key written in it.
     */
    public final static String LNC_STATE_INSPECTION_PREF_TAG = "inspection.pref";
    
    private final MutexLock lock = MutexLock.createLock();
    /**
     * Set from LncInfoManager at the start of each check, then possibly cleared by an update
     * button before checkLncState returns it.
     */
    private boolean mLoginable;

    LncStateManager() {}
        
    /**
     * Builds a non-cancelable alert for one launching state, where each branch picks a title, a
     * message and buttons. Every button listener releases the lock taken in checkLncState, so each
     * branch must keep at least one button that calls unlock(). A server-supplied state message
     * always wins over the resource text.
     */
    private AlertDialog.Builder getLncStateDialog(final Activity activity, HSPLaunchingState state) {
        Log.d(TAG, "getLncStateDialog: "+state);
        String message = LncInfoManager.getStateMessage();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INFO_FAIL) {
        	builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
        	// The resource key is built from the enum's toString, so each state handled here needs
        	// a matching string resource.
        	builder.setMessage((message!=null)?message:ResourceUtil.getString("hsp.lnc.status.alert."+state.toString()));
            builder.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"), new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int which) {
                    lock.unlock();
                    dialog.dismiss();
                }
            });
		} else if ( state == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL ) {
        	builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
        	builder.setMessage((message!=null)?message:ResourceUtil.getString("hsp.lnc.status.alert."+state.toString()));
            builder.setPositiveButton(ResourceUtil.getString("hsp.lnc.status.alert.update.now"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing to update means login must not continue, so the flag is cleared
                    // before the lock is released and checkLncState returns it.
                    mLoginable = false;                    
                    lock.unlock();
                    try {
                        // With an empty download URL the dialog is only dismissed, and the flag
                        // stays false.
                        if(!StringUtil.isEmpty(LncInfoManager.getDownloadUrl())) {
                            AppUtil.launchDefaultViewer(Uri.parse(LncInfoManager.getDownloadUrl()));
                        } else {
                            Log.e(TAG, "First!!! you must register your Game Client Version in HSA : " + HSPCore.getInstance().getGameVersion());
                            dialog.dismiss();
                            // 다운로드 URL이 없는 경우는 없어야 한다.
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "there is problem with gameClientVersion(" + HSPCore.getInstance().getGameVersion() + ") and HSA version");
                    }
                }
            });
		} else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST) {
        	builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
        	builder.setMessage((message!=null)?message:ResourceUtil.getString("hsp.lnc.status.alert."+state.toString()));
            builder.setPositiveButton(ResourceUtil.getString("hsp.lnc.status.alert.later"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    lock.unlock();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(ResourceUtil.getString("hsp.lnc.status.alert.update.now"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mLoginable = false;                    
                    lock.unlock();
                    // Unlike the forced-update branch, no empty-URL check or catch surrounds this
                    // parse.
                    AppUtil.launchDefaultViewer(Uri.parse(LncInfoManager.getDownloadUrl()));
                }
            });
		} else if ((state == HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION) 
			|| (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION)
			|| (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION)) {
        	builder.setTitle(ResourceUtil.getString("hsp.lnc.status.alert.guide.check"));
        	
        	final Context context = ResourceUtil.getContext();
        	final SharedPreferences pref = context.getSharedPreferences(LNC_STATE_INSPECTION_PREF_TAG, Context.MODE_PRIVATE);
        	
        	// The recorded choice from any earlier inspection alert is removed first, so the key
        	// is absent until the user presses a button on this one.
        	pref.edit().remove(LNC_STATE_INSPECTION_PREF_TAG).commit();
        	
        	if(message==null) {
                String key = "hsp.lnc.status.alert."+state.toString();
                // Only platform inspection splits its text by whether play is still allowed, for
                // example giving the key suffix ".playable" when LncInfoManager.isPlayable() is
                // true.
                if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION) {
            		if(LncInfoManager.isPlayable()) key += ".playable";
            		else key += ".not.playable";
                }
        		message = ResourceUtil.getString(key);
        	}
        	builder.setMessage(message);
            builder.setPositiveButton(ResourceUtil.getString("hsp.common.detail"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// Records "false" when the user opens the maintenance details instead of
                	// closing.
                	pref.edit().putString(LNC_STATE_INSPECTION_PREF_TAG, "false").commit();
                    lock.unlock();
        			
    				// The details open in an in-app webview showing the maintenance info URL, with
    				// _gnbShow set to "false".
    				HSPUiUri uri = HSPUiFactory.getUiUri("webview");
    				uri.setParameter("weburl", LncInfoManager.getMaintenanceInfoUrl());
    				uri.setParameter("_gnbShow", "false");
    				HSPUiLauncher.getInstance().launch(uri);
                }
            });
            builder.setNegativeButton(ResourceUtil.getString("hsp.common.close"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	// Records "true" when the user simply closes the inspection notice.
                	pref.edit().putString(LNC_STATE_INSPECTION_PREF_TAG, "true").commit();
                    lock.unlock();
                    dialog.dismiss();
               
                }
            });
		} else if ((state == HSPLaunchingState.HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL)) {
        	builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
        	builder.setMessage((message!=null)?message:ResourceUtil.getString("hsp.lnc.status.alert."+state.toString()));
            builder.setPositiveButton(ResourceUtil.getString("hsp.common.close"), new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int which) {
                    lock.unlock();
                    dialog.dismiss();
                }
            });
		} else if (
				(state == HSPLaunchingState.HSP_LAUNCHINGSTATE_BLOCKED_DEVICE) ||
				(state == HSPLaunchingState.HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE) || 
				(state == HSPLaunchingState.HSP_LAUNCHINGSTATE_INTERNAL_ERROR)
				) {
        	builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
        	builder.setMessage((message!=null)?message:ResourceUtil.getString("hsp.lnc.status.alert."+state.toString()));
            builder.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"), new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int which) {
                    lock.unlock();
                    dialog.dismiss();
                }
            });
		} else if((state == HSPLaunchingState.HSP_LAUNCHINGSTATE_SERVICE_CLOSED)) {
        	builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
        	builder.setMessage((message!=null)?message:ResourceUtil.getString("hsp.lnc.status.alert."+state.toString()));
        	builder.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"), new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int which) {
                    lock.unlock();
                    // A closed service offers only this button, which ends the app after releasing
                    // the lock.
                    AppUtil.terminateApp();
                }
            });
		} else {
        	Log.e(TAG, "Unknown Launching State: "+state);            	
        	builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
        	// Unhandled states fall back to the generic "99" resource text with the state name
        	// appended.
        	builder.setMessage((message!=null)?message:ResourceUtil.getString("hsp.lnc.status.alert.99")+" : "+state.toString());
            builder.setPositiveButton(ResourceUtil.getString("hsp.common.alert.positive.button"), new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int which) {
                    lock.unlock();
                    dialog.dismiss();
                }
            });
		}
        // Back and outside touches cannot dismiss the alert, so a button press is the only path to
        // the unlock() call.
        builder.setCancelable(false);
        return builder;
    }

    /**
     * Returns false for HSP_LAUNCHINGSTATE_OK. The two version states follow the version-check UI
     * setting, and every other state, including blocked device and service closed, follows the
     * maintenance UI setting.
     */
    private boolean isShowUi(final HSPLaunchingState state) {
    	boolean showUi = false;
    	if (state != HSPLaunchingState.HSP_LAUNCHINGSTATE_OK) {
			if ( state == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL ) {
            	showUi = HSPCore.getInstance().getConfiguration().isShowUiVersionCheck();
			} else if (state == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST) {
		        if(HSPCore.getInstance().getConfiguration().isShowUiVersionCheck()) {
		        	// 하루에 한번만 업데이트를 보여준다.
					String prevTimestamp = TimestampUtil.loadLncVersionUpdateTimeStamp(); 
					String currentTimestamp = CalendarUtil.getCurrentDateString8(); 
					Log.d(TAG, "VERSION UPDATE CHECK: prev="+prevTimestamp+",current="+currentTimestamp);
					// If the saved stamp equals today's date string, the reminder is skipped.
					// Otherwise the stamp is saved again before returning true, so another check
					// with the same date string finds a match and skips it.
					if ( !currentTimestamp.equals(prevTimestamp) ) {
						// 날짜가 지났으면  표시해 줘야 겠지
						TimestampUtil.saveLncVersionUpdateTimeStamp();
						showUi = true;
					}
		        }
			} else {
			    // The unknown-state branch of the dialog is reached only through this setting.
			    showUi = HSPCore.getInstance().getConfiguration().isShowUiMaintenance();
			}
		}
    	return showUi;
    }
    
    /**
     * check and show LncStateDialog
     * @param activity activity the dialog is shown on
     * @return loginable state
     */
    boolean checkLncState(final Activity activity) { 
        Log.d(TAG, "showLncStateDialog: "+activity);
		HSPLaunchingState state = HSPCore.getInstance().getServiceProperties().getLaunchingState();
		// Read before the dialog exists, so when no alert is shown this is the value returned.
		mLoginable = LncInfoManager.isLoginable();
            // A null builder means no alert is shown, the lock is not taken and the method returns
            // at once.
            final AlertDialog.Builder builder = (isShowUi(state))?getLncStateDialog(activity, state):null;
             
            if(builder != null) {
                activity.runOnUiThread(new Runnable(){
                    public void run() {
                        Log.d(TAG, "lnc state alert show");
                        builder.show();
                    }
                });
                // Taken after the show is posted. The matching unlock() happens only in a button
                // listener of the dialog built above.
                lock.lock();
            }
        // Returned after lock(), so a forced or chosen update can already have set this to false.
        return mLoginable;
    }
		
}
