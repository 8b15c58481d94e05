/*
 * A Dialog whose dismiss catches any Exception thrown by the platform dismissal, so such an error
 * never reaches whoever calls dismiss.
 */
package com.ixdelin.mobile.module.common.widget;

import android.app.Dialog;
import android.content.Context;

public class CustomDialog extends Dialog
{
    public CustomDialog(Context context)
    {
        super(context);
    }

    public CustomDialog(Context context, int theme)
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
