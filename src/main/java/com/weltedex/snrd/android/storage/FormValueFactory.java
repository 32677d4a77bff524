package com.weltedex.snrd.android.storage;

import com.weltedex.snrd.core.storage.Sized;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FormValueFactory implements Factory<Sized> {
  private final StorageModule module;
  private final Provider<SurveyFormSource> provider;

  public FormValueFactory(StorageModule module, Provider<SurveyFormSource> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override public Sized get() {
    return provideFormValue(module, provider.get());
  }

  public static FormValueFactory create(StorageModule module,
      Provider<SurveyFormSource> provider) {
    return new FormValueFactory(module, provider);
  }

  public static Sized provideFormValue(StorageModule instance,
      SurveyFormSource data) {
    // The module method's return value is discarded, so only its side effects matter; the null
    // check below then applies to the injected source.
    instance.provideFormValue(data);
    Preconditions.checkNotNull(data, "Cannot return null from a non-@Nullable @Provides method");
    // The form source itself is handed out as the provided value
    return (Sized) data;
  }
}
