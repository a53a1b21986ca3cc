package aspect;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * The app's click aspect: the around advice of view clicks and list item clicks. Each woven
 * listener hands it the join point linked to the closure that holds the listener's own body;
 * the advice proceeds, so the click always reaches its handler.
 */
public class AspectManager {

    private static final AspectManager INSTANCE = new AspectManager();

    public static AspectManager aspectOf() {
        return INSTANCE;
    }

    public void aroundClick(ProceedingJoinPoint joinPoint) {
        proceed(joinPoint);
    }

    public void aroundItemClick(ProceedingJoinPoint joinPoint) {
        proceed(joinPoint);
    }

    /** Runs the advised body; what it throws goes to the caller unchanged (checked ones wrapped). */
    public static Object proceed(ProceedingJoinPoint joinPoint) {
        try {
            return joinPoint.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
    }
}
