/*
 * A centred spinner laid over a screen's content, hidden until start(). Calls are not counted, so
 * a single stop() hides it even after two start() calls.
 */
package customeView;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingBar {

    private final ProgressBar progressBar;

    /**
     * The context must be an Activity, because the spinner is added to its content view.
     */
    public LoadingBar(Context context) {
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        ((Activity) context).addContentView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void start() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stop() {
        progressBar.setVisibility(View.GONE);
    }
}
