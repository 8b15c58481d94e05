package com.ixdelin.mobile.module.order.widgets;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog whose dismiss never throws, so dismissing after its window has gone does not crash.
 */
public class SafeDialog extends Dialog
{
    public SafeDialog(Context context, int theme)
    {
        super(context, theme);
    }
        
    @Override
    public void dismiss()
    {
        try
        {
            super.dismiss();
        }
        catch (Exception e)
        {
            //do nothing
        }        
    }   
}
