package com.weltedex.snrd.usecase;

import com.weltedex.snrd.errors.LicenseException;
import com.weltedex.snrd.exception.UseCaseException;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Base class for use cases. Every {@link LicenseException} raised by a use case stream
 * is also published to a subject shared by all use cases.
 */
public abstract class BaseUseCase<TResult, TParams> {
    /**
     * Static, so one subject is shared by every use case instance; it holds no history, so
     * subscribers see only errors raised after they subscribe.
     */
    private static final PublishSubject<LicenseException> subject = PublishSubject.create();

    protected BaseUseCase() {}

    protected static Observable<LicenseException> getSubject() {
        return subject;
    }

    protected abstract Observable<TResult> buildObservable(final TParams params) throws UseCaseException;

    /**
     * Passes null as the parameter; on a build failure it returns null instead of throwing, so
     * callers must check the result.
     */
    public final Observable<TResult> execute() {
        try {
            return executeWith(null);
        } catch (UseCaseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Строит поток событий через {@link #buildObservable}; ошибки {@link LicenseException}
     * дополнительно пересылаются в общий subject
     * @param parameters параметры use кейса
     * @return observable c событиями use кейса
     * @throws UseCaseException если поток не удалось построить
     */
    public final Observable<TResult> executeWith(final TParams parameters) throws UseCaseException {
        // A null result from a subclass would fail here with a NullPointerException.
        final Observable<TResult> observable = buildObservable(parameters);

        return observable.doOnError(new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {
                // The error is only copied to the subject; it still reaches this stream's own
                // subscriber unchanged.
                if (throwable instanceof LicenseException) {
                    subject.onNext((LicenseException) throwable);
                }
            }
        });
    }
}
