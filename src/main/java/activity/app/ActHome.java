/*
 * Home screen inside the drawer. It shows the categories that ActSplash stored in the static
 * allCats field, plus three shortcut rows for the guide, info and a channel link. A background
 * thread waits until allCats is filled, then hands the parse to the main thread. A category with
 * sub-groups opens ActSubCat. Any other category triggers a POST whose raw reply is placed in
 * ActProduct.allProducts before ActProduct is started.
 */
package activity.app;

import activity.ActNavigationDrawer;
import activity.product.ActProduct;
import activity.product.ActSubCat;

import adapter.AdaptCat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.sherlook.aghleshgh.MyApp;
import com.example.sherlook.aghleshgh.R;

import customeView.LoadingBar;

import helper.ApiErrorHandler;
import helper.CustomGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.Category;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ActHome extends ActNavigationDrawer {

    private RecyclerView catRecyclerView;
    private LoadingBar loadingBar;
    private RequestQueue queue;
    /**
     * Static text shared across activities. ActSplash writes the raw category reply here before
     * starting this screen, and waitForRes treats the empty string as "not yet arrived".
     */
    public static String allCats = "";
    private LinearLayout linGuide;
    private LinearLayout linAboutAs;
    private LinearLayout linTelegramChanel;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.addViewToNavAct(mDrawerLayout, R.layout.act_home, this);
        init();
        listnears();
    }

    private void listnears() {
        linGuide.setOnClickListener(view -> {
            Intent intent = new Intent(ActHome.this, ActGuide.class);
            startActivity(intent);
        });
        linAboutAs.setOnClickListener(view -> {
            Intent intent = new Intent(ActHome.this, ActInfo.class);
            startActivity(intent);
        });
        linTelegramChanel.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://t.me/examplechannel"));
            startActivity(intent);
        });
    }

    private void init() {
        linGuide = findViewById(R.id.lin_guide);
        linAboutAs = findViewById(R.id.lin_about_as);
        linTelegramChanel = findViewById(R.id.lin_telegram_chanel);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        // Each shortcut row is one twelfth of the screen height in pixels. For example, a 1920 px
        // tall display gives rows of 160 px each.
        linGuide.getLayoutParams().height = height / 12;
        linAboutAs.getLayoutParams().height = height / 12;
        linTelegramChanel.getLayoutParams().height = height / 12;
        catRecyclerView = findViewById(R.id.recycler_view_cat);
        catRecyclerView.setHasFixedSize(true);
        // A two-column grid for the category cards.
        catRecyclerView.setLayoutManager(new CustomGridLayoutManager(this, 2));
        loadingBar = new LoadingBar(this);
        queue = Volley.newRequestQueue(this);
        waitForRes();
    }

    private void waitForRes() {
        final Handler handler = new Handler();
        // The Handler is created on the main thread here in init, so the block posted to it runs
        // on the main thread and may touch catRecyclerView. Only the waiting happens on the
        // background thread.
        new Thread() {
            @Override
            public void run() {
                // Busy-wait until the splash screen has stored the categories response
                while (allCats.equals("")) ;
                handler.post(() -> {
                    try {
                        // JSONTokener inspects only the first value. A non-object (the category
                        // array) goes to handleCatResponse. An object is read as a status reply: 0
                        // shows the server message, 401 shows the invalid-token dialog, and any
                        // other or missing Status does nothing.
                        if (!(new JSONTokener(allCats).nextValue() instanceof JSONObject)) {
                            handleCatResponse(allCats);
                        } else {
                            JSONObject jsonResponse = new JSONObject(allCats);
                            if (jsonResponse.has("Status") && jsonResponse.getInt("Status") == 0) {
                                MyApp.showErrorMessage("خطای سرور: " + jsonResponse.getString("Message"), ActHome.this);
                            } else if (jsonResponse.has("Status") && jsonResponse.getInt("Status") == 401) {
                                MyApp.showTokenInavid(ActHome.this);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        }.start();
    }

    final void handleCatResponse(String response) {
        try {
            ArrayList<Category> categories = new ArrayList<>();
            // Each array entry must have Id, Name, Image and a SubCat array. A JSONException on
            // any entry is only printed, and then no adapter is set, so the grid stays empty.
            JSONArray catObjects = new JSONArray(response);
            for (int i = 0; i < catObjects.length(); i++) {
                JSONObject object = catObjects.getJSONObject(i);
                categories.add(new Category(object.getInt("Id"), object.getString("Name"), object.getString("Image"), object.getJSONArray("SubCat")));
            }
            Log.e("categories-->", "" + categories.size());
            catRecyclerView.setAdapter(new AdaptCat(this, categories,category -> {
                // A category whose sub-group value has a positive length opens ActSubCat and
                // passes that value as text along with the parent's name. Otherwise the category's
                // id is sent as a string to fetch its products.
                if (category.getSubGroupLevel().length() > 0) {
                    Intent intent = new Intent(ActHome.this, ActSubCat.class);
                    intent.putExtra("subCategories", category.getSubGroupLevel() + "");
                    intent.putExtra("parentName", category.getName());
                    startActivity(intent);
                } else {
                    getCategoryObjects(category.getId()+"");
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getCategoryObjects(final String categoryId) {
        // All whitespace is stripped from the assembled URL before the request is built.
        String noSpacedUrl = (System.getProperty("api.server", "http://203.0.113.10:93") + "/api/User/CategoryObjects").replaceAll("\\s+", "");
        loadingBar.start();
        StringRequest postRequest = new StringRequest(Request.Method.POST, noSpacedUrl,
                response -> {
                    loadingBar.stop();
                    Log.e("response-->", response);
                    try {
                        // The same array-or-object check as in waitForRes. A non-object reply is
                        // stored raw in the static ActProduct.allProducts before ActProduct
                        // starts, so that screen reads it from there rather than from the intent.
                        if (!(new JSONTokener(response).nextValue() instanceof JSONObject)) {
                            ActProduct.allProducts = response;
                            Intent intent = new Intent(ActHome.this, ActProduct.class);
                            startActivity(intent);
                        } else {
                            JSONObject jsonResponse = new JSONObject(response);
                            if (jsonResponse.has("Status") && jsonResponse.getInt("Status") == 0) {
                                MyApp.showErrorMessage("خطای سرور: " + jsonResponse.getString("Message"), ActHome.this);
                            } else if (jsonResponse.has("Status") && jsonResponse.getInt("Status") == 401) {
                                MyApp.showTokenInavid(ActHome.this);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    loadingBar.stop();
                    // On a network error the loading bar stops, and the retry callback repeats the
                    // request with the same category id.
                    ApiErrorHandler.apiErrorHandler(ActHome.this, () -> getCategoryObjects(categoryId));
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", categoryId);
                return params;
            }
        };
        postRequest.setTag("myTag");
        queue.add(postRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending category requests by tag, so their callbacks do not start ActProduct
        // after this screen is destroyed.
        if (queue != null) {
            queue.cancelAll("myTag");
        }
    }
}
