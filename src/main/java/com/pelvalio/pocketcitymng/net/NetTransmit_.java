/*
 * Binds a NetTransmit to a Context. Construction and rebind both store the context and run init_,
 * which fills the inherited fields (application, two preference helpers, context, activity) and
 * then calls initValue. getInstance_ returns a new object on each call, not a shared one.
 */
package com.pelvalio.pocketcitymng.net;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pelvalio.pocketcitymng.PcmApplication;
import com.pelvalio.pocketcitymng.type.LoginRemember_;
import com.pelvalio.pocketcitymng.type.NetSettingRemember_;

public final class NetTransmit_
    extends NetTransmit
{

    private Context context_;

    private NetTransmit_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return ;
        }
    }

    /**
     * Casts the stored context to Activity, so this throws ClassCastException when the instance
     * was built or rebound with a non-Activity context.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        // mApp and mActivity are assigned only for an Activity context; after rebind with another
        // kind of context they keep whatever they held before.
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
            mApp = (PcmApplication) activity.getApplication();
        }
        // The preference helpers are recreated on every init, so after rebind they read through
        // the new context.
        mNetRemeber = new NetSettingRemember_(context_);
        mLoginRemeber = new LoginRemember_(context_);
        mContext = context_;
        if (context_ instanceof Activity) {
            mActivity = ((Activity) context_);
        }
        // initValue runs last so that it sees every field already set for the current context.
        initValue();
    }

    public static NetTransmit_ getInstance_(Context context) {
        return new NetTransmit_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
