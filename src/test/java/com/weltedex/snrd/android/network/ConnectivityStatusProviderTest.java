package com.weltedex.snrd.android.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.weltedex.snrd.api.NetworkStatusProvider;
import com.weltedex.snrd.api.NetworkStatusProvider.NetworkStatus;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityStatusProviderTest {

    private static NetworkInfo network(NetworkInfo.State state) {
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        return ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state);
    }

    private static Boolean[] connected(TestSubscriber<NetworkStatus> subscriber) {
        return subscriber.getOnNextEvents().stream().map(s -> s.connected).toArray(Boolean[]::new);
    }

    @Test
    public void statusFollowsTheConnectivityBroadcastAndIsSharedWithLaterSubscribers() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(network(NetworkInfo.State.CONNECTED));
        NetworkStatusProvider provider = new ConnectivityStatusProviderFactory(() -> context).get();

        TestSubscriber<NetworkStatus> first = new TestSubscriber<>();
        provider.getStatus().subscribe(first);
        first.awaitValueCount(1, 5, TimeUnit.SECONDS);

        shadowOf(manager).setActiveNetworkInfo(network(NetworkInfo.State.CONNECTING));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        first.awaitValueCount(2, 5, TimeUnit.SECONDS);
        assertEquals("CONNECTING is not connected yet", Arrays.asList(true, false), Arrays.asList(connected(first)));

        TestSubscriber<NetworkStatus> later = new TestSubscriber<>();
        provider.getStatus().subscribe(later);
        later.awaitValueCount(1, 5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(false), Arrays.asList(connected(later)));
    }
}
