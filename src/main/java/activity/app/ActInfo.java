/*
 * Shows the about-app text inside the shared drawer screen. It follows the same flow as the guide
 * screen but sends Witch set to "2" and writes the reply into txtAboutUs. One request goes to
 * CustomMessage when the screen is created, and pending ones are cancelled when it is destroyed.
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

public class ActInfo extends ActNavigationDrawer {

    private AppCompatTextView txtAboutUs;
    private LoadingBar loadingBar;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is added only after super.onCreate has set mDrawerLayout. init then relies
        // on txtAppTitle and linBack, which the base class has already found.
        MyApp.addViewToNavAct(mDrawerLayout, R.layout.act_info, this);
        init();
        listnears();
    }

    private void listnears() {
        // linBack is made visible in init, and here it simply closes this screen.
        linBack.setOnClickListener(view -> {finish();});
    }

    private void init() {
        txtAppTitle.setText("درباره اپلکیشن");
        linBack.setVisibility(View.VISIBLE);
        queue = Volley.newRequestQueue(this);
        txtAboutUs = findViewById(R.id.txt_about_us);
        loadingBar = new LoadingBar(this);
        JSONObject requestObj = new JSONObject();
        try {
            // Only the Witch value differs from the guide request. If put fails, the exception is
            // printed and an empty body is sent.
            requestObj.put("Witch", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getAboutUs(requestObj);
    }

    private void getAboutUs(JSONObject jsonRequest) {
        loadingBar.start();
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                System.getProperty("api.server", "http://203.0.113.10:93") + "/api/User/CustomMessage",
                jsonRequest, response -> {
            loadingBar.stop();
            Log.e("appGuideRes-->", "" + response);
            try {
                if (response.getString("Status").equals("1")) {
                    Log.e("appGuideRes-->", "message: " + response.getString("Message"));
                    txtAboutUs.setText(response.getString("Message"));
                } else if (response.getString("Status").equals("0")) {
                    MyApp.showErrorMessage("خطای سرور: " + response.get("Message").toString(), this);
                }
            } catch (JSONException e) {
                Log.e("appGuideRes-->", "parsingError: " + e);
                e.printStackTrace();
            }
        }, error -> {
            loadingBar.stop();
            // The loading bar stops first. The retry callback re-sends the same JSON body when
            // ApiErrorHandler invokes it.
            ApiErrorHandler.apiErrorHandler(this, () -> getAboutUs(jsonRequest));
            Log.e("appGuideRes-->", "Error: " + error);
        });
        jsonObjectRequest.setTag("myTag");
        queue.add(jsonObjectRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests are cancelled by their shared tag, so a late reply does not write into the
        // views of a finished activity.
        if (queue != null) {
            queue.cancelAll("myTag");
        }
    }
}
