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
    return Preconditions.checkNotNull(instance.provideFormValue(data),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
