package com.brivitra.patientengagement.core.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentFragment;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.UserContext;

/**
 * Hosts an onboarding: a short series of {@link OnboardingPageFragment}s in an {@link OnboardingView}.
 * Subclasses supply the pages in {@link #addFragmentsToViewPager(OnboardingView)}; when the onboarding
 * is dismissed the fragment closes.
 */
public abstract class OnboardingHostFragment extends Fragment implements IComponentFragment {

    public static final String KEY_USER_CONTEXT = "ONBOARDING.KEY_USER_CONTEXT";

    @Nullable
    protected UserContext _userContext;
    protected OnboardingView _onboardingView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            _userContext = getArguments().getParcelable(KEY_USER_CONTEXT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        _onboardingView = new OnboardingView(inflater.getContext(), this);
        _onboardingView.setListener(this::onboardingDismissed);
        addFragmentsToViewPager(_onboardingView);
        return _onboardingView;
    }

    /** Gives the onboarding view its pages. */
    protected abstract void addFragmentsToViewPager(@NonNull OnboardingView onboardingView);

    /** Moves the onboarding on from a page (its done / next button). */
    public void onPageCompleted() {
        if (_onboardingView != null) {
            _onboardingView.showNextPage();
        }
    }

    /** Moves the onboarding back from a page (its back button). */
    public void onPageBack() {
        if (_onboardingView != null) {
            _onboardingView.showPreviousPage();
        }
    }

    /** The onboarding ended (completed or not): the fragment closes. */
    protected void onboardingDismissed(boolean onboardingActionCompleted) {
        IComponentHost host = getParentFragment() instanceof IComponentHost ? (IComponentHost) getParentFragment()
                : getActivity() instanceof IComponentHost ? (IComponentHost) getActivity() : null;
        if (host != null) {
            host.closeComponentFragment(getId());
        } else if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** Back goes to the previous page; on the first page it is not handled here. */
    @Override
    public boolean handleBackNavigation() {
        return _onboardingView != null && _onboardingView.showPreviousPage();
    }

    @Override
    public void onRetainedConfigurationChange() {
    }
}
