/*
 * Keeps a stack of PopupWindow objects guarded by one lock, and shows popups centred over a parent
 * layout with a dimmed background view tagged "popup_background". registerPopupWithBtn wires a
 * button so that clicking it dismisses and pops the current popup, then shows and pushes its own.
 * The popup's dismiss listener hides the background again. rotateEvnt and showPopupOnCloseEvnt
 * re-sync the background or re-show a popup without changing the stack.
 */
package com.ixrorio.hsp.util;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.util.Stack;

/**
 * 팝업 스택 메모리
 */
public final class PopupUtil {
    private static final String TAG = "PopupUtil";
    // 마스터 락 객체
    private static final Object lock = new Object[0];
    // 스택 컨테이너
    private static final Stack<PopupWindow> sViewStack = new Stack<PopupWindow>();
    /**
     * Popup size in dp, converted with BitmapUtil.dipToPx each time a popup is shown.
     */
    private static float popupWidth = 260;
    private static float popupHeight = 275;
        
	private PopupUtil() {
	}
	
	public static void clearHistory() {
        synchronized (lock) {
        	Log.v(TAG, "clearHistory: " + sViewStack.size());
            sViewStack.clear();
        }
    }
	
	/**
	 * Pops under the lock but dismisses outside it; on an empty stack nothing happens.
	 */
	public static void closeCurrentView() {
		PopupWindow pWin = PopupUtil.pop();
		if (pWin != null) {
			pWin.dismiss();
		}
	}
	
	public static PopupWindow getCurrentView() {
		synchronized (lock) {
        	Log.v(TAG, "getCurrentUri(" + sViewStack.size() + ")");
        	if (sViewStack.size() == 0) {
        		return null;
        	} else {
        		Log.v(TAG, "getCurrent(" + sViewStack.size() + "): " + sViewStack.peek());
        		return sViewStack.peek();
        	}
        }
	}

	/**
	 * Returns the entry below the top: for a stack of A, B, C it returns B, and with fewer than
	 * two entries it returns null.
	 */
	public static PopupWindow getPreviousView() {
		synchronized (lock) {
        	if (sViewStack.size() <= 1) {
        		return null;
        	} else {
        		return sViewStack.get(sViewStack.size() - 2);
        	}
        }
	}
	
    static boolean isEmpty() {
        synchronized (lock) {
            return sViewStack.isEmpty();
        }
    }
    
    static boolean isFirstView() {
        synchronized (lock) {
        	return sViewStack.size() == 1;
        }
    }    
	
	public static PopupWindow pop() {
        synchronized (lock) {
            if (sViewStack.isEmpty()) {
            	Log.v(TAG, "POP() : empty stack");
            	return null;
            }
            PopupWindow pWin = sViewStack.pop();
        	Log.v(TAG, "POP(" + sViewStack.size() + "): " + pWin);
            return pWin;
        }
	}
	
    public static void push(PopupWindow pWin) {
        synchronized (lock) {
        	Log.v(TAG, "PUSH(" + (sViewStack.size() + 1) + "): " + pWin);
        	sViewStack.push(pWin);
        }
    }
    
    public static PopupWindow registerPopupWithBtn(final RelativeLayout parentView, final View view, View popupBtnView) {
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		View blackBackgrdVw = ResourceUtil.getLayout("hsp_popup_background").findViewWithTag("popup_background");
		// The background is added with match-parent size only when it is not already a child of
		// parentView.
		if (parentView.indexOfChild(blackBackgrdVw) < 0) {
			parentView.addView(blackBackgrdVw, rl);
		}
		final PopupWindow popUp = new PopupWindow(ResourceUtil.getActivity());

		popupBtnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces rather than stacks: with only A on the stack, clicking B's button
				// dismisses and pops A, then pushes B, so B is left alone on the stack.
				closeCurrentView();
				
				popUp.showAtLocation(parentView, Gravity.CENTER, 0, 0);
				popUp.update(0, 0, BitmapUtil.dipToPx(popupWidth), BitmapUtil.dipToPx(popupHeight));
				parentView.findViewWithTag("popup_background").setVisibility(View.VISIBLE);
				push(popUp);
			}
		});
		
		popUp.setContentView(view);
		popUp.setFocusable(true);
		popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				parentView.findViewWithTag("popup_background").setVisibility(View.GONE);
			}
		});
		return popUp;
	}
    
    public static void rotateEvnt(View view) {
		// Sets the background to match whether the top popup is showing; an empty stack leaves the
		// background as it is.
		if (!PopupUtil.isEmpty()) {
				PopupWindow cView = PopupUtil.getCurrentView();
				if (cView.isShowing()) {
					view.findViewWithTag("popup_background").setVisibility(View.VISIBLE);
		    	} else {
		    		view.findViewWithTag("popup_background").setVisibility(View.GONE);
		    	}
		}
	}
    
    public static PopupWindow showPopupOnCloseEvnt(RelativeLayout parentView, PopupWindow pop) {
    	// Shows the given popup without pushing it onto the stack and leaves the background
    	// hidden.
    	parentView.findViewWithTag("popup_background").setVisibility(View.GONE);
    	pop.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		pop.update(0, 0, BitmapUtil.dipToPx(popupWidth), BitmapUtil.dipToPx(popupHeight));
		pop.setFocusable(true);
		return pop;
	}
    
}
