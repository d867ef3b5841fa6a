/*
 * Selects a tab on MainActivity and scrolls the tab bar so that tab can be seen.
 */
package com.tellero.activity;

class TabScrollRunnable implements Runnable {
	private final int tabIndex;

	TabScrollRunnable(MainActivity activity, int index) {
		this.activity = activity;
		this.tabIndex = index;
	}

	final MainActivity activity;

	@Override
	public void run() {
		if (tabIndex != activity.tabLayout.getSelectedIndex()) {
			activity.tabLayout.setSelectedIndex(tabIndex);
			// Index 4 and above scrolls the bar to x 2000, and lower indexes scroll it back to 0;
			// nothing happens if the tab is already selected.
			if (tabIndex >= 4) {
				activity.tabBar.scrollTo(2000, 0);
			} else {
				activity.tabBar.scrollTo(0, 0);
			}
		}
	}
};
