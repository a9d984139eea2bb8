/*
 * Shows the no-server dialog, which can't be cancelled, so only its button closes it, and that
 * button runs retry.
 */
package helper;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class ApiErrorHandler {

    public static void apiErrorHandler(Context context, Runnable retry) {
        new AlertDialog.Builder(context)
                .setMessage("اتصال به سرور برقرار نشد")
                .setCancelable(false)
                .setPositiveButton("تلاش دوباره", (dialog, which) -> retry.run())
                .show();
    }
}
