/*
 * Lets a view tell the pull layout whether it can currently be pulled down or up.
 */
package com.ralravia.widget.pulltorefresh;

public interface Pullable {
	public boolean canPullDown();

	public boolean canPullUp();
}
