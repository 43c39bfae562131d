/*
 * Abstract base for the bar shown above the content: subclasses supply the title, button view,
 * color, close button and reset behaviour, while topBarPressed forwards a press to the current
 * content view through the launcher's main view container.
 */
package com.ixrorio.hsp.ui;

import android.view.View;

public abstract class TopBarViewContainer extends BaseViewContainer {

	protected TopBarViewContainer() {
	}

	abstract protected String getTitle();

	/**
	 * TopBarView에 설정이 완료되어 표시되기 직전에 설정이 초기화 되어야 할 경우 리셋되는 Method이다.
	 */
	abstract protected void resetView();

	abstract protected void setTitle(String title);
	
	abstract protected void setTopBarButtonView(View topBarButtonView);
	

	abstract protected void setTopbarColor(final String topbarColor);
	
	final protected void topBarPressed() {
		HSPUiLauncher.getInstance().getMainViewContainer().getContentView().onTopBarPressed();
	}

	abstract protected void onOffCloseBtn(Boolean iscloseBtn);
}
