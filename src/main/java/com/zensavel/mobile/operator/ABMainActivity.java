/*
 * Home screen: it hosts a navigation drawer and puts a SearchFragment in container_body. onCreate
 * sets up the drawer, loads the city lists and takes any "Search" extra, then showMainFragment
 * passes the cities, the notification flag and the search data to a new fragment as arguments.
 * Drawer items either rebuild the fragment or open other screens; the cancel and trips screens are
 * started for a result. onRestart and onActivityResult push a new journey date or search into the
 * fragment already on screen. Back closes an open drawer first, then needs a second press within 3
 * seconds to finish.
 */
package com.zensavel.mobile.operator;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.zensavel.mobile.operator.datamodel.ABSearchData;
import com.zensavel.mobile.operator.search.SearchFragment;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.app.mayuriTravels.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ABMainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, and overwritten with "ABMainFragment" by showMainFragment before it is used as the
     * transaction tag.
     */
    private static String fragmentTag = ABMainActivity.class.getSimpleName();
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * exitPending is set by the first back press and cleared 3000 ms later; hasNotification comes
     * from the launching intent and is passed on to the fragment.
     */
    private boolean exitPending, hasNotification;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * loadCities replaces popularCities with a new list on each call but refills searchedCities in
     * the same object.
     */
    private ArrayList<String> popularCities, searchedCities;
    private Bundle fragmentArgs;
    private ABSearchData searchData;
    AppHelper appHelper;

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Only a press made while the 3-second window is still open finishes the activity.
            if (exitPending) {
                finish();
            } else {
                Toast.makeText(this,
                               "Press Back again to Exit.",
                               Toast.LENGTH_SHORT).show();
                exitPending = true;

                // Reset exit pending
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 3000);
            }
        }
    }

    @Override
    protected void onRestart() {

        // The journey date kept in AppHelper is pushed into the fragment on return. The cast
        // relies on container_body holding the SearchFragment placed by showMainFragment.
        String jDate = appHelper.getJDate();
        if(jDate != null) {
            SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.container_body);
            searchFragment.setJourneyDate(jDate);
        }
        // Reloading picks up any searches saved while this activity was stopped.
        loadCities();
        super.onRestart();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abmain);
        appHelper = AppHelper.getInstance(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        String searchTitle = getResources().getString(R.string.app_title);
        getSupportActionBar().setTitle(AppHelper.getInstance(this).getRegularSpannable(searchTitle));

        searchedCities = new ArrayList<String>();
        popularCities = new ArrayList<String>();
        searchData = new ABSearchData();

        hasNotification = getIntent().getBooleanExtra("hasNotification", false);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close );
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        loadCities();
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemTextColor(ColorStateList.valueOf(Color.BLACK));

        // This toggle replaces the first one as the drawer listener. On open and close it rebuilds
        // the options menu, and while the drawer slides it brings the drawer view to the front and
        // requests a new layout, so the drawer draws above the content.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View view) {

                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                drawerLayout.bringChildToFront(drawerView);
                drawerLayout.requestLayout();
            }

        };
        drawerLayout.setDrawerListener(drawerToggle);

            // A "Search" extra replaces the empty ABSearchData made above. If extras exist but
            // have no such key, searchData becomes null and showMainFragment leaves it out of the
            // arguments.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                searchData = (ABSearchData) extras.getSerializable("Search");
            }


            // The fragment is built last because its arguments are filled from the city lists and
            // searchData prepared above.
            showMainFragment();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The ids are checked one after another and at most one matches. The drawer is closed in
        // every case, and returning true marks the item as handled.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            showMainFragment();
        }

        // Cancel uses request code 1001 and trips uses 1003. onActivityResult here switches on the
        // result code, and the trips screen sends back 1002 when it forwards a search.
        if (id == R.id.nav_cancelticket) {

            Intent intent = new Intent(ABMainActivity.this,
                    ABCancelTicketFragment.class);
            startActivityForResult(intent, 1001);

        }

        if (id == R.id.nav_mytrips) {

            Intent intent = new Intent(ABMainActivity.this,
                    ABOperatorTripsActivity.class);
            startActivityForResult(intent, 1003);
        }

        if (id == R.id.nav_writefeedback) {

            Intent intent = new Intent(ABMainActivity.this,
                    ABWriteFeedbackFragment.class);
            startActivity(intent);

        }

        if (id == R.id.nav_termsandconditions) {

            Intent intent = new Intent(ABMainActivity.this,
                    ABOperatorTermsConditions.class);
            startActivity(intent);

        }

        if (id == R.id.nav_aboutus) {
            Intent intent = new Intent(ABMainActivity.this,
                    ABOperatorAboutActivity.class);
            startActivity(intent);
        }

        if (id == R.id.nav_contactus) {
            Intent intent = new Intent(ABMainActivity.this,
                    ABOperatorContactUsActivity.class);
            startActivity(intent);
        }

        drawerLayout.closeDrawer(Gravity.LEFT);
        return true;
    }

    private void showMainFragment() {

        // A fresh Bundle is built on every call, so the fragment gets the current city lists and
        // search data.
        fragmentArgs = new Bundle();
        fragmentArgs.putStringArrayList("popularCities", popularCities);
        fragmentArgs.putStringArrayList("searchedCities", searchedCities);
        fragmentArgs.putBoolean("hasNotification", hasNotification);
        if (searchData != null) {
            fragmentArgs.putSerializable("Search", searchData);
        }

        Fragment fragment = new SearchFragment();
        fragmentTag = "ABMainFragment";
        if (fragment != null) {
            fragment.setArguments(fragmentArgs);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Replaces whatever is in container_body and records the transaction on the back stack
            // under the same tag.
            transaction.replace(R.id.container_body, fragment, fragmentTag)
                    .addToBackStack(fragmentTag)
                    .commit();
        }
        // When called from the drawer's home item, this closes the still-open drawer.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    private void loadCities() {

        // Popular cities come from resources, searched cities from saved searches (refilled in
        // place, as the fragment holds this list)
        searchedCities.clear();
        popularCities = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.cities_list)));
        ArrayList<ABSearchData> allSearches = null;

        try {
            // Stored searches are read through Sugar ORM. Any exception leaves allSearches null,
            // so only the popular list is refilled.
            allSearches = (ArrayList<ABSearchData>) ABSearchData.listAll(ABSearchData.class);

        } catch(Exception e){

        }

        if (allSearches != null) {
            // The source and destination of each search are added once each, in order of first
            // appearance; for example, searches A→B and B→C give [A, B, C].
            for (int i = 0; i < allSearches.size(); i++) {
                if (!searchedCities.contains(allSearches.get(i).getSourcename())) {
                    searchedCities.add(allSearches.get(i).getSourcename());
                }
                if (!searchedCities.contains(allSearches.get(i).getDestinationname())) {
                    searchedCities.add(allSearches.get(i).getDestinationname());
                }
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {


            case 1002: {


                // When data is null the Bundle stays empty, so getSerializable("Search") returns
                // null and applySearchData receives null.
                fragmentArgs = new Bundle();

                if (data != null)
                    fragmentArgs = data.getBundleExtra("searchInfo");
                if (fragmentArgs != null) {
                    searchData = (ABSearchData) fragmentArgs.getSerializable("Search");


                    SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.container_body);
                    searchFragment.applySearchData(searchData);
                }
                break;
            }

            case 1003: {

                // A result code of 1003 makes the fragment re-check its journey date against the
                // one stored in AppHelper.
                String jDate = appHelper.getJDate();
                SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.container_body);
                searchFragment.checkJourneyDate(jDate);
                break;
            }
        }


    }

}
