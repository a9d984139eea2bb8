/*
 * Binds a list of Category items to grid cells, each showing a name and an image fetched over
 * HTTP. The owner supplies the list and a click listener. Each bound cell passes its own category
 * to that listener, and the owner decides what a click does.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.example.sherlook.aghleshgh.R;

import java.util.ArrayList;

import model.Category;

public class AdaptCat extends RecyclerView.Adapter<AdaptCat.ViewHolder> {

    public interface OnCategoryClickListener {
        void onCategoryClick(Category category);
    }

    private final ArrayList<Category> categories;
    private final OnCategoryClickListener listener;
    private final RequestQueue queue;

    public AdaptCat(Context context, ArrayList<Category> categories, OnCategoryClickListener listener) {
        this.categories = categories;
        this.listener = listener;
        queue = Volley.newRequestQueue(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Category category = categories.get(position);
        holder.txtName.setText(category.getName());
        // Cells are reused, so the previous image is cleared before the new one loads. No error
        // listener is given, so until the image arrives, or if it fails, the cell shows no image.
        holder.imgCat.setImageDrawable(null);
        // A maximum width and height of 0 tell Volley not to scale the bitmap down.
        queue.add(new ImageRequest(category.getImage(), holder.imgCat::setImageBitmap, 0, 0,
                ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
        // The listener captures the category of this bind; rebinding the cell to another position
        // replaces it.
        holder.itemView.setOnClickListener(view -> listener.onCategoryClick(category));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView txtName;
        final ImageView imgCat;

        ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txt_cat_name);
            imgCat = itemView.findViewById(R.id.img_cat);
        }
    }
}
