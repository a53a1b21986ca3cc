/*
 * Carries a click's dialog, view and join point in an AspectJ around closure whose run forwards
 * them to TalvavelUnloginDialog.handleClick.
 */
package app.talvavel;

import android.view.View;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickClosure extends AroundClosure {
   public ClickClosure(Object[] objArr) {
      super(objArr);
   }

   @Override
   public Object run(Object[] objArr) {
      // The indices match the state array built in TalvavelUnloginDialog.onClick; the run argument
      // is ignored and null is returned because onClick is void.
      TalvavelUnloginDialog.handleClick((TalvavelUnloginDialog) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
      return null;
   }
}
