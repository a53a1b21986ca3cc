/*
 * Stand-in for Fragmentation's fragment stack transactions (me.yokeyword.fragmentation; no
 * registry serves that library). Own code written from the app's callers, on androidx fragments.
 */
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import me.yokeyword.fragmentation.helper.ExceptionHandler;

/**
 * The stack lives in a FragmentManager's back stack: every fragment is added under its class
 * name as tag and back stack entry name, and the one it covers is hidden (not removed), so a pop
 * shows it again with its view intact.
 */
final class TransactionDelegate {

    private TransactionDelegate() {
    }

    static void loadRootFragment(FragmentManager fm, int containerId, ISupportFragment root) {
        Fragment fragment = (Fragment) root;
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction().add(containerId, fragment, tag).addToBackStack(tag);
        commit(fm, ft);
    }

    static void start(FragmentManager fm, Fragment from, ISupportFragment to, int launchMode) {
        Fragment toFragment = (Fragment) to;
        String tag = toFragment.getClass().getName();
        if (launchMode == ISupportFragment.SINGLETASK) {
            ISupportFragment existing = findFragment(fm, to.getClass());
            if (existing != null) {
                // The instance in the stack takes the new arguments; what covers it is popped.
                if (existing != getTopFragment(fm)) {
                    popTo(fm, tag, false);
                }
                existing.onNewBundle(toFragment.getArguments());
                return;
            }
        }
        Fragment top = (Fragment) getTopFragment(fm);
        int containerId = top != null ? top.getId() : from.getId();
        FragmentTransaction ft = fm.beginTransaction().add(containerId, toFragment, tag);
        if (top != null) {
            ft.hide(top);
        }
        ft.addToBackStack(tag);
        commit(fm, ft);
    }

    static void pop(FragmentManager fm) {
        if (stateSaved(fm, "pop()")) {
            return;
        }
        fm.popBackStack();
    }

    /** Pops every entry above the latest one named {@code tag}, and that one too if inclusive. */
    static void popTo(FragmentManager fm, String tag, boolean includeTarget) {
        if (fm.findFragmentByTag(tag) == null || stateSaved(fm, "popTo()")) {
            return;
        }
        fm.popBackStack(tag, includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    /** The fragment of the latest back stack entry, or null when the stack is empty. */
    static ISupportFragment getTopFragment(FragmentManager fm) {
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            return null;
        }
        Fragment fragment = fm.findFragmentByTag(fm.getBackStackEntryAt(count - 1).getName());
        return fragment instanceof ISupportFragment ? (ISupportFragment) fragment : null;
    }

    @SuppressWarnings("unchecked")
    static <T extends ISupportFragment> T findFragment(FragmentManager fm, Class<T> cls) {
        Fragment fragment = fm.findFragmentByTag(cls.getName());
        return cls.isInstance(fragment) ? (T) fragment : null;
    }

    private static void commit(FragmentManager fm, FragmentTransaction ft) {
        if (stateSaved(fm, "commit()")) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    /** True when the host saved its state: reported to the installed handler, never thrown. */
    private static boolean stateSaved(FragmentManager fm, String action) {
        if (!fm.isStateSaved()) {
            return false;
        }
        ExceptionHandler handler = Fragmentation.getDefault().getHandler();
        if (handler != null) {
            handler.onException(new IllegalStateException("Can not perform " + action + " after onSaveInstanceState"));
        }
        return true;
    }
}
