/*
 * Splash screen. After a one-second timer, it fetches all categories with a POST and passes the
 * raw reply to ActHome through the static allCats field. It then starts ActHome and finishes
 * itself. Leaving the screen cancels the timer and any pending request, and coming back restarts
 * the timer, so the fetch is tried again.
 */
package activity.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.sherlook.aghleshgh.R;

import helper.ApiErrorHandler;

public class ActSplash extends AppCompatActivity {

    private RequestQueue queue;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);
        init();
        // A single one-second countdown with no tick work. The fetch starts only in onFinish.
        timer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                getAllCategories();
            }
        }.start();
    }

    private void init() {
        queue = Volley.newRequestQueue(this);
    }

    private void getAllCategories() {
        String noSpacedUrl = (System.getProperty("api.server", "http://203.0.113.10:93") + "/api/User/Category").replaceAll("\\s+", "");
        StringRequest postRequest = new StringRequest(Request.Method.POST, noSpacedUrl,
                response -> {
                    Log.e("response-->", response);
                    // The reply is stored as-is, even when it is a status object rather than the
                    // category array. ActHome tells the two apart. allCats must be set before
                    // ActHome starts, because ActHome waits on it.
                    ActHome.allCats = response;
                    Intent intent = new Intent(ActSplash.this, ActHome.class);
                    startActivity(intent);
                    finish();
                },
                error -> {
                    Log.e("response-->", "Error: " + error);
                    // The retry callback repeats the whole fetch, and the screen stays on the
                    // splash until a reply succeeds.
                    ApiErrorHandler.apiErrorHandler(ActSplash.this, () -> getAllCategories());
                }
        );
        postRequest.setTag("myTag");
        queue.add(postRequest);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the timer here keeps onFinish from firing while the splash is not visible.
        timer.cancel();
        if (queue != null) {
            queue.cancelAll("myTag");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // CountDownTimer.start restarts the full second, so returning to the splash fetches the
        // categories again.
        timer.start();
    }
}
