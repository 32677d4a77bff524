/*
 * Lists what the object graph can fill in and hand out. Each inject overload sets the injected
 * fields of one screen, service or fragment, or of the Application itself. The two accessors
 * return whole objects. Callers inject themselves at creation, as Application.onCreate and the
 * push token service's onCreate do, before they touch their fields.
 */
package com.weltedex.snrd.android;

import com.weltedex.snrd.android.google.play.services.fcm.FcmRegistrationIntentService;
import com.weltedex.snrd.android.sync.SyncService;
import com.weltedex.snrd.android.ui.activities.MaterialsWithdrawalActivity;
import com.weltedex.snrd.android.ui.activities.ProfileActivity;
import com.weltedex.snrd.android.ui.activities.ResolveRequirementsActivity;
import com.weltedex.snrd.android.ui.activities.StartActivity;
import com.weltedex.snrd.android.ui.activities.SurveyActivityBase;
import com.weltedex.snrd.android.ui.activities.SurveyJournalActivity;
import com.weltedex.snrd.android.ui.activities.TaskPhotoActivity;
import com.weltedex.snrd.android.ui.activities.WarrantDescriptionActivity;
import com.weltedex.snrd.android.ui.activities.WarrantDetailsActivity;
import com.weltedex.snrd.android.ui.activities.WarrantsForExecutionActivity;
import com.weltedex.snrd.android.ui.activities.WorkingActivity;
import com.weltedex.snrd.android.ui.fragments.ChooseEmployeeStatusFragment;
import com.weltedex.snrd.presenter.SurveyPresenter;

/**
 * The app's object graph as the application, its services and its screens reach it.
 */
public interface ApplicationComponent {
  void inject(StartActivity activity);

  void inject(WorkingActivity activity);

  void inject(WarrantsForExecutionActivity activity);

  void inject(WarrantDetailsActivity activity);

  void inject(WarrantDescriptionActivity activity);

  void inject(TaskPhotoActivity activity);

  void inject(ResolveRequirementsActivity activity);

  void inject(SyncService service);

  void inject(FcmRegistrationIntentService service);

  /**
   * Application.onCreate calls this first, because presenter.bind(this) right after it needs the
   * injected presenter.
   */
  void inject(Application application);

  void inject(SurveyActivityBase base);

  void inject(SurveyJournalActivity activity);

  void inject(ProfileActivity activity);

  void inject(ChooseEmployeeStatusFragment fragment);

  void inject(MaterialsWithdrawalActivity activity);

  /**
   * Application.onCreate drops the returned object and calls this only so that its dependencies
   * get built at start.
   */
  AppDependencies appDependencies();

  /** A new presenter for each survey screen. */
  SurveyPresenter surveyPresenter();
}
