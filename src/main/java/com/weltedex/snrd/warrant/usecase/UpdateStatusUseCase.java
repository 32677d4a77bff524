/*
 * Sets a new status on each warrant matched by the params and records a status action for it,
 * through the WarrantUseCase template. Done is accepted only through DoneParams, which also
 * requires every task of the warrant to be Done or Failed and records a DoneWarrantStatusAction
 * carrying a note. For a warrant not in jeopardy and a status the location action supports, a
 * location listener is then set. On a non-null fix it looks the warrant up again by key and
 * records an UpdateWarrantStatusLocationAction.
 */
package com.weltedex.snrd.warrant.usecase;

import com.weltedex.snrd.errors.InvalidStateException;
import com.weltedex.snrd.location.LocationService;
import com.weltedex.snrd.sync.WarrantRepository;
import com.weltedex.snrd.specification.Specification;
import com.weltedex.snrd.specification.warrant.WarrantSpecification;
import com.weltedex.snrd.entities.model.Task;
import com.weltedex.snrd.entities.model.actions.DoneWarrantStatusAction;
import com.weltedex.snrd.entities.model.actions.UpdateWarrantStatusAction;
import com.weltedex.snrd.entities.model.actions.UpdateWarrantStatusLocationAction;
import com.weltedex.snrd.entities.model.warrant.Warrant;
import com.weltedex.snrd.entities.model.warrant.WarrantBase;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.Calendar;

/**
 * Warrant status update use case
 */
public class UpdateStatusUseCase extends WarrantUseCase<UpdateStatusUseCase.UpdateStatusParams> {
    private final LocationService locationProvider;

    UpdateStatusUseCase(WarrantRepository warrantRepository, LocationService locationProvider) {
        super(warrantRepository);
        this.locationProvider = locationProvider;
    }

    @Override
    protected boolean canRun(UpdateStatusParams params) {
        // Example: plain UpdateStatusParams with Done gives false, so WarrantUseCase throws
        // UseCaseException before any lookup; DoneParams, or any other status, gives true.
        return params instanceof DoneParams || params.status != WarrantBase.Status.Done;
    }

    @Override
    protected void applyTo(Warrant warrant, UpdateStatusParams params) {
        UpdateWarrantStatusAction action;
        if (params instanceof DoneParams) {
            // Runs before this warrant is touched, so an open task leaves its status unchanged;
            // the InvalidStateException reaches onError through WarrantUseCase.
            checkNoOpenTasks(warrant);
            action = new DoneWarrantStatusAction(
                warrant.getKey(),
                Calendar.getInstance(),
                ((DoneParams)params).doneNote);
        } else {
            action = new UpdateWarrantStatusAction(
                warrant.getKey(),
                Calendar.getInstance(),
                params.status);
        }

        applyStatusAction(warrant, action);
    }

    private void applyStatusAction(final Warrant warrant, final UpdateWarrantStatusAction action) {
        // Taken from the action, so the same value drives the new status, the support check and
        // the later location action.
        final WarrantBase.Status status = action.getStatus();

        warrant.setStatus(status);
        warrant.addAction(action);

        if (warrant.isJeopardy() || !UpdateWarrantStatusLocationAction.isStatusSupported(status)) {
            return;
        }

        // The listener adds actions to the warrants returned by a fresh lookup by key, not to the
        // captured warrant object.
        locationProvider.setListener(location -> {
            if (location == null) {
                return;
            }

            UpdateStatusUseCase.this.repository.subscribeWarrants(
                WarrantSpecification.withCodes(warrant.getKey()),
                targetWarrants -> {
                    for (Warrant targetWarrant : targetWarrants) {
                        targetWarrant.addAction(new UpdateWarrantStatusLocationAction(
                            targetWarrant.getKey(),
                            Calendar.getInstance(),
                            status,
                            location));
                    }
                },
                null,
                null);
        });
    }

    private static void checkNoOpenTasks(Warrant warrant) {
        // Null tasks are ignored, and any status other than Done or Failed counts as open; for
        // example, tasks [Done, null, Failed] pass.
        boolean anyTaskOpen = Iterables.any(warrant.getTasks(), new Predicate<Task>() {
            @Override
            public boolean apply(Task task) {
                if (task == null) {
                    return false;
                }

                Task.Status taskStatus = task.getStatus();
                return taskStatus != Task.Status.Done && taskStatus != Task.Status.Failed;
            }
        });

        if (anyTaskOpen) {
            throw new InvalidStateException();
        }
    }

    public static class UpdateStatusParams extends WarrantParams {
        /**
         * DoneParams always fixes this to Done, which is the value canRun tests.
         */
        public final WarrantBase.Status status;

        public UpdateStatusParams(Specification<Warrant> specification, WarrantBase.Status status) {
            super(specification);
            this.status = status;
        }
    }

    public static class DoneParams extends UpdateStatusParams {
        private String doneNote;

        public DoneParams(Specification<Warrant> specification, String doneNote) {
            super(specification, WarrantBase.Status.Done);
            this.doneNote = doneNote;
        }
    }
}
