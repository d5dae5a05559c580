// Stand-in for the mivevio.sweetalertdialogs library: the warning alert (type 3) with a confirm and an optional cancel button.
package mivevio.sweetalertdialogs;

import android.content.Context;
import android.view.View;

public class SweetAlertDialogFailed extends SweetDialogBase {

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialogFailed sweetAlertDialog);
    }

    public SweetAlertDialogFailed(Context context, int alertType) {
        super(context, alertType);
    }

    public SweetAlertDialogFailed setTitleText(String text) {
        titleView.setText(text);
        return this;
    }

    public SweetAlertDialogFailed setContentText(String text) {
        contentView.setText(text);
        return this;
    }

    public SweetAlertDialogFailed setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public SweetAlertDialogFailed setCancelText(String text) {
        cancelButton.setText(text);
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public SweetAlertDialogFailed setConfirmClickListener(OnSweetClickListener listener) {
        onConfirm = click(listener);
        return this;
    }

    public SweetAlertDialogFailed setCancelClickListener(OnSweetClickListener listener) {
        onCancel = click(listener);
        return this;
    }

    private Runnable click(final OnSweetClickListener listener) {
        return new Runnable() {
            @Override
            public void run() {
                listener.onClick(SweetAlertDialogFailed.this);
            }
        };
    }
}
