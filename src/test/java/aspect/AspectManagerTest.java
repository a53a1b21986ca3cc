/*
 * Exercises two AspectJ advices. A CommonConfirmDialog is shown in a Robolectric activity and its
 * confirm button clicked, checking that the click reaches the listener once and closes the dialog.
 * Then a method-call join point for LayoutInflater.inflate(int, ViewGroup) is built by hand with
 * Factory and linked to an InflateBody closure. The result goes to
 * LayoutInflaterAspect.aroundInflate, which must run the inflation and tag the returned view with
 * the layout id.
 */
package aspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ximalaya.ting.android.car.dg.R;
import com.ximalaya.ting.android.car.dialog.preset.CommonConfirmDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.layoutinflate.InflateKeys;
import app.layoutinflate.LayoutInflaterAspect;

/** The woven form the app's listeners use: a join point linked to the closure holding the body. */
@RunWith(RobolectricTestRunner.class)
public class AspectManagerTest {

    /**
     * Acts as the closure: state holds the calling object, the inflater, the boxed layout id, the
     * root and the join point in that order, and run reads slots 1 to 3.
     */
    static class InflateBody extends AroundClosure {
        InflateBody(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            // The layout id is held boxed, so Conversions.intValue unboxes it; with a null root,
            // inflate returns the layout's own root view.
            return ((LayoutInflater) state[1]).inflate(Conversions.intValue(state[2]), (ViewGroup) state[3]);
        }
    }

    @Test
    public void clicksAndInflationProceedThroughTheAdvice() {
        // a first-commit dialog's button: its onClick goes through the click advice to its body
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> confirmed = new ArrayList<>();
        CommonConfirmDialog dialog = new CommonConfirmDialog(activity).setListener(new CommonConfirmDialog.ConfirmListener() {
            public void onConfirm() { confirmed.add("confirm"); }
            public void onCancel() { confirmed.add("cancel"); }
            public void onShow() { }
        });
        dialog.show();
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Exactly one confirm and no cancel shows the click reached the listener once.
        assertEquals(Collections.singletonList("confirm"), confirmed);
        assertFalse(dialog.isShowing());

        Factory factory = new Factory("AspectManagerTest.java", AspectManagerTest.class);
        JoinPoint.StaticPart inflate = factory.makeSJP("method-call", factory.makeMethodSig("1", "inflate",
                "android.view.LayoutInflater", "int:android.view.ViewGroup", "resource:root", "", "android.view.View"), 2);
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        Object layout = Conversions.intObject(R.layout.view_no_content);
        // makeJP takes the static part, the calling object, the inflater as target, then the
        // layout id and null root as the two arguments of the signature above.
        JoinPoint inflateJoinPoint = Factory.makeJP(inflate, this, inflater, layout, null);
        // linkClosureAndJoinPoint takes the join point from the last state slot, links this
        // closure to it and returns it, so the advice's proceed calls InflateBody.run.
        View inflated = (View) LayoutInflaterAspect.aspectOf().aroundInflate(
                new InflateBody(new Object[]{this, inflater, layout, null, inflateJoinPoint}).linkClosureAndJoinPoint(4112));
        // The tag equals the layout id only if the advice both proceeded and marked the view it
        // got back.
        assertEquals(R.layout.view_no_content, inflated.getTag(InflateKeys.common_key_mark_inflate_layout_name));
    }
}
