package aspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ximalaya.ting.android.car.dg.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.layoutinflate.InflateKeys;
import app.layoutinflate.LayoutInflaterAspect;

/** The woven form the app's listeners use: a join point linked to the closure holding the body. */
@RunWith(RobolectricTestRunner.class)
public class AspectManagerTest {

    private final List<View> clicked = new ArrayList<>();

    static class ClickBody extends AroundClosure {
        ClickBody(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            ((AspectManagerTest) state[0]).clicked.add((View) state[1]);
            return null;
        }
    }

    static class InflateBody extends AroundClosure {
        InflateBody(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            return ((LayoutInflater) state[1]).inflate(Conversions.intValue(state[2]), (ViewGroup) state[3]);
        }
    }

    @Test
    public void clicksAndInflationProceedThroughTheAdvice() {
        Factory factory = new Factory("AspectManagerTest.java", AspectManagerTest.class);
        JoinPoint.StaticPart click = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "aspect.AspectManagerTest", "android.view.View", "v", "", "void"), 1);
        View view = new View(RuntimeEnvironment.getApplication());
        JoinPoint joinPoint = Factory.makeJP(click, this, this, view);
        AspectManager.aspectOf().aroundClick(new ClickBody(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
        assertEquals(1, clicked.size());
        assertSame(view, clicked.get(0));

        JoinPoint.StaticPart inflate = factory.makeSJP("method-call", factory.makeMethodSig("1", "inflate",
                "android.view.LayoutInflater", "int:android.view.ViewGroup", "resource:root", "", "android.view.View"), 2);
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        Object layout = Conversions.intObject(R.layout.view_no_content);
        JoinPoint inflateJoinPoint = Factory.makeJP(inflate, this, inflater, layout, null);
        View inflated = (View) LayoutInflaterAspect.aspectOf().aroundInflate(
                new InflateBody(new Object[]{this, inflater, layout, null, inflateJoinPoint}).linkClosureAndJoinPoint(4112));
        assertEquals(R.layout.view_no_content, inflated.getTag(InflateKeys.common_key_mark_inflate_layout_name));
    }
}
