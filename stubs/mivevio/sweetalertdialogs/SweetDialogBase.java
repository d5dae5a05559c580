// Stand-in for the mivevio.sweetalertdialogs library: the alert view SweetAlertDialog and SweetAlertDialogFailed share, built in code.
package mivevio.sweetalertdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A coloured disc for the type (1 error: red, 2 success: green, 3 warning: orange), the title, the
 * text and the buttons. The cancel button shows once it has a text. A button without a listener
 * closes the dialog.
 */
abstract class SweetDialogBase extends Dialog {
    final TextView titleView;
    final TextView contentView;
    final Button confirmButton;
    final Button cancelButton;
    Runnable onConfirm;
    Runnable onCancel;

    SweetDialogBase(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(24 * dp, 24 * dp, 24 * dp, 16 * dp);
        layout.setBackgroundColor(Color.WHITE);

        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(alertType == 1 ? Color.parseColor("#D32F2F") : alertType == 2 ? Color.parseColor("#388E3C") : Color.parseColor("#F57C00"));
        View mark = new View(context);
        mark.setBackground(disc);
        layout.addView(mark, new LinearLayout.LayoutParams(56 * dp, 56 * dp));

        titleView = text(context, 20, Color.parseColor("#212121"));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(titleView);
        contentView = text(context, 16, Color.parseColor("#555555"));
        layout.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        cancelButton = new Button(context);
        cancelButton.setVisibility(View.GONE);
        buttons.addView(cancelButton);
        confirmButton = new Button(context);
        confirmButton.setText("OK");
        buttons.addView(confirmButton);
        layout.addView(buttons);
        setContentView(layout);
        // The window otherwise wraps the narrowest content: as wide as the screen lets the title, text and buttons show whole.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirm != null) onConfirm.run();
                else dismissWithAnimation();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancel != null) onCancel.run();
                else dismissWithAnimation();
            }
        });
    }

    private static TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, Math.round(8 * context.getResources().getDisplayMetrics().density), 0, 0);
        return view;
    }

    public void dismissWithAnimation() {
        // Dismisses at once here; the library's dialog plays an exit animation first.
        dismiss();
    }
}
