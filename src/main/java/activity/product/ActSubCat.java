/*
 * Shows one level of categories as a two-column grid, parsed from the "subCategories" extra, with
 * "parentName" as the title. A click on an item that has children starts a new instance of this
 * screen with those children. A click on a leaf posts its id to the CategoryObjects endpoint: an
 * array answer opens ActProduct, a status object shows a dialog, and a failed request offers a
 * retry. Requests carry a tag so that onDestroy can cancel those still pending.
 */
package activity.product;

import activity.ActNavigationDrawer;

import adapter.AdaptCat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import java.util.Collections;
import java.util.Map;

import model.Category;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

// A category's subcategories, shown and followed by the home screen's rule.
public class ActSubCat extends ActNavigationDrawer {

    private LoadingBar loadingBar;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.addViewToNavAct(mDrawerLayout, R.layout.act_sub_cat, this);
        txtAppTitle.setText(getIntent().getStringExtra("parentName"));
        linBack.setVisibility(View.VISIBLE);
        linBack.setOnClickListener(view -> finish());
        loadingBar = new LoadingBar(this);
        queue = Volley.newRequestQueue(this);
        ArrayList<Category> categories = new ArrayList<>();
        try {
            JSONArray catObjects = new JSONArray(getIntent().getStringExtra("subCategories"));
            for (int i = 0; i < catObjects.length(); i++) {
                JSONObject object = catObjects.getJSONObject(i);
                // Every item needs Id, Name, Image and SubCat. A missing key throws and ends
                // parsing, and the items read before it are kept.
                categories.add(new Category(object.getInt("Id"), object.getString("Name"), object.getString("Image"), object.getJSONArray("SubCat")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RecyclerView subCatRecyclerView = findViewById(R.id.recycler_view_sub_cat);
        subCatRecyclerView.setLayoutManager(new CustomGridLayoutManager(this, 2));
        subCatRecyclerView.setAdapter(new AdaptCat(this, categories, category -> {
            // An item whose SubCat is [] has length 0 and counts as a leaf; an item with any child
            // goes one level deeper.
            if (category.getSubGroupLevel().length() > 0) {
                // Appending "" turns the child array back into JSON text, and the new screen's
                // onCreate parses that text again.
                startActivity(new Intent(this, ActSubCat.class)
                        .putExtra("subCategories", category.getSubGroupLevel() + "")
                        .putExtra("parentName", category.getName()));
            } else {
                getCategoryObjects(category.getId() + "");
            }
        }));
    }

    private void getCategoryObjects(String categoryId) {
        loadingBar.start();
        queue.add(new StringRequest(Request.Method.POST,
                System.getProperty("api.server", "http://203.0.113.10:93") + "/api/User/CategoryObjects", response -> {
            loadingBar.stop();
            try {
                Object answer = new JSONTokener(response).nextValue();
                // Status stays -1 unless the answer is an object with a numeric Status. An array
                // therefore reaches only the first branch, and an object whose status is neither 0
                // nor 401 does nothing.
                int status = answer instanceof JSONObject ? ((JSONObject) answer).optInt("Status", -1) : -1;
                if (answer instanceof JSONArray) {
                    ActProduct.allProducts = response;
                    startActivity(new Intent(this, ActProduct.class));
                } else if (status == 0) {
                    MyApp.showErrorMessage("خطای سرور: " + ((JSONObject) answer).getString("Message"), this);
                } else if (status == 401) {
                    MyApp.showTokenInavid(this);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            loadingBar.stop();
            // The retry posts the same id again, so each failure shows a fresh dialog until a
            // request succeeds.
            ApiErrorHandler.apiErrorHandler(this, () -> getCategoryObjects(categoryId));
        }) {
            @Override
            protected Map<String, String> getParams() {
                return Collections.singletonMap("id", categoryId);
            }
        }.setTag("myTag"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops Volley from delivering pending answers to this finished screen.
        queue.cancelAll("myTag");
    }
}
