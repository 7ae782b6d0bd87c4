/*
 * Supplies one shared, stateless RxJava Action1 that passes each error it receives to a static
 * method of RequestManager.RequestService.
 */
package com.fenmemex.FenmeMex.network.net.socket;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final class RequestErrorAction implements Action1 {
    private static final RequestErrorAction instance = new RequestErrorAction();

    private RequestErrorAction() {
    }

    /**
     * Every call returns the same instance created at class load.
     */
    public static Action1 lambdaFactory$() {
        return instance;
    }

    // Hands the received error over to the request service's handler
    @Override
    @LambdaForm$Hidden
    public void call(Object o) {
        // An argument that is not a Throwable makes this cast throw ClassCastException before the
        // handler runs.
        RequestManager.RequestService._access$lambda$0((Throwable) o);
    }
}
