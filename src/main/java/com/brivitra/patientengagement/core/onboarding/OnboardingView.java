package com.brivitra.patientengagement.core.onboarding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * The pager of an onboarding: its pages are fragments, shown one at a time (swiping is off, the pages'
 * buttons move on). Dismissing it tells its listener whether the onboarding was completed.
 */
@SuppressLint("ViewConstructor")
public class OnboardingView extends FrameLayout {

    /** Told when the onboarding is dismissed. */
    public interface Listener {
        void onOnboardingDismissed(boolean onboardingActionCompleted);
    }

    private final Fragment host;
    private final ViewPager2 pager;
    private final List<Fragment> pages = new ArrayList<>();
    @Nullable
    private Listener listener;
    private boolean dismissed;

    public OnboardingView(@NonNull Context context, @NonNull Fragment host) {
        super(context);
        this.host = host;
        pager = new ViewPager2(context);
        pager.setUserInputEnabled(false);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /** Shows the pages, starting at the first. */
    public void setAdapterFragmentList(@NonNull List<? extends Fragment> fragments) {
        pages.clear();
        pages.addAll(fragments);
        pager.setAdapter(new FragmentStateAdapter(host) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return pages.get(position);
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        });
    }

    public int getCurrentPage() {
        return pager.getCurrentItem();
    }

    public int getPageCount() {
        return pages.size();
    }

    /** Moves to the next page; past the last one the onboarding is completed. */
    public void showNextPage() {
        if (pager.getCurrentItem() + 1 < pages.size()) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else {
            dismissPager(true);
        }
    }

    /** Moves to the previous page; false when there is none. */
    public boolean showPreviousPage() {
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
            return true;
        }
        return false;
    }

    /** Ends the onboarding (once). */
    public void dismissPager(boolean onboardingActionCompleted) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (listener != null) {
            listener.onOnboardingDismissed(onboardingActionCompleted);
        }
    }
}
