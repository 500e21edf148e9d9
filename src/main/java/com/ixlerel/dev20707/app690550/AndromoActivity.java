package com.ixlerel.dev20707.app690550;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Base of every screen: applies the theme passed in the intent, sets the content view and the
 * action bar, and on list screens reachable through "material" navigation fills the navigation
 * drawer with the screens of R.array.activity_000_classes.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;

    /**
     * Decides whether an activity is one of the screens its own navigation lists.
     */
    public static class ParentReachabilityChecker {

        /**
         * Holds when the activity's class is one of its getParentClassNamesArray() entries, which
         * are class names relative to the package. Only "material" navigation exists, so the type
         * is not read.
         */
        public boolean isReachable(AndromoActivity activity, String navigationType) {
            String className = activity.getClass().getName();
            String prefix = activity.getPackageName() + ".";
            for (String parentClassName : activity.getParentClassNamesArray()) {
                if (className.equals(prefix + parentClassName)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int themeResourceId = getIntent().getIntExtra("ThemeResourceId", 0);
        if (themeResourceId != 0) {
            setTheme(themeResourceId);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            ActionBar actionBar = getSupportActionBar();
            if (isDetailActivity()) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            } else if (isParentReachable()) {
                setUpNavigationDrawer();
                actionBar.setHomeAsUpIndicator(new DrawerArrowDrawable(actionBar.getThemedContext()));
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * Lists the screens by title in the drawer panel of the layout; picking one opens it.
     */
    private void setUpNavigationDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        final String[] classNames = getResources().getStringArray(R.array.activity_000_classes);
        String[] titles = new String[classNames.length];
        for (int i = 0; i < classNames.length; i++) {
            titles[i] = IntentFactory.getActivityTitle(this, i);
        }
        ListView drawerList = findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                Class<?> screenClass;
                try {
                    screenClass = Class.forName(getPackageName() + "." + classNames[position]);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                IntentLauncher.launch(AndromoActivity.this, IntentFactory.createIntent(AndromoActivity.this, screenClass));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the layout of the screen; called from onCreate.
     */
    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    /**
     * A detail screen shows up navigation instead of the drawer.
     */
    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    /**
     * Class names, relative to the package, of the screens the navigation lists.
     */
    public abstract String[] getParentClassNamesArray();

    /**
     * Title and type the screen reports for analytics. No analytics service is rebuilt, so
     * nothing reads them.
     */
    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * Hook for loading ads after the screen has shown; no caller is rebuilt.
     */
    public void onDelayedAdLoad() {
    }

    public void setToolbarTitle(int resId) {
        getSupportActionBar().setTitle(resId);
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }
}
