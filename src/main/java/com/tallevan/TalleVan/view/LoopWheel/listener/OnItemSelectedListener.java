/*
 * Receives the index a WheelView settles on when a drag changes it.
 */
package com.tallevan.TalleVan.view.LoopWheel.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
