// Stand-in for the mivevio.sweetalertdialogs library: the error (type 1) and success (type 2) alert.
package mivevio.sweetalertdialogs;

import android.content.Context;

public class SweetAlertDialog extends SweetDialogBase {

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context, alertType);
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(final OnSweetClickListener listener) {
        onConfirm = new Runnable() {
            @Override
            public void run() {
                listener.onClick(SweetAlertDialog.this);
            }
        };
        return this;
    }
}
