/*
 * What every view offers its presenter: registration, navigation and error handling.
 */
package com.tallevan.TalleVan.activity.Anew.base;

public interface BaseView<T> {
    void setPresenter(T presenter);

    void toNextActivity(Class activityClass);

    void ErrorHandle(int errorCode);
}
