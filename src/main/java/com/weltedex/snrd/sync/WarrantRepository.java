/*
 * Declares a warrant repository that also acts as a sync run step. It offers RxJava streams of
 * warrants filtered by specification or number, the selected warrant or all warrants, warrant ids
 * for a time zone, and warrant details. It also fetches and uploads task photos.
 */
package com.weltedex.snrd.sync;

import com.weltedex.snrd.sync.impl.SyncRunStep;
import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.entities.model.TaskPhoto;
import com.weltedex.snrd.entities.model.io.StreamSource;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantDetails;
import com.weltedex.snrd.entities.model.warrant.WarrantRecord;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.TimeZone;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

public abstract class WarrantRepository extends SyncRunStep {
    protected WarrantRepository() {
    }

    public abstract StreamSource fetchTaskPhoto(TaskPhoto note) throws IOException;

    public abstract Observable<Warrant> observeWarrant(Specification<Warrant> spec);

    /**
     * Returns the model package's WarrantRecord, not the snapshot record with the same name.
     */
    public abstract Observable<WarrantRecord> observeWarrantByNumber(String number);

    public abstract Observable<Iterable<Long>> observeWarrantIds(TimeZone timeZone);

    /**
     * Callback form of a specification query: results arrive as whole collections through onNext,
     * and completion and errors go to separate actions.
     */
    public abstract void subscribeWarrants(Specification<Warrant> spec, Action1<Collection<Warrant>> onNext,
                                           Action0 onCompleted, Action1<Throwable> onError);

    public abstract Observable<Warrant> observeSelectedWarrant();

    public abstract Observable<WarrantDetails> observeWarrantDetails(String number);

	public abstract Observable<List<Warrant>> observeAllWarrants();

    /**
     * The Void type carries no data; only completion or an error reports the upload's outcome.
     */
    public abstract Observable<Void> uploadTaskPhotos();
}
