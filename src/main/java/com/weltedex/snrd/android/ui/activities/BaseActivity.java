package com.weltedex.snrd.android.ui.activities;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.weltedex.snrd.android.Application;
import com.weltedex.snrd.android.ApplicationComponent;

/**
 * Base of every screen: hands out the application's object graph. The three getters return the
 * same component; subclasses use the one their code names.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The application must be {@link Application}, which builds the component when it starts.
     */
    public ApplicationComponent getComponent() {
        return ((Application) getApplication()).getComponent();
    }

    protected ApplicationComponent getAppComponent() {
        return getComponent();
    }

    protected ApplicationComponent getActivityComponent() {
        return getComponent();
    }

    /**
     * Makes the toolbar the action bar; its up button closes the screen.
     */
    protected void setUpToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
    }
}
