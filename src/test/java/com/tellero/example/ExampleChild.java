/*
 * Plays the helper side of the in-game menu. On create, oo_init_2 calls back the host class's own
 * oo_init_2 to report that it is ready. The one static panel is made on show and removed on hide.
 * Name fills a one-slot array. Every command returns 0, or -1 when the command is unknown or
 * throws.
 */
package com.tellero.example;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A helper registered through ooInitClass.addchild. ooInitClass calls its static oo_init_2 with
 * a command and its arguments: 0 create, 1 show, 2 hide, 3 name.
 */
public class ExampleChild {

	public static final String NAME = "示例助手";

	/**
	 * Shared by show and hide; each show makes a new view and replaces the reference to the last
	 * one.
	 */
	private static TextView panel;

	public static Integer oo_init_2(Integer cmd, Object[] argv) {
		try {
			switch (cmd.intValue()) {
			case 0: // {activity, so path, host class, index}: report ready, so the host adds our item
				Class<?> host = (Class<?>) argv[2];
				// Looks up the host's static oo_init_2 by reflection and calls it with command 0
				// and {index, 0}, which is the ready report.
				host.getMethod("oo_init_2", Integer.class, Object[].class)
						.invoke(null, Integer.valueOf(0), new Object[] { argv[3], Integer.valueOf(0) });
				return 0;
			case 1: // {activity, menu root}
				panel = new TextView((Activity) argv[0]);
				panel.setText(NAME);
				((ViewGroup) argv[1]).addView(panel);
				return 0;
			case 2: // {activity}
				// A hide before any show, or a second hide, does nothing.
				if (panel != null && panel.getParent() != null) {
					((ViewGroup) panel.getParent()).removeView(panel);
				}
				return 0;
			case 3: // {activity, String[1] for the name}
				((String[]) argv[1])[0] = NAME;
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached for an unknown command or after an exception.
		return -1;
	}
}
