/*
 * Builds the change-password dialog in code, as a vertical layout of three masked fields and a
 * button. The button's listener compares the new and confirm fields. Only when they match does it
 * hand the dialog, the stored user's token and both passwords to ChangePassword_NetworkingManager.
 * Nothing in this class closes the dialog.
 */
package com.mivevio.funnations.Others.Helpers;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivevio.funnations.Others.BussinessManagers.ChangePassword_NetworkingManager;
import com.mivevio.funnations.Others.Models.UserProfile;
import com.mivevio.funnations.Others.Utils.PrefManager;
import com.mivevio.funnations.R;

/**
 * Asks for the current password and the new one twice, then sends the change with the signed-in
 * user's token. The networking manager closes the dialog once the server accepts the change.
 */
public class ChangePasswordDialog {

    public ChangePasswordDialog(Activity activity) {
    }

    public void showChangePasswordDialog(final Activity activity, UserProfile userProfile) {
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle("Change password");

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels: with a density of 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        final EditText currentPassword = passwordField(activity, "Current password");
        final EditText newPassword = passwordField(activity, "New password");
        final EditText confirmPassword = passwordField(activity, "Confirm new password");
        Button change = new Button(activity);
        change.setText("Change password");
        layout.addView(currentPassword);
        layout.addView(newPassword);
        layout.addView(confirmPassword);
        layout.addView(change);
        dialog.setContentView(layout);

        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newText = newPassword.getText().toString();
                // On a mismatch the error shows on the confirm field and nothing is sent. Two
                // empty fields count as a match and are sent. The current password is not checked
                // here at all.
                if (!newText.equals(confirmPassword.getText().toString())) {
                    confirmPassword.setError(activity.getString(R.string.passwordnotmatch));
                    return;
                }
                // The manager shows its progress dialog as soon as it is built, so it is built
                // only here, right before the request.
                new ChangePassword_NetworkingManager(activity).ChangePassword(dialog,
                        PrefManager.getUserParsed(activity).token,
                        currentPassword.getText().toString(), newText);
            }
        });
        dialog.show();
    }

    private static EditText passwordField(Activity activity, String hint) {
        EditText field = new EditText(activity);
        field.setHint(hint);
        // The password variation masks the typed characters.
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return field;
    }
}
