package com.weltedex.snrd.fsm.api;

import com.weltedex.snrd.api.AbstractHttpClient;
import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.core.storage.WarrantScreen;
import com.weltedex.snrd.core.util.callback.LogWriter;

/**
 * The app's server API factory, giving the API the client of {@link FsmServiceApiTest#withoutLicenceCheck},
 * so that an app graph built with it reaches the stand-in from behind the licence check.
 */
public class BehindTheLicenceCheck extends ServerApiModule {
    @Override
    ServerApi provideServerApi(WarrantScreen storage, AbstractHttpClient httpClient) {
        return super.provideServerApi(storage, FsmServiceApiTest.withoutLicenceCheck(new LogWriter() {
            @Override
            public void logRequest(String type, String fileName, int level, String message) {
            }

            @Override
            public void logFailure(String tag, String details, Throwable thr) {
            }
        }));
    }
}
