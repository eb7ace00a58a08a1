/*
 * Searches Android view trees for focusable views: findFocusable returns the first match over
 * several roots, getFocusableViews collects every focusable view under one root, and containsView
 * tests whether a view is in a tree. Each walks children depth-first in index order, checking a
 * view before its children, and no state is kept between calls.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FocusFinder {
    private static final String TAG = FocusFinder.class.getSimpleName();

    /**
     * A candidate must itself be focusable and VISIBLE, and its direct parent must not use
     * FOCUS_BLOCK_DESCENDANTS; a group that blocks its descendants is not searched further. Null
     * roots are skipped, and null is returned when nothing matches. For example, a focusable
     * button inside a blocking layout is never returned.
     */
    public static View findFocusable(View... views) {
        for (View view: views) {
            if (view != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                boolean goDeeper = true;

                if (parent != null) {
                    goDeeper = parent.getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS;
                }

                if (view.isFocusable() && view.getVisibility() == View.VISIBLE && goDeeper) {
                    return view;
                }

                if (view instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    if (!(viewGroup.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS)) {
                        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                            View validatedView = findFocusable(viewGroup.getChildAt(i));
                            if (validatedView != null) {
                                return validatedView;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Unlike findFocusable, this ignores visibility and blocked descendants, so hidden views and
     * the children of blocking groups are included.
     */
    public static ArrayList<View> getFocusableViews(View view) {
        ArrayList<View> foundViews = new ArrayList<>();
        if (view.isFocusable()) {
            foundViews.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                foundViews.addAll(getFocusableViews(viewGroup.getChildAt(i)));
            }
        }
        return foundViews;
    }

    /**
     * Views are compared with equals, so the root itself counts as contained.
     */
    public static boolean containsView(View viewGroupLookingFor, View viewLookingFor) {
        if (viewGroupLookingFor.equals(viewLookingFor)) {
            return true;
        }

        if (viewGroupLookingFor instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) viewGroupLookingFor;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View view = viewGroup.getChildAt(i);
                if (view instanceof ViewGroup) {
                    if (containsView(view, viewLookingFor)) {
                        return true;
                    }
                } else {
                    if (view.equals(viewLookingFor)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
