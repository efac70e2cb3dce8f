/*
 * Enumerates the right and left sides, with integer codes 0 and 1.
 */
package com.gardarel.qiecuo.widget.arcanimator;

public enum Side {
		RIGHT(0),
		LEFT(1);

		final int value;

		private Side(int value) {
			this.value = value;
		}
	}
