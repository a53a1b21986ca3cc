/*
 * Wraps a layout inflation in an AspectJ around closure: run unpacks the state array built in the
 * TalvavelUnloginDialog constructor and returns the View made by its static inflate.
 */
package app.talvavel;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class InflateClosure extends AroundClosure {
   public InflateClosure(Object[] objArr) {
      super(objArr);
   }

   @Override
   public Object run(Object[] objArr) {
      // The layout id is stored boxed in the state array, so Conversions.intValue turns it back
      // into an int.
      return TalvavelUnloginDialog.inflate((TalvavelUnloginDialog) this.state[0], (LayoutInflater) this.state[1], Conversions.intValue(this.state[2]), (ViewGroup) this.state[3], (JoinPoint) this.state[4]);
   }
}
