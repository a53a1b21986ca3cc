/*
 * Stands in for an obfuscated library singleton (c.f.b.a.b.a) that InitUtil switches on while it
 * attaches the business modules: its static accessor c() and its switch a(boolean). Which library
 * it is cannot be told from the code, and nothing else reads it, so this keeps the switch only.
 */
package c.f.b.a.b;

public final class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private volatile boolean enabled;

    private a_2() {
    }

    /** The process-wide instance. */
    public static a_2 c() {
        return INSTANCE;
    }

    /** Turns the library's feature on or off. */
    public void a(boolean enabled) {
        this.enabled = enabled;
    }
}
