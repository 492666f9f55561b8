/*
 * Click handler that closes the dialog it was built with; onClick uses only the dialog, not the
 * stored host.
 */
package com.prirotix;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final DialogHost owner;
    final AlertDialog dialog;

    DialogDismissListener(DialogHost host, AlertDialog dialog) {
        this.owner = host;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
