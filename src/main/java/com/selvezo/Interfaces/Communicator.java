package com.selvezo.Interfaces;

/**
 * Host services that every fragment reaches through Constants.comm: the top bar, the footer tabs,
 * the fragment container's margins, the drawer lock, the big ad and the login state.
 */
public interface Communicator {
    void setActive(String condition);

    void setTopBar();

    void setFragmentContainer();

    void removeFooter();

    void showBigAd(int i);

    void removeAd();

    void resetTopBar();

    void resetFragmentContainer();

    void resetFooter();

    void setScreenName(String screenNameText);

    String getScreenName();

    void setDrawerEnabled(Boolean b);

    boolean isLoggedIn();
}
