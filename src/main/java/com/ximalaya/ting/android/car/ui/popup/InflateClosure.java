/*
 * Holds the arguments captured by BasePopDialog.init and, when the inflate aspect proceeds,
 * replays them into BasePopDialog.inflateBody.
 */
package com.ximalaya.ting.android.car.ui.popup;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Closure that performs the real inflate call for the inflate advice
public class InflateClosure extends AroundClosure {

    public InflateClosure(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] data) {
        Object[] state = this.state;
        // Reads the captured state rather than the run argument; indices 0 to 4 must match the
        // order of closureArgs in init, with index 2 unboxed back to the layout id.
        return BasePopDialog.inflateBody((BasePopDialog) state[0], (LayoutInflater) state[1], Conversions.intValue(state[2]), (ViewGroup) state[3], (JoinPoint) state[4]);
    }
}
