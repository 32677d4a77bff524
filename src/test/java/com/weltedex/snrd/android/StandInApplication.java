package com.weltedex.snrd.android;

import com.weltedex.snrd.fsm.api.BehindTheLicenceCheck;

/**
 * The app for tests of screens that need the server: its graph, built as {@link Application#onCreate()}
 * builds it (again at {@link StartApp#restart()}, once the storage holds a sign-in at a running
 * stand-in), has the server API reach the stand-in from behind the licence check (the stand-in
 * grants no licence).
 */
public class StandInApplication extends Application {
    private ApplicationComponent standIn;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built after super.onCreate, so it replaces the graph the base class built. Only the
        // server API module differs.
        standIn = AppComponentImpl.builder().appModule(new AppModule(this)).serverApiModule(new BehindTheLicenceCheck()).build();
        standIn.inject(this);
        standIn.appDependencies();
        // presenter is set by inject above, so bind must come after it.
        presenter.bind(this);
    }

    @Override
    public ApplicationComponent getComponent() {
        // Falls back to the base graph until onCreate has built this one.
        return standIn != null ? standIn : super.getComponent();
    }
}
