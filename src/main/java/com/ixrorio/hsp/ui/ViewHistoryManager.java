package com.ixrorio.hsp.ui;

import com.ixrorio.hsp.util.Log;

import java.util.Stack;

/**
 * HSPUI에 표시되는 View의 History를 저장 관리해준다.
 */
class ViewHistoryManager {

	private static final String TAG = "ViewHistoryManager";

	private static final Object lock = new Object[0];
	
	private static final Stack<HSPUiUri> sViewStack = new Stack<HSPUiUri>();

	private ViewHistoryManager() {
	}

	static void clearHistory() {
		synchronized(lock) {
			Log.v(TAG, "clearHistory: " + sViewStack.size());
			sViewStack.clear();
		}
	}
	
	/**
	 * 현재 표시되고 있는 View의 URI를 반환한다.
	 */
	static HSPUiUri getCurrentView() {
		synchronized(lock) {
			Log.v(TAG, "getCurrentUri(" + sViewStack.size() + ")");
			if (sViewStack.size() == 0) {
				return null;
			}

			Log.v(TAG, "getCurrent(" + sViewStack.size() + "): " + sViewStack.peek());
			return sViewStack.peek();
		}
	}
	
	/**
	 * 직전에 표시되었던 뷰를 반환한다.
	 */
	static HSPUiUri getPreviousView() {
		synchronized(lock) {
			if (sViewStack.size() <= 1) {
				return null;
			}
			
			// The element just below the top; null when fewer than two entries exist.
			return sViewStack.get(sViewStack.size() - 2);
		}
	}

	static int getSize() {
		synchronized(lock) {
			if (sViewStack == null) {
				return 0;
			}
			
			return sViewStack.size();
		}
	}
	
	/**
	 * Index 0 is the oldest entry. Only a too-large index returns null; a negative one throws.
	 */
	static HSPUiUri getView(int index) {
		synchronized(lock) {
			if (sViewStack.size() <= index) {
				return null;
			}

			return sViewStack.get(index);
		}
	}
	
	/**
	 * 현재 History에 아무것도 저장되어 있지 않은지 유무를 반환한다.
	 * 
	 * @return true - 아무것도 History에 저장되어 있지 않음.
	 */
	static boolean isEmpty() {
		synchronized(lock) {
			return sViewStack.isEmpty();
		}
	}

	/**
	 * 현재 표시된 ContentView가 첫번째 View인지 유무를 반환한다.
	 * 
	 * @return true: HSPUI를 통해 처음으로 파라미터 URI로 표시된 View임.
	 */
	static boolean isFirstView() {
		synchronized(lock) {
			return sViewStack.size() == 1;
		}
	}

	/**
	 * ViewHistory에 저장 된 Content를 제거 후 반환한다.
	 */
	static HSPUiUri pop() {
		synchronized (lock) {
			if (sViewStack.isEmpty()) {
				Log.v(TAG, "POP() : empty stack");
				return null;
			}
			
			HSPUiUri uri = sViewStack.pop();
			Log.v(TAG, "POP(" + sViewStack.size() + "): " + uri);
			return uri;
		}
	}

	/**
	 * Content를 ViewHistory에 저장한다.
	 * 
	 * @param uri
	 */
	static void push(HSPUiUri uri) {
		synchronized (lock) {
			Log.v(TAG, "PUSH(" + (sViewStack.size() + 1) + "): " + uri);
			sViewStack.push(uri);
		}
	}
	
	/**
	 * ViewHistory에 저장된 Content를 Index에 따라  제거 후 반환한다.
	 */
	static HSPUiUri removeView(int index) {
		synchronized (lock) {
			if (sViewStack.size() <= index) {
				return null;
			}
			
			return sViewStack.remove(index);
		}
	}
	
	/**
	 * ViewHistory에서 해당 Content를 제거한다.
	 * 
	 * @return 제거되었으면 true
	 */
	static boolean removeView(HSPUiUri uri) {
		synchronized (lock) {
			return sViewStack.remove(uri);
		}
	}
}
