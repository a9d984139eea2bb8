/*
 * Base activity for screens hosted inside a right-to-left navigation drawer. onCreate picks one of
 * two layouts by API level, then wires the NavigationView and finds the toolbar and the shared
 * views. Subclasses call super.onCreate first and then fill the protected fields mDrawerLayout,
 * txtAppTitle, linBack, linFavorite and imgFavorite. Drawer menu taps open the user screens; four
 * of them first require the login state read from Assistant. onResume re-reads that same state
 * each time the screen returns and swaps the visible menu entries and the header name.
 */
package activity;

import activity.user.ActFancy;
import activity.user.ActLogin;
import activity.user.ActMyTikets;
import activity.user.ActRegister;
import activity.user.ActSendSMS;
import activity.user.ActUserBuys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.sherlook.aghleshgh.MyApp;
import com.example.sherlook.aghleshgh.R;
import com.google.android.material.navigation.NavigationView;

import tool.Assistant;

public class ActNavigationDrawer extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private Toolbar mainToolbar;
    protected DrawerLayout mDrawerLayout;
    private AppCompatImageView imgNvigation;
    private NavigationView navigationView;
    private Assistant assistant;
    protected LinearLayout linFavorite;
    protected LinearLayout linBack;
    protected AppCompatImageView imgFavorite;
    protected AppCompatTextView txtAppTitle;
    /**
     * True only on API 16 (JELLY_BEAN) or lower, where the jelly_bean layout is loaded. It decides
     * whether the toolbar gets a menu icon and which drawer edge is closed after a selection.
     */
    private boolean jellyBean = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            Log.e("JELLY_BEAN", "OK");
            setContentView(R.layout.jelly_bean);
            jellyBean = true;
        } else {
            setContentView(R.layout.act_navigation_drawer);
        }
        setNavigationViewListner();
        // init must run before listnears, because listnears uses imgNvigation and mDrawerLayout,
        // which init looks up.
        init();
        listnears();
    }

    private void listnears() {
        if (jellyBean) {
            // The legacy layout gets no toolbar home icon, so this image opens the drawer from the
            // right instead. On the standard layout imgNvigation is looked up but never used.
            imgNvigation.setOnClickListener(view -> mDrawerLayout.openDrawer(Gravity.RIGHT));
        }
    }

    private void init() {
        txtAppTitle = findViewById(R.id.txt_app_title);
        imgNvigation = findViewById(R.id.img_navigation);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // With the layout direction forced to RTL, GravityCompat.START resolves to the right edge,
        // the same side the legacy layout opens with Gravity.RIGHT.
        ViewCompat.setLayoutDirection(mDrawerLayout, ViewCompat.LAYOUT_DIRECTION_RTL);
        mainToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mainToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (!jellyBean) {
            // getSupportActionBar is used without a null check on the standard layout, so
            // R.id.toolbar must exist there.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        }
        assistant = new Assistant(this);
        linFavorite = findViewById(R.id.lin_favorite);
        imgFavorite = findViewById(R.id.img_favorite);
        linBack = findViewById(R.id.lin_back);
    }

    private void setNavigationViewListner() {
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Intent intent;
        // Each screen is started with FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the back
        // stack is reused and the activities above it are finished. Login and ActRegister open
        // without a check. ActMyTikets, ActSendSMS, ActUserBuys and ActFancy open only when
        // getIsLogedIn is true and the token is not empty; otherwise the register dialog is shown.
        switch (menuItem.getItemId()) {
            case R.id.nav_login_register:
                intent = new Intent(this, ActLogin.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.nav_Send_suggest:
                if (assistant.getIsLogedIn() && !assistant.getUserToken().equals("")) {
                    intent = new Intent(this, ActMyTikets.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    MyApp.showRegisterDialog(this);
                }
                break;
            case R.id.nav_update_user:
                intent = new Intent(this, ActRegister.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.nav_Send_invite_sms:
                if (assistant.getIsLogedIn() && !assistant.getUserToken().equals("")) {
                    intent = new Intent(this, ActSendSMS.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    MyApp.showRegisterDialog(this);
                }
                break;
            case R.id.nav_boughtItems:
                if (assistant.getIsLogedIn() && !assistant.getUserToken().equals("")) {
                    intent = new Intent(this, ActUserBuys.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    MyApp.showRegisterDialog(this);
                }
                break;
            case R.id.nav_user_fancies:
                if (assistant.getIsLogedIn() && !assistant.getUserToken().equals("")) {
                    intent = new Intent(this, ActFancy.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    MyApp.showRegisterDialog(this);
                }
                break;
        }
        // The drawer is closed for every id, including ones no case handles. Returning true marks
        // the item as selected.
        if (!jellyBean) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The ic_menu icon set in init arrives as android.R.id.home and opens the START
                // drawer, which is the right edge under RTL.
                mDrawerLayout.openDrawer(GravityCompat.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open START drawer first, then an open END drawer, and leaves the activity
        // only when neither is open.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                mDrawerLayout.closeDrawer(GravityCompat.END);
            } else {
                super.onBackPressed();
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning from login or profile editing shows the new
        // state. getHeaderView(0) requires the NavigationView to have a header.
        View navigationHeaderView = navigationView.getHeaderView(0);
        TextView txtUserFullName = navigationHeaderView.findViewById(R.id.txt_user_name);
        Menu menuNav = navigationView.getMenu();
        // When logged in, login is hidden and profile editing is shown. The header shows the first
        // and last name only if getIsRegistered is true, and a fixed text otherwise. When not
        // logged in, the visibility is reversed and a different fixed text is shown.
        if (assistant.getIsLogedIn() && !assistant.getUserToken().equals("")) {
            menuNav.findItem(R.id.nav_login_register).setVisible(false);
            menuNav.findItem(R.id.nav_update_user).setVisible(true);
            if (assistant.getIsRegistered()) {
                txtUserFullName.setText(assistant.getUserName() + " " + assistant.getUserLastName());
            } else {
                txtUserFullName.setText("نام وارد نشده");
            }
        } else {
            menuNav.findItem(R.id.nav_update_user).setVisible(false);
            menuNav.findItem(R.id.nav_login_register).setVisible(true);
            txtUserFullName.setText("کاربر وارد نشده");
        }
    }
}
