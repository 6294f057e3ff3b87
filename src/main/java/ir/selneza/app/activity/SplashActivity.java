/*
 * Shows a full-screen splash, starts NetworkChangeService, and after a short delay routes to
 * LoginActivity or MainActivity depending on whether the local profile database exists. The
 * on-screen button stops that same service Intent. The routing runs on a separate thread. When the
 * database exists, UpdateVersion.setUpdates runs before MainActivity is opened.
 */
package ir.selneza.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import ir.selneza.app.R;
import ir.selneza.app.model.PublicObject;
import ir.selneza.app.other.NetworkChangeService;
import ir.selneza.app.other.SQL;
import ir.selneza.app.other.UpdateVersion;

public class SplashActivity extends Activity {
    private static String TAG = SplashActivity.class.getName();
    public PublicObject publicObject;
    public Typeface primaryFont;
    public TextView tvSlogan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        publicObject = new PublicObject(getApplicationContext());
        primaryFont = publicObject.getPrimaryFont();

        tvSlogan = findViewById(R.id.tv_slogan);
        tvSlogan.setTypeface(primaryFont);

        // The anonymous listener captures intent, so it must stay effectively final.
        Intent intent = new Intent(this, NetworkChangeService.class);
        startService(intent);

        Button buttonStopService = findViewById(R.id.button);
        buttonStopService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                stopService(intent);

            }
        });

        // The 500 ms sleep and the database check run on this thread so they do not block the UI
        // thread.
        new SplashActivity.IntentLauncher().start();
    }

    @Override

    protected void onResume() {
        super.onResume();
    }

    private class IntentLauncher extends Thread {
        @Override
        /**
         * Sleep for some time and than start new
         * activity.
         */

        public void run() {
            try {
                // Sleeping
                Thread.sleep(500);
                Intent intent;

                // SQL Object
                SQL sql = new SQL(getApplicationContext());

                // Start activity
                if (!sql.DbExists()) {
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                } else {
                    // Set Default Updates
                    new UpdateVersion(getApplicationContext()).setUpdates();
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                }

                // Start activity, unless the user has already left the splash screen
                if (SplashActivity.this.isFinishing())
                    return;
                SplashActivity.this.startActivity(intent);

                // Avoid returning to splash when "BACK" button is clicked
                SplashActivity.this.finish();
            } catch (Exception e) {
                // Any exception is only logged, so the splash stays on screen with no navigation.
                Log.e(getTag(), e.getMessage());
            }
        }
    }

    static String getTag() {
        return TAG;
    }
}
