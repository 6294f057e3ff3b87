/*
 * Shows a contact screen laid out right to left where the platform supports it, with the primary
 * font applied to the toolbar title and text views. The toolbar's navigation icon acts like the
 * back button. Two rows hand off to outside apps: the call row opens the dialer with a fixed
 * number, and the email row opens a chooser to send a message to a fixed address with a preset
 * subject.
 */
package ir.selneza.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.selneza.app.R;
import ir.selneza.app.model.PublicObject;

public class ContactUsActivity extends AppCompatActivity {

    Toolbar toolbar;
    LinearLayout callLayout, emailLayout;
    TextView callText, emailText, aboutUsText, toolbarTitle;
    Typeface primaryFont;
    public PublicObject publicObject;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_contact_us);

        // setLayoutDirection exists only from API 17, so older devices keep the default layout
        // direction.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        publicObject = new PublicObject(this);
        primaryFont = publicObject.getPrimaryFont();
        publicObject.getSecondaryFont();

        toolbar = findViewById(R.id.m_toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);

        toolbarTitle.setTypeface(primaryFont);
        toolbarTitle.setText(getString(R.string.nav_contact_us));

        // Delegating to onBackPressed makes the navigation icon close the screen the same way the
        // device back button does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUsActivity.this.onBackPressed();
            }
        });

        emailText = this.findViewById(R.id.tv_email);
        callText = this.findViewById(R.id.tv_call);
        callLayout = this.findViewById(R.id.ll_call);
        emailLayout = this.findViewById(R.id.ll_email);
        aboutUsText = this.findViewById(R.id.tv_about_us);

        emailText.setTypeface(primaryFont);
        callText.setTypeface(primaryFont);
        aboutUsText.setTypeface(primaryFont);

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // ACTION_DIAL only fills in the number in the dialer without placing the call;
                    // if the dialer cannot be started, the exception is caught and the click has
                    // no effect.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:+15555550100"));
                    startActivity(intent);

                } catch (Exception e) {

                }

            }
        });

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle email messages.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL,
                        new String[] { "support@mail.example" });
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        " گزارش از برنامه ");
                try {
                    // The chooser lets the user pick a mail app; when none can handle the intent,
                    // the ActivityNotFoundException is caught and nothing happens.
                    startActivity(Intent.createChooser(intent,
                            " ارسال ایمیل "));
                } catch (ActivityNotFoundException ex) {

                }
            }
        });

    }

}
