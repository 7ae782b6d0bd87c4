package com.tallevan.TalleVan.activity.Anew.base;

public interface BasePresenter {
    /**
     * Called when the screen comes to the front.
     */
    void start();

    /**
     * Called when the screen leaves the front.
     */
    void pause();
}
