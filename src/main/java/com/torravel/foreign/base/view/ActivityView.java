/*
 * Activity actions a view offers its caller: starting intents, finishing, and supplying a Context.
 */
package com.torravel.foreign.base.view;

import android.content.Context;
import android.content.Intent;

public interface ActivityView{

    void startIntent(Intent intent);

    void finish();

    Context getContext();

    void startActivityAndFinish(Intent intent);
}
