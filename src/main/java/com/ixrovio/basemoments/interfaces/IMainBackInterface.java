/*
 * Single-method callback that receives a boolean flag whenever a main-back state changes.
 */
package com.ixrovio.basemoments.interfaces;

public interface IMainBackInterface {
    public void onMainBackChanged(boolean backToMain);
}
