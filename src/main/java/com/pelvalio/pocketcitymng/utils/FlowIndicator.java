/*
 * An indicator bound to a ViewFlow that is told of page switches and scroll offsets.
 */
package com.pelvalio.pocketcitymng.utils;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
