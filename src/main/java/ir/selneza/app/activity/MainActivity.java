/*
 * Shows HomeFragment in fragment_container below the toolbar and turns drawer menu picks into new
 * screens. onCreate lays the window out right to left on API 17 and later, sets the toolbar title
 * to the app name in PublicObject's primary font, and makes the toolbar's navigation icon open the
 * drawer. It also registers this activity as the drawer menu's listener. onNavigationItemSelected
 * then closes the drawer and starts the chosen activity.
 */
package ir.selneza.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import ir.selneza.app.R;
import ir.selneza.app.fragment.HomeFragment;
import ir.selneza.app.model.PublicObject;

/**
 * The main screen: HomeFragment under the app's toolbar, and a navigation drawer that opens the
 * profile, the user's diets, the sample diet and the contact page.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept as a field because the toolbar's click listener and onNavigationItemSelected both need
     * it after onCreate returns.
     */
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // View.setLayoutDirection exists only from API 17, so older devices keep the layout
        // direction their resources give.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        drawer = findViewById(R.id.drawer_layout);
        Toolbar toolbar = findViewById(R.id.m_toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(new PublicObject(this).getPrimaryFont());
        toolbarTitle.setText(getString(R.string.app_name));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // After a recreation the fragment manager restores HomeFragment itself, so the fragment is
        // added only on a fresh start and the screen holds one instance.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new HomeFragment())
                    .commit();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Class<?> screen;
        switch (item.getItemId()) {
            case R.id.nav_profile:
                screen = ProfileActivity.class;
                break;
            case R.id.nav_payeh:
                screen = DietsActivity.class;
                break;
            case R.id.nav_diet_sample:
                screen = DietSampleActivity.class;
                break;
            // Every item that is not one of the three ids above opens ContactUsActivity, including
            // any item added to the menu later.
            default:
                screen = ContactUsActivity.class;
                break;
        }
        // The drawer is closed before the new screen starts, so it is shut when the user comes
        // back.
        drawer.closeDrawer(GravityCompat.START);
        startActivity(new Intent(this, screen));
        // Returning true marks the item as handled and selected.
        return true;
    }
}
