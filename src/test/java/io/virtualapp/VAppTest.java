package io.virtualapp;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;


import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VAppTest {

    @After
    public void tearDown() {
        Fresco.shutDown();
    }

    @Test
    public void hostCreatesVAppWhichInitializesFresco() {
        VApp app = (VApp) RuntimeEnvironment.getApplication();
        assertSame(app, VApp.getApp());
        assertSame(app, VApp.getInstance());

        View root = LayoutInflater.from(app).inflate(R.layout.mine_dialog_confirm_update_app, null);
        assertTrue(root.findViewById(R.id.iv_update) instanceof SimpleDraweeView);
    }
}
