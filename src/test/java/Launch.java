import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.sherlook.aghleshgh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the app from its launcher intent, under Robolectric, against the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        AppHost.serve("stubs/data.json");
        Context context = RuntimeEnvironment.getApplication();
        Activity home = AppHost.next(AppHost.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())));
        RecyclerView grid = home.findViewById(R.id.recycler_view_cat);
        AppHost.waitFor(() -> grid.getChildCount() > 0);
        System.out.println(home.getClass().getSimpleName() + " shows:");
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.txt_cat_name)).getText());
        }
    }
}
