/*
 * Final subclass running an empty init_ before the parent onCreate.
 */
package com.pelvalio.pocketcitymng;

public final class PcmApplication_
    extends PcmApplication
{


    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
    }

}
