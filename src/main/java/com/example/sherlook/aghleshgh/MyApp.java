/*
 * Static helpers shared by the screens. They put a screen's layout into the navigation drawer's
 * content frame and show the app's alert dialogs.
 */
package com.example.sherlook.aghleshgh;

import activity.user.ActLogin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

public class MyApp extends Application {

    public static void addViewToNavAct(DrawerLayout drawerLayout, int layout, Activity activity) {
        FrameLayout content = drawerLayout.findViewById(R.id.frame_content);
        // With attachToRoot set to true, the inflated views become children of frame_content
        // inside the given drawer.
        LayoutInflater.from(activity).inflate(layout, content, true);
    }

    public static void showErrorMessage(String message, Context context) {
        // The only button has no listener, so pressing it just closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("باشه", null)
                .show();
    }

    public static void showTokenInavid(Context context) {
        showErrorMessage("اعتبار ورود شما به پایان رسیده است، لطفا دوباره وارد شوید", context);
    }

    public static void showRegisterDialog(Activity activity) {
        // The positive button opens ActLogin; the negative button only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage("برای استفاده از این بخش ابتدا وارد شوید یا ثبت نام کنید")
                .setPositiveButton("ورود / ثبت نام", (dialog, which) -> activity.startActivity(new Intent(activity, ActLogin.class)))
                .setNegativeButton("انصراف", null)
                .show();
    }
}
