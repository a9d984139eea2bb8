/*
 * A plain GridLayoutManager; spanCount is the number of columns, 2 in ActSubCat.
 */
package helper;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
