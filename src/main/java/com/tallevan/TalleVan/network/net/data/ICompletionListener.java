package com.tallevan.TalleVan.network.net.data;

import com.tallevan.TalleVan.network.net.data.protocal.BaseResult;

/**
 * Answer of one router or cloud request, called on the main thread.
 */
public interface ICompletionListener {
    void onSuccess(BaseResult result);

    /**
     * @param responseCode 4097 (0x1001) no reply in time, 4098 (0x1002) no connection, else the
     *                     status the peer replied with
     */
    void onFailure(int responseCode);
}
