package com.garsano.yigongchezhu.general.widget.imageselect;

import android.content.Intent;

/**
 * The picture picker for one item of a list of items (e.g. one goods of an order being
 * evaluated): the "position" extra it is started with comes back in the result, so the caller
 * knows which item the pictures belong to.
 */
public class MultiImageSelectorActivity1 extends MultiImageSelectorActivity {
	public static final String EXTRA_POSITION = "position";

	@Override
	protected void onResultIntent(Intent data) {
		// The result carries 0 when the caller passed no position.
		data.putExtra(EXTRA_POSITION, getIntent().getIntExtra(EXTRA_POSITION, 0));
	}
}
