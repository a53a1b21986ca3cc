package app.layoutinflate;

import android.view.View;

import org.aspectj.lang.ProceedingJoinPoint;

import aspect.AspectManager;

/**
 * Around advice of LayoutInflater.inflate(layoutId, root[, attachToRoot]) calls: proceeds and
 * returns the inflated view, tagged with the layout id under
 * {@link InflateKeys#common_key_mark_inflate_layout_name}.
 */
public class LayoutInflaterAspect {

    private static final LayoutInflaterAspect INSTANCE = new LayoutInflaterAspect();

    public static LayoutInflaterAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundInflate(ProceedingJoinPoint joinPoint) {
        Object result = AspectManager.proceed(joinPoint);
        Object[] args = joinPoint.getArgs();
        if (result instanceof View && args.length > 0 && args[0] instanceof Integer) {
            ((View) result).setTag(InflateKeys.common_key_mark_inflate_layout_name, args[0]);
        }
        return result;
    }
}
