package com.norrilio.lite;

import android.view.View;

import com.facebook.accountkit.ui.AccountKitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void noStoredMemberShowsSignIn() {
        LauncherActivity act = Robolectric.setupActivity(LauncherActivity.class);
        assertEquals(View.VISIBLE, act.findViewById(R.id.signInArea).getVisibility());

        act.findViewById(R.id.phoneSignInBtn).performClick();
        assertEquals(AccountKitActivity.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
