/*
 * Presents one well-known diet: a collapsing header with an image picked from the diet's English
 * name, a title built from its display name, and a two-tab pager with a sample-diet fragment and a
 * description fragment. start() packs the diet ID and both names as extras. onCreate reads them
 * back from the extras or from saved state, and onSaveInstanceState writes them again under the
 * same keys. Both fragments get the diet ID through one shared arguments Bundle. The activity also
 * listens for app-bar offset changes and turns each offset into a percentage of the total scroll
 * range.
 */
package ir.selneza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import ir.selneza.app.R;
import ir.selneza.app.fragment.DietFamousDescFragment;
import ir.selneza.app.fragment.DietFamousDetailFragment;
import ir.selneza.app.model.PublicObject;

import java.util.ArrayList;
import java.util.List;

public class DietFamousActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener {

    private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 20;
    private boolean mIsAvatarShown = true;
    private ImageView mImage;
    public PublicObject publicObject;
    public Typeface primaryFont, secondaryFont;
    private TextView mTitle;
    private int mMaxScrollSize;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private int dietID;
    private String dietName;
    private String dietEnglishName;

    private int[] tabIcons = {
            R.drawable.ic_arrow_forward_24dp,
            R.drawable.ic_arrow_forward_24dp,
            R.drawable.ic_arrow_forward_24dp
    };

    /**
     * The extra keys here must match the ones onCreate reads; dietID is sent as an int and read
     * back with getInt.
     */
    public static void start(Context context, int dietID, String dietName, String dietEnglishName) {
        context.startActivity(new Intent(context, DietFamousActivity.class).putExtra("dietID", dietID)
                .putExtra("dietName", dietName).putExtra("dietEnglishName", dietEnglishName));
    }

    /**
     * Must run after tabLayout.setupWithViewPager, because getTabAt returns null until the tabs
     * exist. Tab 0 is labelled for the first fragment added in setupViewPager and tab 1 for the
     * second.
     */
    private void setupTabIcons() {

        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_diet_famous, null);
        tabOne.setTypeface(primaryFont);
        tabOne.setText("نمونه رژیم");
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_diet_famous, null);
        tabTwo.setTypeface(primaryFont);
        tabTwo.setText("توضیحات");
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    private void setupViewPager(final ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Both fragments receive this same Bundle, so they see the same dietID.
        Bundle bundle = new Bundle();
        bundle.putInt("dietID", dietID);

        Fragment sampleDetailFragment = new DietFamousDetailFragment();
        sampleDetailFragment.setArguments(bundle);

        Fragment sampleDescFragment = new DietFamousDescFragment();
        sampleDescFragment.setArguments(bundle);

        // Insertion order sets page order: page 0 is the detail fragment and page 1 is the
        // description fragment.
        adapter.addFrag(sampleDetailFragment);
        adapter.addFrag(sampleDescFragment);

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_famous);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                // Without extras dietEnglishName stays null and the split in onCreate throws, so
                // callers must pass "dietEnglishName", as start() does.
                dietID = 0;
                dietName = null;
                dietEnglishName = null;
            } else {
                dietID = extras.getInt("dietID");
                dietName = extras.getString("dietName");
                dietEnglishName = extras.getString("dietEnglishName");
            }
        } else {
            // Restores the values onSaveInstanceState stored; the int was boxed to Integer on save
            // and is unboxed by this cast.
            dietID = (int) savedInstanceState.getSerializable("dietID");
            dietName = (String) savedInstanceState.getSerializable("dietName");
            dietEnglishName = (String) savedInstanceState.getSerializable("dietEnglishName");
        }
        publicObject = new PublicObject(getApplicationContext());
        primaryFont = publicObject.getPrimaryFont();
        secondaryFont = publicObject.getSecondaryFont();


        AppBarLayout cardAppbar = findViewById(R.id.materialup_appbar);
        Toolbar toolbar = findViewById(R.id.materialup_toolbar);
        mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setTypeface(primaryFont);
        mTitle.setText("رژیم " + dietName);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.main_collapsing);

        mImage = collapsingToolbarLayout.findViewById(R.id.materialup_profile_backdrop);
        // The drawable name comes from the first word of the English name, lower-cased. For
        // example, "Keto Diet" gives "Keto" and then "diet_keto"; getIdentifier returns 0 if no
        // drawable has that name.
        String firstWord = dietEnglishName.split(" ")[0];
        final int drawableResourceId = this.getResources().getIdentifier("diet_" + firstWord.toLowerCase(), "drawable", this.getPackageName());
        Glide.with(this)
                .load(drawableResourceId)
                .transition(DrawableTransitionOptions.withCrossFade())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mImage);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cardAppbar.addOnOffsetChangedListener(this);

        // Read once here; the range can still be 0 before layout, and onOffsetChanged checks for
        // that.
        mMaxScrollSize = cardAppbar.getTotalScrollRange();

        viewPager = findViewById(R.id.materialup_viewpager);
        setupViewPager(viewPager);
        // The screen opens on page 1, the description fragment; the tab layout attached below
        // takes its selection from the pager.
        viewPager.setCurrentItem(1);
        tabLayout = findViewById(R.id.materialup_tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("dietID", dietID);
        outState.putSerializable("dietName", dietName);
        outState.putSerializable("dietEnglishName", dietEnglishName);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Before layout the range can read 0, so it is fetched again here, since the division
        // below needs a non-zero range.
        if (mMaxScrollSize == 0)
            mMaxScrollSize = appBarLayout.getTotalScrollRange();

        // For example, an offset of -150 with a range of 300 gives 150 * 100 / 300 = 50; integer
        // division drops any remainder.
        int percentage = (Math.abs(verticalOffset)) * 100 / mMaxScrollSize;
    }

    /**
     * Serves fragments by position from a list filled through addFrag, so the page count and order
     * come entirely from those calls.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFrag(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

}
