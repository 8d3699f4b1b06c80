package io.virtualapp.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {

    @Test
    public void fromTheApplicationANewTaskCarriesTheExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("id", "7");
        ActivityUtils.startActivity(app, Activity.class, true, bundle);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("7", intent.getStringExtra("id"));
    }

    @Test
    public void fromAnActivityItFinishesWhenAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startActivity(activity, Activity.class, true, null);

        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void aGivenFragmentStartsIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecordingFragment fragment = new RecordingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        ActivityUtils.startActivity(activity, fragment, Activity.class, false, null);

        assertNotNull(fragment.started);
        assertSame(fragment.started, shadowOf(activity).getNextStartedActivity());
    }

    public static class RecordingFragment extends Fragment {
        Intent started;

        @Override
        public void startActivity(Intent intent) {
            started = intent;
            super.startActivity(intent);
        }
    }
}
