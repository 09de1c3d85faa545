/*
 * Starts the main and test screens and a prompt dialog under Robolectric, with a plain Application
 * in place of the manifest's application class, and checks that each screen inflated its layout
 * and that the dialog closes from its own button.
 */
package com.dralelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;

import com.dralelia.android.activity.dialog.PromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Screens and dialogs of the first commit, started from the built manifest and resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuiltScreensTest {

    @Test
    public void screensShowTheirLayouts() {
        // setupActivity runs create, start, resume and visible, so the content views exist before
        // they are looked up.
        Activity main = Robolectric.setupActivity(MainAty.class);
        Activity test = Robolectric.setupActivity(TestActivity.class);
        ViewGroup mainContent = main.findViewById(android.R.id.content);
        ViewGroup testContent = test.findViewById(android.R.id.content);
        // Exactly one child under android.R.id.content means setContentView put in one root view;
        // zero would mean nothing was inflated.
        assertEquals(1, mainContent.getChildCount());
        assertEquals(1, testContent.getChildCount());
    }

    @Test
    public void promptDialogClosesOnItsButton() {
        Activity activity = Robolectric.setupActivity(MainAty.class);
        PromptDialog prompt = new PromptDialog(activity);
        prompt.showSingleButtonDialog();
        // getLatestDialog answers the most recently shown dialog, which here is the one
        // showSingleButtonDialog just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Looked up by a numeric id rather than an R field; a null lookup fails at assertNotNull
        // before any click.
        Button ok = dialog.findViewById(2131296348);
        assertNotNull(ok);
        ok.performClick();
        // Still showing after the click would mean the button's handler did not dismiss the
        // dialog.
        assertFalse(dialog.isShowing());
    }
}
