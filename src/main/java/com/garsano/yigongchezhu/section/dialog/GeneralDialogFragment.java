package com.garsano.yigongchezhu.section.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garsano.yigongchezhu.general.dialog.GeneralDialog;

/**
 * Hosts a GeneralDialog in a fragment, so the dialog survives a configuration change.
 */
public class GeneralDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A new GeneralDialog is built whenever the fragment needs one, including after it is
		// recreated.
		return new GeneralDialog(getActivity());
	}
}
