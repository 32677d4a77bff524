/*
 * Declares a scheduler that starts synchronization, can be switched on or off, and publishes its
 * progress as a stream of status values. Each value carries one SyncPhase. A failed run arrives as
 * a SyncFailure, whose phase is fixed to SynchronizationFailed and which holds the license error.
 */
package com.weltedex.snrd.sync;

import com.weltedex.snrd.errors.LicenseException;

import java.io.Serializable;

import rx.Observable;

public abstract class SyncScheduler {
	/**
	 * Serializable so that status values can be stored or passed between components.
	 */
	public static class SyncStatusValue implements Serializable {
		private final SyncPhase phase;

		public SyncStatusValue(SyncPhase phase) {
			this.phase = phase;
		}

		public SyncPhase getPhase() {
			return phase;
		}
	}

	public static enum SyncPhase {
		Idle,
		IdleWaiting,
		IdleForRetry,
		SynchronizationInProgress,
		SynchronizationCompleted,
		SynchronizationFailed,
	}

	/**
	 * Subscribers can detect this subtype to read the error; the constructor sets the phase on its
	 * own.
	 */
	public static class SyncFailure extends SyncStatusValue {
		private final LicenseException error;

		public SyncFailure(LicenseException e) {
			super(SyncPhase.SynchronizationFailed);

			this.error = e;
		}

		public LicenseException getError() {
			return error;
		}
	}

	protected SyncScheduler() {
	}

	public abstract Observable<SyncStatusValue> observeStatus();

	public abstract void startSync();

	public abstract void setEnabled(boolean value);
}
