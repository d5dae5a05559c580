// Stand-in for the mivevio.sweetalertdialogs library: the progress dialog (type 5), a spinning wheel.
package mivevio.sweetalertdialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.ProgressBar;

public class SweetAlertDialogProgress extends Dialog {

    public SweetAlertDialogProgress(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        ProgressBar wheel = new ProgressBar(context);
        wheel.setPadding(padding, padding, padding, padding);
        wheel.setBackgroundColor(Color.WHITE);
        setContentView(wheel);
    }
}
