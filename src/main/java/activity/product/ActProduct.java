/*
 * Lists one category's product names as plain text rows. ActSubCat stores the server's JSON array
 * in the static allProducts before it starts this screen, and onCreate reads that array only once,
 * so the field must be set first.
 */
package activity.product;

import activity.ActNavigationDrawer;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.sherlook.aghleshgh.MyApp;
import com.example.sherlook.aghleshgh.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ActProduct extends ActNavigationDrawer {

    public static String allProducts = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.addViewToNavAct(mDrawerLayout, R.layout.act_product, this);
        ArrayList<String> names = new ArrayList<>();
        try {
            // Each element's "Name" becomes a row. A parse error stops the loop and keeps the rows
            // read before it, so an empty or non-array string gives an empty list.
            JSONArray products = new JSONArray(allProducts);
            for (int i = 0; i < products.length(); i++) {
                names.add(products.getJSONObject(i).getString("Name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ListView listProducts = findViewById(R.id.list_products);
        listProducts.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
