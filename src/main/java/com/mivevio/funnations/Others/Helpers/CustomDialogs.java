/*
 * Builds a cancelable, title-less dialog pinned to the top of the screen with a transparent window
 * background. Its two floating buttons either open the phone dialer with a fixed number or open an
 * email chooser with a fixed recipient, subject and body. The dialog is returned without being
 * shown, so the caller must call show(), and both actions reuse the Context passed in.
 */
package com.mivevio.funnations.Others.Helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.mivevio.funnations.R;

public class CustomDialogs {
    public static Dialog mailOrCallDialog(Context myContext) {
        Dialog dialog = new Dialog(myContext);
        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_mailorcall);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FloatingActionButton floatingActionButtonSendMail = dialog.findViewById(R.id.floatingActionButtonSendMail);
        floatingActionButtonSendMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mail(myContext);
            }
        });
        FloatingActionButton floatingActionButtonCall = dialog.findViewById(R.id.floatingActionButtonCall);
        floatingActionButtonCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(myContext);
            }
        });
        return dialog;
    }

    private static void call(Context context) {
        // ACTION_DIAL only fills in the dialer and needs no call permission; the user still has to
        // press call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:15550100000"));
        context.startActivity(intent);
    }

    private static void mail(Context context) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@company.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "subject");
        email.putExtra(Intent.EXTRA_TEXT, "message");
        // The message/rfc822 type narrows the chooser to apps that handle email.
        email.setType("message/rfc822");
        context.startActivity(Intent.createChooser(email,
                "Choose an Email client :"));
    }
}
