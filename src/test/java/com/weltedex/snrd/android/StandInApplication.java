package com.weltedex.snrd.android;

import com.weltedex.snrd.fsm.api.BehindTheLicenceCheck;

/**
 * The app for tests of screens that need the server: {@link #restart()} builds its graph again as
 * {@link Application#onCreate()} does, once the storage holds a sign-in at a running stand-in, with
 * the server API reaching it from behind the licence check (the stand-in grants no licence).
 */
public class StandInApplication extends Application {
    private ApplicationComponent standIn;

    public void restart() {
        standIn = AppComponentImpl.builder().appModule(new AppModule(this)).surveyHistoryFactory(new BehindTheLicenceCheck()).build();
        standIn.inject(this);
        standIn.appDependencies();
        presenter.bind(this);
    }

    @Override
    public ApplicationComponent getComponent() {
        return standIn != null ? standIn : super.getComponent();
    }
}
