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
import java.util.HashMap;
import java.util.Map;

import model.Category;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ActSubCat extends ActNavigationDrawer {

    private RecyclerView subCatRecyclerView;
    private LoadingBar loadingBar;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.addViewToNavAct(mDrawerLayout, R.layout.act_sub_cat, this);
        init();
        linBack.setOnClickListener(view -> finish());
    }

    private void init() {
        txtAppTitle.setText(getIntent().getStringExtra("parentName"));
        linBack.setVisibility(View.VISIBLE);
        subCatRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_sub_cat);
        subCatRecyclerView.setLayoutManager(new CustomGridLayoutManager(this, 2));
        loadingBar = new LoadingBar(this);
        queue = Volley.newRequestQueue(this);
        try {
            ArrayList<Category> categories = new ArrayList<>();
            JSONArray catObjects = new JSONArray(getIntent().getStringExtra("subCategories"));
            for (int i = 0; i < catObjects.length(); i++) {
                JSONObject object = catObjects.getJSONObject(i);
                categories.add(new Category(object.getInt("Id"), object.getString("Name"), object.getString("Image"), object.getJSONArray("SubCat")));
            }
            subCatRecyclerView.setAdapter(new AdaptCat(this, categories, category -> {
                if (category.getSubGroupLevel().length() > 0) {
                    Intent intent = new Intent(this, ActSubCat.class);
                    intent.putExtra("subCategories", category.getSubGroupLevel() + "");
                    intent.putExtra("parentName", category.getName() + "");
                    startActivity(intent);
                } else {
                    getCategoryObjects(category.getId() + "");
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getCategoryObjects(final String categoryId) {
        loadingBar.start();
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                System.getProperty("api.server", "http://203.0.113.10:93") + "/api/User/CategoryObjects",
                response -> {
                    loadingBar.stop();
                    try {
                        if (!(new JSONTokener(response).nextValue() instanceof JSONObject)) {
                            ActProduct.allProducts = response;
                            startActivity(new Intent(this, ActProduct.class));
                        } else {
                            JSONObject jsonResponse = new JSONObject(response);
                            if (jsonResponse.has("Status") && jsonResponse.getInt("Status") == 0) {
                                MyApp.showErrorMessage("خطای سرور: " + jsonResponse.getString("Message"), this);
                            } else if (jsonResponse.has("Status") && jsonResponse.getInt("Status") == 401) {
                                MyApp.showTokenInavid(this);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    loadingBar.stop();
                    ApiErrorHandler.apiErrorHandler(this, () -> getCategoryObjects(categoryId));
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
    protected void onStop() {
        super.onStop();
        queue.cancelAll("myTag");
    }
}
