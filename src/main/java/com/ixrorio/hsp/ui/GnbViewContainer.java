package com.ixrorio.hsp.ui;

/**
 * Base of the global navigation bar view registered under the key "gnb" (built with its no-arg
 * constructor).
 */
public abstract class GnbViewContainer extends BaseViewContainer {

	/**
	 * Protected, so only subclasses are instantiated. Each subclass needs its own no-arg
	 * constructor to be built.
	 */
	protected GnbViewContainer() {
	}
}
