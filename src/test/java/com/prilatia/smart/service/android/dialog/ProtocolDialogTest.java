package com.prilatia.smart.service.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prilatia.smart.service.android.R;
import com.prilatia.smart.service.android.login.YHClickSpan;
import com.prilatia.smart.service.framework.browser.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Consent: the privacy dialog links the policy inside its text, cannot be left with Back, and each
 * button closes it and reports the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolDialogTest {

    @Test
    public void acceptAndRejectCloseTheDialogAndReport() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> choices = new ArrayList<>();
        ProtocolDialog dialog = new ProtocolDialog.Builder()
                .setAcceptClickListener(v -> choices.add("accept"))
                .setRejectClickListener(v -> choices.add("reject"))
                .build();
        dialog.show(activity.getSupportFragmentManager(), "protocol");
        ShadowLooper.idleMainLooper();

        TextView content = dialog.getView().findViewById(R.id.tvProtocolContent);
        Spanned text = (Spanned) content.getText();
        YHClickSpan[] spans = text.getSpans(0, text.length(), YHClickSpan.class);
        assertEquals(1, spans.length);
        assertEquals("《用户隐私政策概要》", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        // the linked summary opens in the web container
        spans[0].onClick(content);
        Intent policy = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), policy.getComponent().getClassName());
        assertTrue(policy.getStringExtra("extra_url"), policy.getStringExtra("extra_url").contains("privacy_policy"));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        dialog.getDialog().dispatchKeyEvent(back);
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.getDialog().isShowing());

        dialog.getView().findViewById(R.id.tvAccept).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[accept]", choices.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("protocol"));

        ProtocolDialog second = new ProtocolDialog.Builder()
                .setRejectClickListener(v -> choices.add("reject"))
                .build();
        second.show(activity.getSupportFragmentManager(), "protocol");
        ShadowLooper.idleMainLooper();
        second.getView().findViewById(R.id.tvReject).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[accept, reject]", choices.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("protocol"));
    }
}
