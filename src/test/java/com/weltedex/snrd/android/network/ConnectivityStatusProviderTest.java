/*
 * Checks that a Wi-Fi network still in the CONNECTING state is reported as not connected. A
 * connecting network info is put into Robolectric's shadow connectivity manager, and the provider
 * is built through its generated factory with the application context. A test subscriber on the
 * status stream then reads the first emission.
 */
package com.weltedex.snrd.android.network;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltedex.snrd.api.NetworkStatusProvider.NetworkStatus;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityStatusProviderTest {

    @Test
    public void connectingCountsAsNotConnectedYet() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        TestSubscriber<NetworkStatus> subscriber = new TestSubscriber<>();
        new ConnectivityStatusProviderFactory(() -> context).get().getStatus().subscribe(subscriber);
        // The returned flag is ignored, so if no value arrives in five seconds, get(0) below
        // throws instead of the assertion failing.
        subscriber.awaitValueCount(1, 5, TimeUnit.SECONDS);
        assertFalse(subscriber.getOnNextEvents().get(0).connected);
    }
}
