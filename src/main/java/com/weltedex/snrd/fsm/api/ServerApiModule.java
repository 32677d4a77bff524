/*
 * Builds the server API as an FsmServiceApi aimed at the storage's service URL name, reusing the
 * given HTTP client.
 */
package com.weltedex.snrd.fsm.api;

import com.weltedex.snrd.api.AbstractHttpClient;
import com.weltedex.snrd.api.ServerApi;
import com.weltedex.snrd.core.storage.WarrantScreen;

public class ServerApiModule {
    ServerApi provideServerApi(WarrantScreen storage, AbstractHttpClient httpClient) {
        return new FsmServiceApi(storage.getServiceUrlName(), httpClient);
    }
}
