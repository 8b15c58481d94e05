package com.ixdelin.mobile.module.common.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixdelin.mobile.module.common.models.Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ModuleRouterTest {

    @Test
    public void buildModules() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<Module> modules = ModuleRouter.buildModules(context);
        assertEquals("[order(1), help(1000), pcategory(2)]", modules.toString());
    }
}
