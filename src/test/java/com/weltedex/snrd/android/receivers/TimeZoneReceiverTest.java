package com.weltedex.snrd.android.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeZoneReceiverTest {

    @Test
    public void emitsTheCurrentZoneThenTheZoneOfEachBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        TimeZoneReceiver receiver = new TimeZoneReceiver();
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
        List<TimeZone> zones = new ArrayList<>();
        receiver.timeZoneChanges().subscribe(zones::add);

        context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra(Intent.EXTRA_TIMEZONE, "Asia/Tokyo"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, zones.size());
        assertEquals(TimeZone.getDefault(), zones.get(0));
        assertEquals("Asia/Tokyo", zones.get(1).getID());
    }
}
