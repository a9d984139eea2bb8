/*
 * Shows the app guide text, fetched from the server, inside the shared drawer screen. init builds
 * a JSON body with Witch set to "1" and posts it once to the CustomMessage endpoint. The reply's
 * Message fills txtGuide when Status is "1", and an error dialog is shown when it is "0". Pending
 * requests carry a tag and are cancelled in onDestroy.
 */
package activity.app;

import activity.ActNavigationDrawer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.sherlook.aghleshgh.MyApp;
import com.example.sherlook.aghleshgh.R;

import customeView.LoadingBar;

import helper.ApiErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ActGuide extends ActNavigationDrawer {

    private RequestQueue queue;
    private LoadingBar loadingBar;
    private AppCompatTextView txtGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must follow super.onCreate, which is where mDrawerLayout, txtAppTitle and linBack
        // are set. The private init and listnears below are separate from the base class's private
        // methods with the same names.
        MyApp.addViewToNavAct(mDrawerLayout, R.layout.act_guide, this);
        init();
        listnears();
    }

    private void init() {
        txtAppTitle.setText("راهنمای اپلکیشن");
        linBack.setVisibility(View.VISIBLE);
        loadingBar = new LoadingBar(this);
        txtGuide = findViewById(R.id.txt_app_guide);
        queue = Volley.newRequestQueue(this);
        JSONObject request = new JSONObject();
        try {
            request.put("Witch", "1");
        } catch (JSONException e) {
            // put cannot really fail for a string value, so this catch only logs the error. The
            // request is still sent either way.
            e.printStackTrace();
        }
        getAppGuide(request);
    }

    private void listnears() {
        linBack.setOnClickListener(view -> finish());
    }

    private void getAppGuide(JSONObject jsonRequest) {
        loadingBar.start();
        // The base URL comes from the api.server system property, with a fixed fallback. Any
        // Status other than "1" or "0" leaves the text unchanged, and a missing key is only
        // logged.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                System.getProperty("api.server", "http://203.0.113.10:93") + "/api/User/CustomMessage",
                jsonRequest, response -> {
            Log.e("appGuideRes-->", "" + response);
            loadingBar.stop();
            try {
                if (response.getString("Status").equals("1")) {
                    Log.e("appGuideRes-->", "message: " + response.getString("Message"));
                    txtGuide.setText(response.getString("Message"));
                } else if (response.getString("Status").equals("0")) {
                    MyApp.showErrorMessage("خطای سرور: " + response.get("Message").toString(), this);
                }
            } catch (JSONException e) {
                Log.e("appGuideRes-->", "parsingError: " + e);
                e.printStackTrace();
            }
        }, error -> {
            // The retry callback re-posts the same body. The loading bar stops whether or not a
            // retry happens.
            ApiErrorHandler.apiErrorHandler(this, () -> getAppGuide(jsonRequest));
            Log.e("appGuideRes-->", "Error: " + error);
            loadingBar.stop();
        });
        jsonObjectRequest.setTag("myTag");
        queue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // queue is null only if init never ran. Cancelling by tag drops pending requests, so their
        // callbacks do not run after the activity is gone.
        if (queue != null) {
            queue.cancelAll("myTag");
        }
    }
}
